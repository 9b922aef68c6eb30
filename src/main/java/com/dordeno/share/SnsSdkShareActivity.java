/*
 * Runs one share through a per-platform SnsShareHandler inside a short-lived activity and returns
 * the outcome to the caller through a local broadcast. start registers a static receiver that
 * wraps the caller's ShareCallback, then launches this activity with the sns type, share type and
 * content as extras. onCreate picks a handler by sns type and calls shareText, shareImage or
 * shareVideo with resultCallback, which turns each outcome into an
 * "action.intent.sns.share.result" broadcast and finishes. The receiver unregisters itself on the
 * first broadcast and maps the result code back to the callback, and only one receiver exists at a
 * time.
 */
package com.dordeno.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.share.douyin.SnsShareDouyin;
import com.dordeno.share.douyin.tiktok.SnsShareTikTok;
import com.dordeno.share.facebook.SnsShareFacebook;
import com.dordeno.share.kuaishou.SnsShareKWai;
import com.dordeno.share.likee.SnsShareLikee;
import com.dordeno.share.qq.SnsShareQQ;
import com.dordeno.share.sina.SnsShareSina;
import com.dordeno.share.wechat.SnsShareWechat;
import com.dordeno.sns.base.share.ShareCallback;
import com.dordeno.sns.base.share.ShareContent;
import com.dordeno.sns.base.share.SnsShareHandler;

/**
 * 分享的中转activity
 */
public class SnsSdkShareActivity extends FragmentActivity {

    private int snsType;
    private int shareType;
    private ShareContent shareData;
    private SnsShareHandler shareHandler;
    /**
     * Static and shared by all instances, so a new start replaces the receiver, and with it the
     * callback, of any share still pending.
     */
    private static volatile BroadcastReceiver shareResultReceiver;

    /**
     * 开始分享
     *
     * @param context       上下文
     * @param snsType       分享平台类型
     * @param shareType     分享内容类型
     * @param shareData     分享数据
     * @param shareCallback 分享结果回调
     */
    public static void start(Context context, int snsType, int shareType, ShareContent shareData, ShareCallback shareCallback) {
        // The receiver is registered before the activity starts, so a result broadcast cannot
        // arrive with no receiver in place.
        registerResultReceiver(context, shareCallback);
        Intent intent = new Intent(context, SnsSdkShareActivity.class);
        intent.putExtra("extra_key_sns_type", snsType);
        intent.putExtra("extra_key_sns_share_type", shareType);
        // Read back with getSerializableExtra and a cast, so the content travels as a Serializable
        // extra.
        intent.putExtra("extra_key_share_sns_data", shareData);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The APM trace start is paired with onActivityCreateEnd on each exit path of this method.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            AppInstrumentation.onActivityCreateEnd();
            return;
        }
        readIntentExtras();
        createShareHandler();
        // An unknown sns type leaves shareHandler null, and a missing extra leaves shareData null;
        // either case finishes without starting a share.
        if (shareHandler == null || shareData == null) {
            finish();
        } else {
            if (!startShare()) {
                finish();
            }
        }
        AppInstrumentation.onActivityCreateEnd();
    }

    private void readIntentExtras() {
        // The -1 defaults match no branch in createShareHandler.
        snsType = getIntent().getIntExtra("extra_key_sns_type", -1);
        shareType = getIntent().getIntExtra("extra_key_sns_share_type", -1);
        shareData = (ShareContent) getIntent().getSerializableExtra("extra_key_share_sns_data");
    }

    private void createShareHandler() {
        // Types 7, 6 and 47 map to one handler, as do types 11 and 10; the handlers built with
        // this activity get it as their host.
        if (28 == (snsType)) {
            shareHandler = new SnsShareFacebook();
        } else if (7 == snsType || 6 == snsType || 47 == (snsType)) {

            shareHandler = new SnsShareWechat();
        } else if (1 == (snsType)) {

            shareHandler = new SnsShareSina();
        } else if (11 == (snsType) || 10 == (snsType)) {

            shareHandler = new SnsShareQQ();
        } else if (50 == snsType) {
            shareHandler = new SnsShareDouyin(this);
        } else if (54 == snsType) {
            shareHandler = new SnsShareTikTok(this);
        } else if (56 == snsType) {
            shareHandler = new SnsShareLikee();
        } else if (51 == snsType) {
            shareHandler = new SnsShareKWai(this);
        }
        // The observer is added even when no handler was created, because it checks for null
        // before releasing.
        getLifecycle().addObserver(new SnsShareLifecycleObserver(shareHandler));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != shareHandler) {
            // Lets the handler process intents delivered to this activity while it is already
            // running.
            shareHandler.handleIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != shareHandler) {
            // Activity results are forwarded so the handler can read the outcome of whatever it
            // launched.
            shareHandler.handleResult(requestCode, resultCode, data);
        }
    }

    /**
     * @return false 表示不支持当前的 shareType
     */
    private boolean startShare() {
        boolean support = false;
        // Share type 0 is text, 1 is image and 2 is video; any other value leaves support false,
        // so onCreate finishes.
        if (shareType == 0) {
            support = shareHandler.shareText(this, snsType, shareData, resultCallback);
        } else if (shareType == 1) {
            support = shareHandler.shareImage(this, snsType, shareData, resultCallback);

        } else if (shareType == 2) {
            support = shareHandler.shareVideo(this, snsType, shareData, resultCallback);
        }
        // For these five types the activity finishes right after starting the share and reports
        // success, whatever the handler returned.
        if (7 == snsType || 6 == snsType || 47 == snsType || 50 == snsType || 54 == snsType) {
            finish();
            return true;
        }
        return support;
    }

    private ShareCallback resultCallback = new ShareCallback() {
        @Override
        public void onShareStart(int snsType) {
        }

        @Override
        public void onShareCancel(int snsType) {
            Intent intent = new Intent("action.intent.sns.share.result");
            // Result code 2 means cancel, and the receiver maps it to onShareCancel.
            intent.putExtra("extra_key_result_code", 2);
            intent.putExtra("extra_key_result_sns_type", snsType);
            LocalBroadcastManager.getInstance(SnsSdkShareActivity.this).sendBroadcast(intent);
            finish();
        }

        @Override
        public void onShareError(int snsType, int errCode, String errMsg) {
            Intent intent = new Intent("action.intent.sns.share.result");
            // Result code 1 means error; the receiver also uses 1 as the default for a missing
            // code.
            intent.putExtra("extra_key_result_code", 1);
            intent.putExtra("extra_key_result_sns_type", snsType);
            intent.putExtra("extra_key_result_error_code", errCode);
            intent.putExtra("extra_key_result_error_msg", errMsg);
            LocalBroadcastManager.getInstance(SnsSdkShareActivity.this).sendBroadcast(intent);
            finish();
        }

        @Override
        public void onShareComplete(int snsType) {
            Intent intent = new Intent("action.intent.sns.share.result");
            // Result code 0 means complete.
            intent.putExtra("extra_key_result_code", 0);
            intent.putExtra("extra_key_result_sns_type", snsType);
            LocalBroadcastManager.getInstance(SnsSdkShareActivity.this).sendBroadcast(intent);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For the five types that finish right after starting, the receiver stays registered, so a
        // result broadcast that arrives after this activity is gone can still reach the caller;
        // for other types destroying the activity removes it.
        if (!(7 == snsType || 6 == snsType || 47 == snsType || 54 == snsType || 50 == snsType) && shareResultReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(shareResultReceiver);
            shareResultReceiver = null;
        }
    }

    private static void registerResultReceiver(final Context context, final ShareCallback shareCallback) {
        // A receiver still pending from an earlier share is removed, and its callback is never
        // called.
        if (shareResultReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(shareResultReceiver);
        }
        shareResultReceiver = createResultReceiver(shareCallback);
        LocalBroadcastManager.getInstance(context).registerReceiver(shareResultReceiver, new IntentFilter("action.intent.sns.share.result"));
    }

    private static BroadcastReceiver createResultReceiver(final ShareCallback shareCallback) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering and clearing the field first make each receiver one-shot, so later
                // broadcasts are ignored.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                shareResultReceiver = null;
                // For example, code 0 calls onShareComplete, 2 calls onShareCancel, and 1 or a
                // missing code calls onShareError with the error code, which defaults to 0.
                int resultCode = intent.getIntExtra("extra_key_result_code", 1);
                int snsType = intent.getIntExtra("extra_key_result_sns_type", -1);
                int errCode = intent.getIntExtra("extra_key_result_error_code", 0);
                String errMsg = intent.getStringExtra("extra_key_result_error_msg");
                if (shareCallback != null) {
                    if (resultCode == 0) {
                        shareCallback.onShareComplete(snsType);
                    } else if (resultCode == 2) {
                        shareCallback.onShareCancel(snsType);
                    } else {
                        shareCallback.onShareError(snsType, errCode, errMsg);
                    }
                }
            }
        };
    }

    @Override
    protected void onRestart() {
        // APM instrumentation begin and end calls bracket each lifecycle callback.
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
