package com.dordeno.vivacut.editor.promo;

import android.app.Activity;

import b.a.e.e_2;
import b.a.m;

import com.dordeno.sns.base.callback.SnsShareListener;
import com.dordeno.vivacut.router.app.restriction.RestrictionManager;

import d.f.b.l;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public final class LoginResultListener implements SnsShareListener {
    final ProUpsellHelper.ProUpsellCallback callback;
    final Activity activity;

    @Override
    public void onShareStart(int shareType) {
        m.k(4000L, TimeUnit.MILLISECONDS).e(b.a.a.b.a_2.aMX()).j(new e_2() {
            @Override
            public void accept(Object value) {
                grantPurchase((Long) value);
            }

            public final void grantPurchase(Long tick) {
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
        l.j(errorMsg, "errorMsg");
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
