/*
 * Completes the rating unlock. When the timer from openMarketForRating emits, it calls onSuccess
 * on a non-null callback, posts PurchaseSuccessEvent and sets the score flag in
 * RestrictionManager.
 */
package com.dordeno.vivacut.editor.promo;

import io.reactivex.functions.Consumer;
import com.dordeno.vivacut.router.app.restriction.RestrictionManager;

import org.greenrobot.eventbus.EventBus;

// 计时结束后回调成功并发送 PurchaseSuccessEvent
final class PurchaseGrantConsumer<T> implements Consumer {
    final ProUpsellHelper.ProUpsellCallback callback;

    @Override
    public void accept(Object value) {
        // The value is the Long tick from Observable.timer, and any other type would fail the
        // cast; the tick itself is unused.
        this.grantPurchase((Long) value);
    }

    public final void grantPurchase(Long tick) {
        if (this.callback != null) {
            this.callback.onSuccess();
        }
        EventBus.getDefault().post(new PurchaseSuccessEvent());
        RestrictionManager.INSTANCE.setToScore(true);
    }

    PurchaseGrantConsumer(ProUpsellHelper.ProUpsellCallback callback) {
        this.callback = callback;
    }
}
