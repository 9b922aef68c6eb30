/*
 * RxJava consumer that casts each emitted value to Throwable and hands it to the fragment's
 * onPrivacyError, for use as an error callback.
 */
package com.dordeno.vivacut.iap.home.fragment;

import io.reactivex.functions.Consumer;
class ProHomeErrorConsumer implements Consumer {
    private final BaseProHomeFragment fragment;

    public ProHomeErrorConsumer(BaseProHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object o) throws Exception {
        fragment.onPrivacyError((Throwable) o);
    }
}
