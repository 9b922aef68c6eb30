/*
 * Shows a full-screen retention offer dialog that sells one SKU and reports clicks and purchase
 * outcomes as analytics events. A Builder collects the title, body, button text and SKU. The
 * constructor inflates the layout, wires the close and buy buttons, then copies the builder's
 * values onto the views and into skuId and type. Tapping buy logs a purchase click and starts a
 * payment through ProManager. The payment callback logs the result, dismisses the dialog on
 * success and then notifies the optional ResultListener, while every dismiss logs a close click.
 */
package com.dordeno.vivacut.iap.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dordeno.vivacut.device.AppKeyHelper;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.track.KeyValueStore;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.SafeDialog;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.vivaiap.payment.PayResult;
import com.dordeno.jallarix.vivaiap.payment.PaymentCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RetrieveDialog extends SafeDialog {
    public static final Companion companion = new Companion();

    private Activity activity;
    private ResultListener resultListener;
    private View contentView;
    private Builder builder;
    /**
     * Selects the analytics event names: 1 picks the Restore names, any other value picks the
     * Cancel names. It starts at 2 and is then overwritten from the builder.
     */
    private int type;
    /**
     * SKU bought by the buy button; when it is null or empty, directPay only logs and returns.
     */
    private String skuId;

    public final Activity getActivity() {
        return activity;
    }

    public final ResultListener getResultListener() {
        return resultListener;
    }

    public static final class Builder {
        private Activity context;
        private String title;
        private SpannableString spannableContent;
        private String content;
        private String btnText;
        private ResultListener resultListener;
        private String skuId;
        /**
         * The Builder has no setter for this field, so every builder hands 2 to the dialog.
         */
        private int type = 2;

        public Builder(Activity activity) {
            this.context = activity;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getContent() {
            return this.content;
        }

        public final SpannableString getSpannableContent() {
            return this.spannableContent;
        }

        public final String getButtonText() {
            return this.btnText;
        }

        public final String getSkuId() {
            return this.skuId;
        }

        public final int getType() {
            return this.type;
        }

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public final Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public final Builder setSpannableContent(SpannableString spanContent) {
            this.spannableContent = spanContent;
            return this;
        }

        public final Builder setButtonText(String btnText) {
            this.btnText = btnText;
            return this;
        }

        public final Builder setSkuId(String skuId) {
            this.skuId = skuId;
            return this;
        }

        public final Builder setResultListener(ResultListener listener) {
            this.resultListener = listener;
            return this;
        }

        /**
         * The builder passes itself so the dialog can read its fields during construction; build
         * only creates the dialog, and callers still have to call show().
         */
        public final RetrieveDialog build() {
            return new RetrieveDialog(this.context, this.resultListener, this);
        }
    }

    public RetrieveDialog(Activity activity, ResultListener resultListener, Builder builder) {
        super(activity);
        this.activity = activity;
        this.resultListener = resultListener;
        this.builder = builder;
        this.type = 2;
        // The layout is inflated without a parent, so its root layout params are not applied; the
        // window layout set below decides the size instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_iap_retrieve, null);
        this.contentView = view;
        // The content view must be set before initViews, because its findViewById calls look up
        // views in this layout.
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            // Colour 0 is fully transparent, so only the layout's own drawing is visible instead
            // of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        initViews();
    }

    private final void initViews() {
        ((CardView) findViewById(R.id.fl_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RetrieveDialog.this.dismiss();
            }
        });
        ((Button) findViewById(R.id.btn_buy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The click is logged before payment starts, so it is recorded even when directPay
                // returns early for an empty SKU.
                RetrieveDialog.forwardClickTrack(RetrieveDialog.this, "purchase");
                RetrieveDialog.triggerDirectPay(RetrieveDialog.this);
            }
        });
        // The builder is applied after the listeners are attached; a null builder leaves the
        // layout's default texts and skuId unset.
        applyBuilder(this.builder);
    }

    public final void applyBuilder(Builder builder) {
        if (builder != null) {
            // Each text is set only when it is non-empty; otherwise the layout's default text
            // stays in place.
            if (!TextUtils.isEmpty(builder.getTitle())) {
                TextView textView = (TextView) findViewById(R.id.tv_title);
                textView.setText(builder.getTitle());
            }
            // Plain content takes precedence, and the spannable text is used only when the content
            // is null or empty.
            if (!TextUtils.isEmpty(builder.getContent())) {
                TextView descView = (TextView) findViewById(R.id.tv_desc);
                descView.setText(builder.getContent());
            } else if (builder.getSpannableContent() != null) {
                TextView descView = (TextView) findViewById(R.id.tv_desc);
                descView.setText(builder.getSpannableContent());
            }
            if (!TextUtils.isEmpty(builder.getButtonText())) {
                Button button = (Button) findViewById(R.id.btn_buy);
                button.setText(builder.getButtonText());
            }
            // The SKU is copied even when it is null, which later makes directPay log and return
            // without paying.
            this.skuId = builder.getSkuId();
            this.type = builder.getType();
        }
    }

    public static final void triggerDirectPay(RetrieveDialog retrieveDialog) {
        retrieveDialog.directPay();
    }

    private final void directPay() {
        String channel;
        if (TextUtils.isEmpty(this.skuId)) {
            LogUtilsV2.i("IapRetrieveDialog: -> directPay current skuid is empty");
            return;
        }
        try {
            // The build flavor is compared with the HuaWei flavor string to pick the payment
            // channel; every other flavor uses the Google channel.
            if (TextUtils.equals(AppKeyHelper.getCurrentFlavor(), DeviceFlavor.HuaWei.getFlavor())) {
                channel = "pay_channel_huawei";
            } else {
                channel = "pay_channel_google";
            }
            // The activity serves as the payment Context. Any exception thrown while starting the
            // payment is swallowed by the outer catch, so the dialog simply stays open.
            ProManager.getInstance().pay((Context) this.activity, channel, this.skuId, new PaymentCallback() {
                @Override
                public void onPayResult(PayResult payResult, String extraStr) {
                    // The steps run in this order: the result event is logged, the dialog is
                    // dismissed on success (which also logs a close click), and then the listener
                    // is told, so after a success the listener sees a dialog that is already
                    // dismissed.
                    RetrieveDialog.forwardPayResult(RetrieveDialog.this, payResult);
                    if (payResult.isSuccess()) {
                        RetrieveDialog.this.dismiss();
                    }
                    ResultListener listener = RetrieveDialog.this.getResultListener();
                    if (listener != null) {
                        listener.onResult(payResult);
                    }
                }

                // Passes the launching intent's "extend" extra along with the purchase
                @Override
                public JSONObject getExtra() {
                    if (RetrieveDialog.this.getActivity().getIntent() != null
                            && !TextUtils.isEmpty(RetrieveDialog.this.getActivity().getIntent().getStringExtra("extend"))) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("extend", RetrieveDialog.this.getActivity().getIntent().getStringExtra("extend"));
                            return object;
                        } catch (Exception e) {
                            return null;
                        }
                    }
                    return null;
                }
            });
        } catch (Exception unused) {
        }
    }

    public static final void forwardPayResult(RetrieveDialog retrieveDialog, PayResult payResult) {
        retrieveDialog.trackPayResult(payResult);
    }

    public static final void forwardClickTrack(RetrieveDialog retrieveDialog, String action) {
        retrieveDialog.trackClick(action);
    }

    @Override
    public void dismiss() {
        // A close click is logged on every dismissal: the close card, the dismiss after a
        // successful purchase, and any other caller of dismiss.
        trackClick("close");
        super.dismiss();
    }

    private final void trackClick(String action) {
        HashMap hashtable = new HashMap<String, String>();
        // For example, with type 2 and the action "purchase", this sends
        // Subscription_Cancel_Pop_Click with type=purchase and from set to the stored source, or
        // to an empty string when none is stored.
        String eventName = this.type == 1 ? "Subscription_Restore_Pop_Click" : "Subscription_Cancel_Pop_Click";
        hashtable.put("type", action);
        String value = KeyValueStore.ProFromStore.value();
        if (value == null) {
            value = "";
        }
        hashtable.put("from", value);
        UserBehaviourHelper.onKVEvent(eventName, hashtable);
    }

    private final void trackPayResult(PayResult payResult) {
        HashMap hashtable = new HashMap<String, String>();
        String eventName = this.type == 1 ? "Subscription_Restore_Pop_Result" : "Subscription_Cancel_Pop_Result";
        int code = payResult.getCode();
        String result = "fail";
        // Code 0 maps to success and 1 maps to cancel; any other code, such as 2 or -1, keeps the
        // default "fail".
        if (code != 0) {
            if (code == 1) {
                result = "cancel";
            }
        } else {
            result = "success";
        }
        hashtable.put("result", result);
        String value = KeyValueStore.ProFromStore.value();
        if (value == null) {
            // A missing source is reported as "none" here, unlike the empty string that trackClick
            // sends.
            value = "none";
        }
        hashtable.put("from", value);
        UserBehaviourHelper.onKVEvent(eventName, hashtable);
    }

    @Override
    public void show() {
        // The dialog is displayed only when both checks return false; otherwise the call does
        // nothing.
        if (!IapRouter.isProFromService() && !DeviceHelper.isDomeFlavor()) {
            super.show();
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Receives every payment result, successful or not, after the result event has been logged.
     */
    public interface ResultListener {
        void onResult(PayResult payResult);
    }
}
