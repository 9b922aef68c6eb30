/*
 * Drives an auto-triggered Pro purchase screen through its view: a countdown pushes close-button
 * state to the view, an IapSwitches event reports the outcome of a pending restore, and
 * startGooglePurchase starts a payment on the Google channel for a yearly SKU. As a lifecycle
 * observer it depends on the host adding it to a lifecycle, so that onCreate registers it on the
 * EventBus and onDestroy unregisters it. All Rx subscriptions go into one CompositeDisposable that
 * onDestroy disposes, which stops countdown ticks and delayed restore results from reaching a
 * destroyed view.
 */
package com.dordeno.vivacut.iap.front.autotrigger;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.check.sku.SkuConstants;
import com.dordeno.vivacut.iap.front.ProIntroAnimHelper;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.IapSwitches;
import com.dordeno.jallarix.vivaiap.payment.PaymentCallback;
import com.dordeno.jallarix.vivaiap.payment.PayResult;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public final class AutoTriggerProIntroController extends ViewRef<AutoTriggerProIntroView> implements LifecycleObserver {

    /**
     * Holds the countdown and restore-delay subscriptions; once it has been disposed in onDestroy,
     * RxJava disposes any subscription added to it later right away.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public AutoTriggerProIntroController(AutoTriggerProIntroView mvpView) {
        super(mvpView);
    }

    public final CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    public final void onCreate() {
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        // The isRegistered guard keeps unregister from being called for an observer that was never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void observeCloseGpDiscount() {
        // The countdown start comes from app config. Each tick goes to the view as
        // updateCloseState(value, false), and completion sends (0, true), so the view learns the
        // countdown has ended only through the second flag.
        ProIntroAnimHelper.countdownFlow(AppConfigProxy.getNewEditProCloseGp()).subscribe(new Observer<Object>() {
            @Override
            public void onNext(Object value) {
                selectCountdownPlan(((Number) value).intValue());
            }

            @Override
            public void onComplete() {
                AutoTriggerProIntroController.this.getView().updateCloseState(0, true);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                AutoTriggerProIntroController.this.getCompositeDisposable().add(disposable);
            }

            @Override
            public void onError(Throwable e) {
            }

            public void selectCountdownPlan(int countdown) {
                AutoTriggerProIntroController.this.getView().updateCloseState(countdown, false);
            }
        });
    }

    /**
     * Delivered on the main thread with the highest priority, so it runs before other main-thread
     * subscribers of IapSwitches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = Integer.MAX_VALUE)
    public final void onPurchaseReload(IapSwitches event) {
        // The 200 ms wait runs on the io scheduler and the check runs on the main thread, so
        // IapRouter.isProUser is read after the event has been delivered rather than during
        // delivery.
        Single.just(true).delay(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        AutoTriggerProIntroController.this.getCompositeDisposable().add(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    public void showRestoreResult(boolean result) {
                        // Only a restore started from the view gets a toast. The flag is cleared
                        // before the toast, so a second IapSwitches event does not show another
                        // one.
                        if (!AutoTriggerProIntroController.this.getView().isRestoring()) {
                            return;
                        }
                        AutoTriggerProIntroController.this.getView().setRestoring(false);
                        if (IapRouter.isProUser()) {
                            ToastUtils.showResToast(AutoTriggerProIntroController.this.getView().getHostActivity(), R.string.iap_str_vip_restore_verify_platinum, 0);
                        } else {
                            ToastUtils.showResToast(AutoTriggerProIntroController.this.getView().getHostActivity(), R.string.iap_vip_restore_empty_vip_info, 0);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        showRestoreResult(result);
                    }
                });
    }

    public final void startGooglePurchase() {
        try {
            String skuId = getProSkuId();
            String str = skuId;
            // A null or empty SKU ends the method before any payment starts; exceptions thrown
            // while starting the payment are swallowed by the outer catch.
            if (str == null || str.length() == 0) {
                return;
            }
            ProManager.getInstance().pay(getView().getHostActivity(), "pay_channel_google", skuId, new PaymentCallback() {
                @Override
                public void onPayResult(PayResult payResult, String extraStr) {
                    // Only a successful payment closes the host activity; any other result leaves
                    // the screen open.
                    if (payResult.isSuccess()) {
                        AutoTriggerProIntroController.this.getView().getHostActivity().finish();
                    }
                }

                @Override
                public JSONObject getExtra() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("DUID", DeviceHelper.getDuid());
                            jsonObject.put("From", AutoTriggerProIntroController.this.getView().getFrom());
                        } catch (Exception ignored) {
                        }
                        // The extend value is the JSON text of the DUID and From fields, taken
                        // before extend itself is added; e.g. {"DUID":"d","From":"f"} is nested as
                        // a string under extend.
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
        // Non-organic users get yearly_pro_nonorganic; everyone else gets the standard yearly SKU
        // from SkuConstants.
        return isNonOrganicUser() ? "yearly_pro_nonorganic" : SkuConstants.yearlySku;
    }

    private final boolean isNonOrganicUser() {
        IEditorService iEditorService;
        // A missing editor component counts as organic, so the lookup never fails on null.
        return (iEditorService = ComponentManager.getComponent(IEditorService.class)) != null && iEditorService.getIsNoneOrganicUser();
    }
}
