/*
 * Reacts to the outcome of the free-use share dialog that ProUpsellHelper opens. Starting a share
 * schedules three things four seconds later on the main thread: a success callback, a
 * PurchaseSuccessEvent post, and the share-to-friend flag set in RestrictionManager. An error or a
 * completed share reopens the same dialog through ProUpsellHelper.reshowShareDialog, using the
 * stored activity and callback. A cancel does nothing.
 */
package com.dordeno.vivacut.editor.promo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import com.dordeno.sns.base.callback.SnsShareListener;
import com.dordeno.vivacut.router.app.restriction.RestrictionManager;
import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public final class LoginResultListener implements SnsShareListener {
    final ProUpsellHelper.ProUpsellCallback callback;
    final Activity activity;

    @Override
    public void onShareStart(int shareType) {
        // Observable.timer emits a single Long of 0 after 4000 ms, and observeOn delivers it on
        // the main thread. The returned subscription is not kept, so nothing here can stop the
        // grant once a share has started.
        Observable.timer(4000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object value) {
                grantPurchase((Long) value);
            }

            public final void grantPurchase(Long tick) {
                // The callback may be null; the event post and the restriction flag happen either
                // way.
                if (callback != null) {
                    callback.onSuccess();
                }

                EventBus.getDefault().post(new PurchaseSuccessEvent());
                RestrictionManager.INSTANCE.setShareToFriend(true);
            }
        });
    }

    @Override
    public void onShareError(int shareType, int errorCode, String errorMsg) {
        Intrinsics.checkNotNullParameter(errorMsg, "errorMsg");
        // errorMsg must be non-null or checkNotNullParameter throws before the dialog is reopened.
        ProUpsellHelper.reshowShareDialog(ProUpsellHelper.instance, this.activity, this.callback);
    }

    @Override
    public void onShareComplete(int shareType) {
        ProUpsellHelper.reshowShareDialog(ProUpsellHelper.instance, this.activity, this.callback);
    }

    @Override
    public void onShareCancel(int shareType) {
    }

    LoginResultListener(ProUpsellHelper.ProUpsellCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }
}
