/*
 * RxJava consumer that casts each emitted value to Boolean and hands it to the fragment's
 * onPrivacyAccepted.
 */
package com.dordeno.vivacut.iap.home.fragment;

import io.reactivex.functions.Consumer;
class ProHomeBooleanConsumer implements Consumer {
    private final BaseProHomeFragment fragment;

    public ProHomeBooleanConsumer(BaseProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object o) throws Exception {
        fragment.onPrivacyAccepted((Boolean) o);
    }
}
