package com.dordeno.vivacut.iap.home.fragment;

class ProHomeErrorConsumer implements b.a.e.e_2 {
    private final BaseProHomeFragment fragment;

    public ProHomeErrorConsumer(BaseProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object o) {
        // Non-Throwable values fail the cast with ClassCastException.
        fragment.onPrivacyError((Throwable) o);
    }
}
