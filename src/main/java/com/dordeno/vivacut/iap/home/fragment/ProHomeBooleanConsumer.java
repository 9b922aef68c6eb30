package com.dordeno.vivacut.iap.home.fragment;

class ProHomeBooleanConsumer implements b.a.e.e_2 {
    private final BaseProHomeFragment fragment;

    public ProHomeBooleanConsumer(BaseProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object o) {
        // Non-Boolean values fail the cast with ClassCastException.
        fragment.onPrivacyAccepted((Boolean) o);
    }
}
