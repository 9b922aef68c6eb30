/*
 * Hosts the sign-in screen: it shows either a social-login view or, when a session already exists,
 * a logged-in user panel, and runs login in two stages. A chosen platform id goes through
 * startSnsLogin to SnsShareManager for third-party authorization. The uid and access token come
 * back through the SnsAuthCallback methods and are passed to login, which sends them to
 * UserCenter. The platform id is kept in snsType so onActivityResult can forward results to the
 * same platform. After a successful login or a logout, observers in UserServiceImpl.userRegistry
 * are notified, and each step logs an analytics event through LoginTracker.
 */
package com.dordeno.vivacut.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.concurrent.BackgroundExecutor;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.mobile.core.monitor.report.MonitorManager;
import com.dordeno.mobile.platform.ucenter.LoginCallback;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.ZoneSwitchListener;
import com.dordeno.mobile.platform.ucenter.api.LoginRequestParams;
import com.dordeno.sns.base.AuthConfig;
import com.dordeno.sns.base.auth.SnsAuthCallback;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.sns.ShareInfo;
import com.dordeno.vivacut.sns.SnsShareManager;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.vivacut.user.login.AbroadLoginView;
import com.dordeno.vivacut.user.login.DomesticLoginView;
import com.dordeno.vivacut.user.login.LoginActionListener;
import com.dordeno.vivacut.user.login.LoginLayoutView;
import com.dordeno.vivacut.user.widget.CornerLayout;

public class LoginDialogActivity extends AppCompatActivity implements ViewStateCheck, SnsAuthCallback {

    LoginedUserLayout loginedUserLayout;
    CornerLayout cornerLayout;
    RelativeLayout qqGroupLayout;
    /**
     * Platform id of the authorization in progress; startSnsLogin sets it before the flow starts
     * and onActivityResult reads it.
     */
    private int snsType;
    /**
     * Either the domestic or the abroad login view, chosen once in onCreate by build flavor;
     * refreshView shows it or loginedUserLayout, never both.
     */
    private LoginLayoutView loginView;
    /**
     * Shown in the group banner text and copied to the clipboard when the banner is tapped.
     */
    private String qqGroupNumber = "123456789";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.vivacut.user.R.layout.act_login);
        // Defaults to true when the launching intent has no extra_restore;
        // UserServiceImpl.startLogin always sets it.
        boolean showRestore
                = getIntent().getBooleanExtra("extra_restore", true);
        cornerLayout = findViewById(com.dordeno.vivacut.user.R.id.act_login_container);

        // loginCallback is a field initializer, so it is already set when onCreate runs; either
        // view routes platform picks through it to startSnsLogin.
        if (DeviceHelper.isDomeFlavor()) {
            loginView = new DomesticLoginView(this, loginCallback);
        } else {
            loginView = new AbroadLoginView(this, loginCallback);
        }
        cornerLayout.addView(loginView.getLayout(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cornerLayout.setCorner(DimenUtils.dpToPixel(2f));

        loginedUserLayout = findViewById(R.id.act_login_logined);
        qqGroupLayout = findViewById(R.id.act_pro_qq_group_layout);
        // The group banner is visible only to pro users on the domestic flavor; otherwise it is
        // INVISIBLE, so it still keeps its space in the layout.
        qqGroupLayout.setVisibility(IapRouter.isProUser() && DeviceHelper.isDomeFlavor() ? View.VISIBLE : View.INVISIBLE);
        TextView qqGroupTextView = findViewById(R.id.qq_group);
        qqGroupTextView.setText(AppHolder.getApplication().getString(R.string.user_pro_qq_group, qqGroupNumber));
        loginedUserLayout.setRestoreVisible(showRestore);
        loginedUserLayout.setListener(new LoginedUserLayout.Listener() {
            @Override
            public void onClose() {
                LoginTracker.trackLoggedInClose();
                finish();
            }

            @Override
            public void onRestore() {
                LoginTracker.trackRestoreClick();
                IapRouter.restore();
            }

            @Override
            public void onLogout() {
                LoginTracker.trackLogoutClick();
                UserCenter.logout();
                refreshView();
                UserServiceImpl.userRegistry.notifyObservers();
            }
        });

        qqGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only when the system service is a ClipboardManager; otherwise the tap
                // does nothing.
                if (LoginDialogActivity.this.getSystemService(LoginDialogActivity.CLIPBOARD_SERVICE) instanceof ClipboardManager) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("QQNumber", qqGroupNumber));
                    Context context = getApplicationContext();
                    String text = AppHolder.getApplication().getString(R.string.ve_editor_duplicate_sucess);
                    int duration = Toast.LENGTH_SHORT;
                    ToastUtils.showToastWithDuration(context, text, duration);
                }
            }
        });
        // Picks the panel from the current login state before the screen is first shown.
        refreshView();
        AuthConfig.getInstance().setAppId("YOUR_APP_ID");
        findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginTracker.trackLoginClose();
                finish();
            }
        });
        AppInstrumentation.onActivityCreateEnd();
    }

    /**
     * Shows exactly one of the two panels based on UserCenter.hasLogin and logs the matching page
     * event; it runs at creation and after logout.
     */
    private void refreshView() {
        if (UserCenter.hasLogin()) {
            LoginTracker.trackLoggedInPageStart();
            loginView.setVisibility(View.GONE);
            loginedUserLayout.setVisibility(View.VISIBLE);
            loginedUserLayout.refresh();
        } else {
            LoginTracker.trackLoginPageShow();
            loginView.setVisibility(View.VISIBLE);
            loginedUserLayout.setVisibility(View.GONE);
        }
    }

    LoginActionListener loginCallback = new LoginActionListener() {
        @Override
        public void onLoginTypeSelected(int snsType) {
            startSnsLogin(snsType);
        }

        @Override
        public void onCloseClicked() {
            LoginTracker.trackLoginClose();
            finish();
        }
    };

    /**
     * Maps the platform id to a UserCenter account type and logs in with the device country code;
     * ids outside the listed cases leave the account type null. On success it fetches user info,
     * hides the loading dialog, notifies observers and closes the screen. On failure it reports,
     * then shows the code and message, and stays open. A zone switch updates the device country
     * and calls login again with the same uid and token.
     */
    private void login(final int snsType, final String uid, final String accessToken) {
        LoginRequestParams.AccountType uAccountType = null;
        // SNS platform ids
        switch (snsType) {
            // Ids 10 and 11 both map to QQ, matching LoginTracker.snsName and
            // LoginedUserLayout.refresh.
            case 10:
            case 11:
                uAccountType = LoginRequestParams.AccountType.QQ;
                break;
            case 7:
                uAccountType = LoginRequestParams.AccountType.WECHAT_FRIEND;
                break;
            case 1:
                uAccountType = LoginRequestParams.AccountType.WEIBO;
                break;
            case 31:
                uAccountType = LoginRequestParams.AccountType.INSTAGRAM;
                break;
            case 28:
                uAccountType = LoginRequestParams.AccountType.FACEBOOK;
                break;
            case 25:
                uAccountType = LoginRequestParams.AccountType.GOOGLE;
                break;
        }
        // Read on every call, so a retry after a zone switch reads it again after the update
        // below.
        String locale = DeviceHelper.getCountryCode();
        LoginRequestParams loginRequestParams = new LoginRequestParams.Builder(uAccountType, uid, accessToken, locale).build();
        UserCenter.login(loginRequestParams, new LoginCallback() {

            @Override
            public void onSuccess() {
                UserCenter.getUserInfo();
                LoadingDialog.dismiss();
                UserServiceImpl.userRegistry.notifyObservers();
                LoginTracker.trackUserLoginEnd(snsType, 200, "success");

                MonitorManager.Reporter.reportSuccess();
                // The screen closes only on success; after a failure the user can pick a platform
                // again.
                finish();
            }

            @Override
            public void onFailure(long code, String msg) {
                LoginTracker.trackUserLoginEnd(snsType, code, msg);
                // 上报埋点 登录失败 记录失败原因
                MonitorManager.Reporter.reportFailure(code, msg);

                Log.d("JaminLogin---", "onFailed=" + ",errorCode=" + code + ",errorMsg=" + msg);
                Toast.makeText(LoginDialogActivity.this,
                        "(" + code + "," + msg + ")", Toast.LENGTH_SHORT)
                        .show();
                LoadingDialog.dismiss();
            }
        }, new ZoneSwitchListener() {
            @Override
            public void onZoneSwitch(String newLocale) {
                Log.d("JaminLogin---", "onSwitchZone=" + ","
                        + "onSwitchZone=" + newLocale);

                // Stores the new zone and refreshes device data before the recursive retry.
                DeviceHelper.updateCountryZoneByUser(null, newLocale);
                DeviceHelper.refreshDevice();

                login(snsType, uid, accessToken);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the platform's activity result using the snsType saved by startSnsLogin.
        SnsShareManager.getInstance().handleActivityResult(
                this, snsType, requestCode, resultCode, data);
    }

    /**
     * Returns without tracking or changing state when no network is available. Otherwise it
     * records the platform and starts authorization with this activity as the listener, which
     * later gets onLoginSuccess, onLoginCancel or onLoginError.
     */
    private void startSnsLogin(int snsType) {
        if (!NetworkUtils.isNetworkAvailable(true)) {
            return;
        }
        LoginTracker.trackSnsLoginStart(snsType);
        this.snsType = snsType;
        SnsShareManager.getInstance().share(this, new ShareInfo.ShareInfoBuilder()
                .setShareType(this.snsType)
                .setListener(this).build());
    }

    @Override
    public void onLoginSuccess(int snsType, Bundle authInfo) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.showDialog(LoginDialogActivity.this, null, true);
            }
        });

        LoginTracker.trackSnsLoginEnd(snsType, LoginTracker.LoginResult.success);
        String userId = authInfo.getString("uid");
        String accessToken = authInfo.getString("accesstoken");

        Log.d("JaminLogin---", "onAuthComplete=" + snsType + ","
                + "uid=" + userId);
        login(snsType, userId, accessToken);
    }

    @Override
    public void onLoginCancel(int snsType) {
        Log.d("JaminLogin---", "onAuthCancel=" + snsType);
        LoginTracker.trackSnsLoginEnd(snsType, LoginTracker.LoginResult.cancel);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onLoginError(int snsType, int errorCode, String info) {
        LoginTracker.trackSnsLoginEnd(snsType, LoginTracker.LoginResult.failed);
        // The toast and log run on the main thread through the RxAndroid scheduler; the dialog
        // dismissal is then posted to BackgroundExecutor, as in the other callbacks.
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginDialogActivity.this,
                        "(" + errorCode + "," + info + ")", Toast.LENGTH_SHORT)
                        .show();
                Log.d("JaminLogin---", "onAuthFail=" + ",errorCode=" + errorCode + ",errorMsg=" + info);
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls clearListener on the shared SnsShareManager, pairing with setListener(this) in
        // startSnsLogin.
        SnsShareManager.getInstance().clearListener();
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
        // Each lifecycle override wraps its super call between begin and end instrumentation
        // calls, and the begin call carries the class name.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    protected void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }
}
