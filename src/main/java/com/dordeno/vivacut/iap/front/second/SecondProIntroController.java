/*
 * Drives the second Pro intro screen: on create it registers on the EventBus and starts a
 * three-step discount countdown whose ticks go to the view, SKU reload events make the view
 * refresh its SKUs, and the view can start a free trial or a Google Play purchase. After an 800 ms
 * loading delay, a free trial records in IapPrefs that the coupon was received, which switches
 * getProSkuId from the activity SKU to the yearly SKU. Subscriptions share one
 * CompositeDisposable, which is disposed on destroy together with EventBus unregistration.
 */
package com.dordeno.vivacut.iap.front.second;

import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observer;
import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.check.sku.SkuConstants;
import com.dordeno.vivacut.iap.front.ProIntroAnimHelper;
import com.dordeno.vivacut.iap.front.ProIntroTracker;
import com.dordeno.vivacut.iap.model.EmptyRecord;
import com.dordeno.vivacut.iap.utils.IapPrefs;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.jallarix.vivaiap.payment.PaymentCallback;
import com.dordeno.jallarix.vivaiap.payment.PayResult;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public final class SecondProIntroController extends ViewRef<SecondProIntroView> implements LifecycleObserver {

    public static final Companion Companion = new Companion();
    /**
     * Set to true when a free trial completes.
     */
    private boolean freeTrialStarted;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public SecondProIntroController(SecondProIntroView mvpView) {
        super(mvpView);
    }

    public final void setFreeTrialStarted(boolean freeTrialStarted) {
        this.freeTrialStarted = freeTrialStarted;
    }

    public final CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public final void onCreate() {
        EventBus.getDefault().register(this);
        // The countdown starts right after registration, so the discount animation begins as soon
        // as the lifecycle reaches ON_CREATE.
        observeDiscountPrice();
    }

    private final void observeDiscountPrice() {
        ProIntroAnimHelper.countdownFlow(3).subscribe(new Observer<Object>() {
            @Override
            public void onNext(Object value) {
                onProgress(((Number) value).intValue());
            }

            @Override
            public void onComplete() {
                // Completion reports (0, true) to mark the end of the discount countdown; ticks
                // report their value with false.
                SecondProIntroController.this.getView().setDiscount(0, true);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                SecondProIntroController.this.getCompositeDisposable().add(disposable);
            }

            @Override
            public void onError(Throwable e) {
            }

            public void onProgress(int value) {
                SecondProIntroController.this.getView().setDiscount(value, false);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSkuReload(EmptyRecord skuReloadEvent) {
        getView().refreshSku();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        if (!this.compositeDisposable.isDisposed()) {
            this.compositeDisposable.dispose();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void startGooglePurchase() {
        // The click is tracked before paying, with the same SKU the payment then uses; the From
        // value in the extras is fixed to automatic_activity.
        ProIntroTracker.trackPurchaseClick(getView().getHostActivity(), "automatic_activity", getProSkuId());
        try {
            ProManager.getInstance().pay(getView().getHostActivity(), "pay_channel_google", getProSkuId(), new PaymentCallback() {
                @Override
                public void onPayResult(PayResult payResult, String extraStr) {
                    if (payResult.isSuccess()) {
                        SecondProIntroController.this.getView().getHostActivity().finish();
                    }
                }

                @Override
                public JSONObject getExtra() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("DUID", DeviceHelper.getDuid());
                            jsonObject.put("From", "automatic_activity");
                        } catch (Exception ignored) {
                        }
                        // extend carries the JSON text of DUID and From as they stood before
                        // extend was added.
                        jsonObject.put("extend", jsonObject.toString());
                        return jsonObject;
                    } catch (Exception ignored) {
                        return null;
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    public final String getProSkuId() {
        // Before a coupon is received the SKU is yearly_pro_activity; afterwards it is the same
        // SKU that getFreeTrialSkuId returns.
        return IapPrefs.instance.isCouponReceived() ? IapRouter.isNoneOrganicUser() ? "yearly_pro_nonorganic" :
                SkuConstants.yearlySku : "yearly_pro_activity";
    }

    public final String getFreeTrialSkuId() {
        return IapRouter.isNoneOrganicUser() ? "yearly_pro_nonorganic" : SkuConstants.yearlySku;
    }

    public final String getDiscountPercent(VipGoods cheapDetail,
            VipGoods expDetail) {
        // With discount times 30 and 100 the ratio is 1 - 0.3 = 0.7, giving "70". A ratio at or
        // below 0 (the cheap value is not smaller) or above 1 returns "0". A zero denominator also
        // ends in "0", through infinity or NaN, since (int) of NaN is 0.
        float ratio = 1.0f - (((float) cheapDetail.getDiscountTime()) / ((float) expDetail.getDiscountTime()));
        return (ratio <= ((float) 0) || ratio > ((float) 1)) ? "0" : String.valueOf((int) (ratio * 100));
    }

    public final void startFreeTrial() {
        LoadingDialog.show(getView().getHostActivity());
        // Single.delay runs the 800 ms wait on RxJava's computation scheduler; observeOn brings
        // the result back to the main thread before the dialog and view are touched.
        Disposable disposable = Single.just(true).delay(800, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {

                    public final void onFreeTrialAccepted(Boolean result) {
                        SecondProIntroController.this.setFreeTrialStarted(true);
                        // Saving the coupon flag is what makes later getProSkuId calls return the
                        // yearly SKU instead of the activity SKU.
                        IapPrefs.instance.setCouponReceived(true);
                        LoadingDialog.dismiss();
                        SecondProIntroController.this.getView().onFreeTrialStarted();
                    }

                    @Override
                    public void accept(Boolean result) {
                        onFreeTrialAccepted(result);
                    }
                },
                        SecondProIntroController$ErrorIgnoreConsumer.INSTANCE);
        // Added to the shared container so that onDestroy cancels a pending delay before it
        // reaches the view.
        this.compositeDisposable.add(disposable);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
