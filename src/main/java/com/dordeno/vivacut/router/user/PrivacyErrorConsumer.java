/*
 * Forwards an error from the privacy dialog stream to UserCenter.onPrivacyError, keeping the
 * fromSetting flag captured when login was requested.
 */
package com.dordeno.vivacut.router.user;

import io.reactivex.functions.Consumer;

class PrivacyErrorConsumer implements Consumer<Throwable> {

    private final boolean fromSetting;

    public PrivacyErrorConsumer(boolean fromSetting) {
        this.fromSetting = fromSetting;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        UserCenter.onPrivacyError(this.fromSetting, throwable);
    }
}
