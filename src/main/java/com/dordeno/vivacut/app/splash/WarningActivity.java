/*
 * Screen that shows a warning dialog, with text from app_warning_illegal_version, that offers one
 * button to open the app's store listing. Each resume schedules a 100 ms delayed signal that shows
 * a non-cancelable dialog on the main thread. A pause cancels any pending signal and dismisses the
 * dialog, so the dialog appears again on the next resume. The dialog is built once and reused, and
 * its positive button reaches openAppStore through WarningDialogCallback and onDialogConfirmed.
 */
package com.dordeno.vivacut.app.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.router.app.IAppService;

import java.util.concurrent.TimeUnit;

public class WarningActivity extends AppCompatActivity implements ViewStateCheck {

    /**
     * Built on the first showWarningDialog call and reused afterwards; it is null until then,
     * which is why onPause checks it before dismissing.
     */
    MaterialDialog warningDialog;

    /**
     * Handle for the pending delay, kept so onPause can cancel it; it is null before the first
     * resume and after onPause disposes it.
     */
    private Disposable delayDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);
        ComponentManager.getComponent(IAppService.class).fitSystemUi(this, null);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();

        // Show the warning dialog after a short delay, on the main thread
        Single.just(true)
                .delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that a pause within the 100 ms window can dispose the delay,
                        // which stops the dialog from appearing over a paused screen.
                        delayDisposable = d;
                    }

                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) {
                        onDelayFinished(aBoolean);
                    }

                    public void onDelayFinished(@NonNull Boolean aBoolean) {
                        showWarningDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error also shows the dialog, so the warning appears whether or not
                        // the delay completes normally.
                        showWarningDialog();
                    }

                });

        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposing drops a delay that is still pending, and clearing the field stops a later
        // onPause from disposing the same handle again.
        if (delayDisposable != null) {
            delayDisposable.dispose();
            delayDisposable = null;
        }
        // The dialog object is kept, not cleared, so the next resume shows the same instance.
        if (warningDialog != null)
            warningDialog.dismiss();
    }

    private void showWarningDialog() {
        if (warningDialog == null) {
            // Because cancelable and canceledOnTouchOutside are false, neither the back key nor an
            // outside tap closes the dialog; the positive button is the only action offered.
            warningDialog = new MaterialDialog.Builder(this)
                    .content(R.string.app_warning_illegal_version)
                    .contentColor(getResources().getColor(R.color.color_333333))
                    .titleColor(getResources().getColor(R.color.color_333333))
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .positiveColor(getResources().getColor(R.color.main_color))
                    .positiveText(R.string.download_it_now)
                    .onPositive(new WarningDialogCallback(this))
                    .build();
        }
        warningDialog.show();
    }

    final void onDialogConfirmed(@NonNull MaterialDialog dialog,
            @NonNull DialogAction which) {
        openAppStore();
    }

    private void openAppStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds the store URI from the running package's name, so the listing matches whatever
        // application id this build has.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.can_not_find_any_app_stores, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean canStart() {
        return false;
    }

    @Override
    public boolean canStop() {
        return false;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    protected void onRestart() {
        // Instrumentation begin and end calls bracket the super call, the same pattern used in
        // onStart and onResume.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
