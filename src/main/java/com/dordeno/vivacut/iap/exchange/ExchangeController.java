/*
 * Presenter that sends a redeem code through ProManager's verify request and turns the result into
 * view updates and toasts. redeem runs the request off the main thread, shows loading on the bound
 * ExchangeView until a result or error arrives, then acts on the response code. Each request's
 * Disposable joins a shared CompositeDisposable, which onDestory clears when the observed
 * lifecycle is destroyed. formatDate is a separate helper for rendering timestamps.
 */
package com.dordeno.vivacut.iap.exchange;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.mobile.component.utils.presenter.BasePresenter;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.jallarix.common.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * @desc 兑换码业务
 */
public final class ExchangeController extends BasePresenter<ExchangeView> implements LifecycleObserver {
    public static final Companion Companion = new Companion();

    /**
     * Holds every in-flight redeem subscription so onDestory can cancel them together; after
     * dispose, any Disposable added later is disposed at once.
     */
    private final CompositeDisposable compositeDisposable;

    public ExchangeController(ExchangeView mvpView) {
        super(mvpView);
        this.compositeDisposable = new CompositeDisposable();
    }

    public final CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    /**
     * Does nothing when UserRouter has no user info: no loading state and no message is shown.
     */
    public final void redeem(String redeemCode) {
        if (UserRouter.getUserInfo() != null) {
            getView().setLoading(true);
            // retry(3) resubscribes on error up to three more times, so one call can make up to
            // four requests. subscribeOn runs the work on the IO scheduler, and observeOn moves
            // the callbacks to the main thread for the view calls.
            ProManager.getInstance().requestVerify(redeemCode)
                    .retry(3)
                    .delay(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<BaseResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registering here means a destroy that happens mid-request cancels
                            // the request, so no view or toast callback follows.
                            ExchangeController.this.getCompositeDisposable().add(d);
                        }

                        @Override
                        public void onSuccess(BaseResponse response) {
                            // Loading is cleared before the switch, so every response code ends
                            // the loading state.
                            ExchangeController.this.getView().setLoading(false);
                            switch (response.code) {
                                case 200:
                                    // Runs restore before showing success, so the success screen
                                    // appears after it has been started.
                                    IapRouter.restore();
                                    ExchangeController.this.getView().showRedeemSuccess();
                                    break;
                                case 1006035:
                                    Application applicationIns = VivaBaseApplication.getIns();
                                    ToastUtils.showBottomResToast(applicationIns.getApplicationContext(), R.string.ve_exchange_exchange_result_had_used);
                                    break;
                                case 1006037:
                                    Application applicationIns2 = VivaBaseApplication.getIns();
                                    ToastUtils.showBottomResToast(applicationIns2.getApplicationContext(), R.string.ve_editor_exchange_result_exceeds_limit);
                                    break;
                                // Any code other than the three handled above, including other
                                // success-like codes, shows the generic failure toast.
                                default:
                                    Application applicationIns3 = VivaBaseApplication.getIns();
                                    ToastUtils.showBottomResToast(applicationIns3.getApplicationContext(), R.string.ve_editor_exchange_redeem_failed);
                                    break;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error path ends loading and shows the same generic failure toast
                            // as an unhandled response code; the message is only logged.
                            ExchangeController.this.getView().setLoading(false);
                            Application applicationIns = VivaBaseApplication.getIns();
                            ToastUtils.showBottomResToast(applicationIns.getApplicationContext(), R.string.ve_editor_exchange_redeem_failed);
                            LogUtils.d("Nimbus", "onError==" + e.getMessage());
                        }
                    });
        }
    }

    public final String formatDate(long timeMs) {
        // A zero timestamp yields an empty string instead of the epoch date.
        if (timeMs == 0) {
            return "";
        }
        Date date = new Date(timeMs);
        // A new formatter is built on each call. It gives a four-digit year, then two-digit month
        // and day separated by slashes, in the default time zone.
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
    }

    /**
     * Needs the controller to be added as an observer of a Lifecycle, or pending requests are
     * never disposed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestory() {
        this.compositeDisposable.dispose();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
