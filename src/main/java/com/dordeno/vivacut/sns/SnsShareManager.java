/*
 * Runs a social-platform auth request through AuthManager and relays its results to the caller's
 * listener. A lazily created singleton acts as the SnsAuthCallback for every request. share builds
 * SnsAuthParams from a ShareInfo, installs a forwarding listener and starts auth; AuthManager then
 * reports back through the onLogin methods. Because the singleton keeps one shareListener, each
 * share call replaces the previous request's listener, and clearListener stops relaying entirely.
 * handleActivityResult hands activity results on to AuthManager.
 */
package com.dordeno.vivacut.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dordeno.auth.AuthClientHelper;
import com.dordeno.auth.AuthManager;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.sns.base.auth.SnsAuthCallback;
import com.dordeno.sns.base.auth.SnsAuthParams;
import com.dordeno.vivacut.user.R;

public class SnsShareManager implements SnsAuthCallback {

    /**
     * Set from the first non-null activity's application context and kept after that.
     */
    protected Context mContext;
    private static SnsShareManager instance;
    public interface SnsCallback {
        void onResult(int resultCode, Bundle dataBundle);
    }

    private SnsCallback callback;
    protected SnsAuthCallback shareListener;

    private SnsShareManager() {
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static SnsShareManager getInstance() {
        if (instance == null) {
            instance = new SnsShareManager();
        }
        return instance;
    }

    /**
     * @param context          Context
     * @param shareInfoBuilder 分享信息
     */
    public void share(Activity context, ShareInfo shareInfoBuilder) {
        if (context == null) {
            return;
        }
        // The application context is stored rather than the activity, so the singleton does not
        // keep a screen alive. It is set once and never replaced.
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        //检查是否安装
        if (shareInfoBuilder.shareType == 38) {
            // With the last argument true, a missing client shows a toast before the request is
            // abandoned.
            if (!checkSnsClientInstalled(context, 38, true)) {
                return;
            }
        }

        // This manager, not the caller's listener, is registered as the auth callback; results
        // reach the caller only through shareListener.
        SnsAuthParams.Builder builder = new SnsAuthParams.Builder()
                .setType(shareInfoBuilder.shareType)
                .setCountryCode(shareInfoBuilder.countryCode)
                .setForceWebLogin(shareInfoBuilder.optionFlag).setCallback(this);
        if (shareInfoBuilder.shareType == 25) {
            builder.setUseWebFallback(true);
        }
        // Assigned before auth starts, so a result delivered during the auth call already finds
        // the forwarder. Each method skips delivery when the ShareInfo has no listener.
        shareListener = new SnsAuthCallback() {
            @Override
            public void onLoginSuccess(int type, Bundle extraInfoBundle) {
                if (shareInfoBuilder.listener != null) {
                    shareInfoBuilder.listener.onLoginSuccess(type, extraInfoBundle);
                }
            }

            @Override
            public void onLoginCancel(int type) {
                if (shareInfoBuilder.listener != null) {
                    shareInfoBuilder.listener.onLoginCancel(type);
                }
            }

            @Override
            public void onLoginError(int type, int errCode, String errMsg) {
                if (shareInfoBuilder.listener != null) {
                    shareInfoBuilder.listener.onLoginError(type, errCode, errMsg);
                }
            }
        };
        AuthManager.getInstance().auth(context, builder);
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, int channelType, Intent data) {
        AuthManager.getInstance().onActivityResult(activity, requestCode, resultCode, channelType, data);
    }

    /**
     * After this call, onLogin results for a request in flight are dropped until the next share
     * call installs a new forwarder.
     */
    public void clearListener() {
        shareListener = null;
    }

    @Override
    public void onLoginSuccess(int type, Bundle extraInfoBundle) {
        if (callback != null) {
            callback.onResult(type, extraInfoBundle);
        }
        if (shareListener != null) {
            shareListener.onLoginSuccess(type, extraInfoBundle);
        }
    }

    @Override
    public void onLoginCancel(int type) {
        if (shareListener != null) {
            shareListener.onLoginCancel(type);
        }
    }

    @Override
    public void onLoginError(int type, int errCode, String errMsg) {
        if (shareListener != null) {
            shareListener.onLoginError(type, errCode, errMsg);
        }
    }

    /**
     * 检查是否安装指定 Channel 对应的 App
     * @param context          Context
     * @param channel          渠道
     * @param showInstallMsg   未安装是否显示提示文案
     * @return 是否安装
     */
    public static boolean checkSnsClientInstalled(Context context, int channel, boolean showInstallMsg) {
        // If the client is missing and showInstallMsg is false, this returns false with no toast.
        boolean installFlag = AuthClientHelper.isClientInstalled(context, channel);
        if (!installFlag && showInstallMsg) {
            ToastUtils.showResToast(context, R.string.sns_no_sns_client, Toast.LENGTH_LONG);
        }
        return installFlag;
    }
}
