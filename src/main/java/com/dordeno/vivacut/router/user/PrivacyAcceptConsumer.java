/*
 * Forwards the privacy dialog's accept result to UserCenter.onPrivacyResult, along with the
 * fromSetting flag captured when login was requested.
 */
package com.dordeno.vivacut.router.user;

import io.reactivex.functions.Consumer;

class PrivacyAcceptConsumer implements Consumer<Boolean> {

    private final boolean fromSetting;

    public PrivacyAcceptConsumer(boolean fromSetting) {
        this.fromSetting = fromSetting;
    }

    @Override
    public void accept(Boolean accept) throws Exception {
        UserCenter.onPrivacyResult(this.fromSetting, accept);
    }
}
