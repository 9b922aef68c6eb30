/*
 * Decides whether a restricted user may use locked editor material or export without a watermark,
 * and drives the prompts that unlock them. checkMaterialRestriction gates material by type. When
 * an item is locked, it routes to a share dialog or a rating dialog according to the restriction
 * type. The listener classes in this package call back into the shared instance through the static
 * bridge methods. showWaterMarkDialog builds a buy, restore and close dialog and registers the
 * instance on EventBus while the dialog is open. Grants arrive after a timer as a
 * PurchaseSuccessEvent plus a RestrictionManager flag.
 */
package com.dordeno.vivacut.editor.promo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import io.reactivex.Observable;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.EditorTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.share.FreeUseShareDialog;
import com.dordeno.vivacut.editor.share.ShareConfig;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionTemplateUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchEffectHelper;
import com.dordeno.vivacut.editor.widget.rate.GoogleRateDialog;
import com.dordeno.vivacut.editor.widget.rate.RateUtils;
import com.dordeno.vivacut.editor.widget.rate.RatingDialog;
import com.dordeno.vivacut.router.app.restriction.RestrictionManager;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.IapSwitches;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.jallarix.sdk.editor.EffectType;
import kotlin.jvm.internal.Intrinsics;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员转化点管理
 */
public final class ProUpsellHelper {

    /**
     * The one shared instance is also the EventBus subscriber, so register and unregister calls
     * must both target this object.
     */
    public final static ProUpsellHelper instance = new ProUpsellHelper();

    private ProUpsellHelper() {}

    /**
     * These static bridges let listener classes reach the private flow methods on the given
     * helper; every listener here passes instance.
     */
    public static final void rateAndReturn(ProUpsellHelper helper, Activity activity, ProUpsellCallback callback) {
        helper.openMarketForRating(activity, callback);
    }

    public static final void forwardPurchase(ProUpsellHelper helper, IapRouter.PayCallback payCallback) {
        helper.payWatermarkRemoval(payCallback);
    }

    public static final void dismissRating(ProUpsellHelper helper, Activity activity, ProUpsellCallback callback) {
        helper.skipRatingAndNotify(activity, callback);
    }

    public static final void reshowShareDialog(ProUpsellHelper helper, Activity activity, ProUpsellCallback callback) {
        helper.showSnsLoginDialog(activity, callback);
    }

    /**
     * 创建素材的限制
     * @return 受限制时返回 true
     */
    public final boolean checkMaterialRestriction(Activity activity, final EffectType materialType, final String path, final ProUpsellCallback callback) {
        // Checks run in order: non-restricted users, then users whose restriction is currently
        // lifted, then a missing activity. Only after those does path reach the per-type lock
        // tests, which receive it without a null check.
        Intrinsics.checkNotNullParameter(materialType, "materialType");

        // Tracking runs on every call, before any early return.
        EditorTracker.trackFreeToUseConfig(RestrictionManager.INSTANCE.isRestrictionUser());
        if (!RestrictionManager.INSTANCE.isRestrictionUser()) {
            return false;
        }

        if (RestrictionManager.INSTANCE.isRestrictionFree()) {
            return false;
        }

        // With no activity no prompt can be shown, yet the material still counts as restricted.
        if (activity == null) return true;
        // Each lockable type asks its own helper whether path is locked. A locked path shows the
        // prompt and returns true, while an unlocked one falls through to false. NONE is always
        // treated as locked, and any type without a case is never restricted.
        switch (materialType) {
            case Transition:
                if (TransitionTemplateUtils.isProTransition(path)) {
                    showRestrictionPrompt(activity, callback);
                    return true;
                }
                break;
            case Filter:
            case Collage_Filter:
                if (FilterUtils.isTemplateLocked(path)) {
                    showRestrictionPrompt(activity, callback);
                    return true;
                }
                break;
            case Collage_Overlay:
                if (CollageEffectHelper.isOverlayLocked(path)) {
                    showRestrictionPrompt(activity, callback);
                    return true;
                }
                break;
            case Glitch:
                if (GlitchEffectHelper.isLockedEffectPath(path)) {
                    showRestrictionPrompt(activity, callback);
                    return true;
                }
                break;
            case NONE:
                showRestrictionPrompt(activity, callback);
                return true;
            default:
                break;
        }

        return false;
    }

    /**
     * Returns true only when the dialog was shown. Non-restricted users and users the service
     * reports as pro get false, no dialog, and no call on payCallback.
     */
    public final boolean showWaterMarkDialog(Context context, IapRouter.PayCallback payCallback) {
        Intrinsics.checkNotNullParameter(context, "context");

        if (!RestrictionManager.INSTANCE.isRestrictionUser()) {
            return false;
        }

        if (IapRouter.isProFromService()) return false;
        final Dialog dialog = new Dialog(context);
        View topView = LayoutInflater.from(context).inflate(R.layout.editor_watermark_res_dialog, null);
        Button tryNow = (Button) topView.findViewById(R.id.bt_try_now);
        TextView recovery = (TextView) topView.findViewById(R.id.bt_recovery);
        tryNow.setOnClickListener(new WatermarkBuyListener(payCallback, dialog));

        // If the watermark product is already available, the button shows the purchased label;
        // clicking it still starts a purchase.
        if (IapRouter.isAvailable("watermark_remove_unlock_all")) {
            tryNow.setText(R.string.iap_str_pro_home_item_purchased);
        } else {
            tryNow.setText(R.string.ve_pro_buy_now);
        }

        // The restore button is hidden only when DeviceHelper.isDomeFlavor is true.
        if ((DeviceHelper.isDomeFlavor())) {
            Intrinsics.checkNotNullExpressionValue(recovery, "recovery");
            recovery.setVisibility(View.GONE);
        } else {
            Intrinsics.checkNotNullExpressionValue(recovery, "recovery");
            recovery.setVisibility(View.VISIBLE);
        }

        recovery.setOnClickListener(new WatermarkRestoreListener(dialog));

        ImageButton ib_close = topView.findViewById(R.id.ib_close);
        ib_close.setOnClickListener(new WatermarkCloseListener(payCallback, dialog));
        dialog.setContentView(topView);

        // Every dismissal, whichever button caused it, runs this listener. It calls onFailure on a
        // non-null payCallback and unregisters the helper.
        dialog.setOnDismissListener(new WatermarkDismissListener(payCallback));

        // Registration must precede show so onPurchaseReload receives IapSwitches events while the
        // dialog is up. Calling again before the earlier dialog is dismissed would register the
        // same subscriber twice, which EventBus rejects with an exception.
        EventBus.getDefault().register(this);
        dialog.show();
        return true;
    }

    /**
     * Runs on the main thread ahead of lower-priority subscribers. It reacts to every IapSwitches
     * event while registered and toasts whether the user now has pro or the watermark product.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = Integer.MAX_VALUE)
    public final void onPurchaseReload(IapSwitches event) {
        Intrinsics.checkNotNullParameter(event, "event");

        if (IapRouter.isProUser() || IapRouter.isAvailable("watermark_remove_unlock_all")) {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.iap_str_vip_restore_verify_platinum, 0);
        } else {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.iap_vip_restore_empty_vip_info, 0);
        }

    }

    /**
     * onSuccess follows a timed grant, and onCancel follows a declined rating. Every caller in
     * this package accepts a null callback.
     */
    public interface ProUpsellCallback {
        public void onSuccess();

        public void onCancel();
    }

    private final void payWatermarkRemoval(IapRouter.PayCallback payCallback) {
        // Always uses the Google channel and the watermark product id, whatever the user's region.
        IapRouter.pay(IapRouter.PayChannel.PAY_CHANNEL_GOOGLE, "watermark_remove_unlock_all", payCallback);
    }

    private final void showRestrictionPrompt(Activity activity, final ProUpsellCallback callback) {
        // Restriction type 1 opens the share dialog, and any other value opens a rating dialog.
        if (RestrictionManager.INSTANCE.restrictionType() == 1) {
            showSnsLoginDialog(activity, callback);
        } else {
            showRatingDialog(activity, callback);
        }
    }

    private final void showRatingDialog(Activity activity, ProUpsellCallback callback) {
        // An A/B flag picks a yes/no dialog or a star-rating dialog. Both route to rateAndReturn
        // or dismissRating through their listeners.
        if (TestABConfigHelper.isRateDialogStyleTwo()) {
            GoogleRateDialog googleRateDialog = new GoogleRateDialog(activity);
            googleRateDialog.setCallBack(new RatingChoiceListener(activity, callback));
        } else {
            RatingDialog dialog = new RatingDialog(activity, "free_to_use");
            dialog.setSubmitListener(new StarRatingListener(activity, callback));
            dialog.show();
        }
    }

    private final void showSnsLoginDialog(Activity activity, final ProUpsellCallback callback) {
        // Share images and link are chosen by country code. Because LoginResultListener reopens
        // this dialog on an error or a completed share, it keeps coming back until a share starts
        // or the user cancels.
        FreeUseShareDialog freeUseShareDialog = new FreeUseShareDialog(activity, ShareConfig.companion.getShareResIds(DeviceHelper.getCountryCode()), ShareConfig.companion.getShareLink(DeviceHelper.getCountryCode()), new LoginResultListener(callback, activity));

        freeUseShareDialog.showDialog();
    }

    private final void openMarketForRating(Activity activity, ProUpsellCallback callback) {
        // Opens this app's own store page, then after 2000 ms on the main thread
        // PurchaseGrantConsumer grants the unlock, whether or not a rating was left.
        RateUtils.launchMarket(activity, activity.getPackageName());
        Observable.timer(2000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PurchaseGrantConsumer(callback));
    }

    private final void skipRatingAndNotify(Activity activity, ProUpsellCallback callback) {
        // The decline path: onCancel runs first, then a feedback email is prepared with a null
        // second argument.
        if (callback != null) {
            callback.onCancel();
        }
        RateUtils.sendFeedbackEmail(activity, null);
    }
}
