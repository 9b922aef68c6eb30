/*
 * Shows the pro subscription intro: a fixed list of pro features, a title and text carrying the
 * build's app name, a skip link, and a purchase button with price text. Creating the screen logs
 * an entry event, registers for EventBus refreshes and records the chosen product id. Tapping
 * purchase either opens the retrieve dialog or starts a payment whose result PayResultCallback
 * handles, closing the screen on success. getProductId is the one source of the product used for
 * display, tracking and payment, and bShowRetryDialog is state shared with PayResultCallback.
 */
package com.dordeno.vivacut.iap.front;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.layout.LayoutChangeListener;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;
import com.dordeno.vivacut.device.AppKeyHelper;
import com.dordeno.vivacut.iap.IapListener;
import com.dordeno.vivacut.iap.IapServiceHolder;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.check.sku.SkuConstants;
import com.dordeno.vivacut.iap.label.SkuTextFormatter;
import com.dordeno.vivacut.iap.label.VipGoodsManager;
import com.dordeno.vivacut.iap.model.EmptyRecord;
import com.dordeno.vivacut.iap.track.EmptyTracker;
import com.dordeno.vivacut.iap.track.KeyValueStore;
import com.dordeno.vivacut.iap.utils.SubscriptionPeriod;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProIntroduceActivity extends BaseConfigurationActivity implements LayoutChangeListener, ViewStateCheck {

    private RecyclerView proContentRecycler;
    private TextView skipTextView;
    private TextView contentTextView;
    private TextView timeTextView;
    private TextView freeTextView;
    private TextView titleTextView;
    private ProIntroduceAdapter adapter;
    /**
     * Read and set by PayResultCallback. It starts false and becomes true once the retrieve dialog
     * has been shown; nothing here resets it.
     */
    boolean bShowRetryDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and ends with onActivityCreateEnd as the last
        // step, so the whole creation is measured.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_introduce);
        HashMap<String, String> enterEventData = new HashMap<>();
        enterEventData.put("from", "guidance_list");
        UserBehaviourHelper.onKVEvent("Subscription_Tips_Enter", enterEventData);
        // Paired with unregister in onDestroy; onSkuReload and onNewUserVipGoodsLoad receive
        // events only while registered.
        EventBus.getDefault().register(this);
        ProManager.getInstance().restoreProInfo();
        initViews();
        SharedPrefs sharedPrefs = SharedPrefFactory.newInstance(getApplicationContext(), "app_share_pref");
        KeyValueStore.SubscribeEntranceStore.log("guidance_list");
        // Stores false under show_pro_introduce in the app_share_pref store on every creation of
        // this screen.
        sharedPrefs.setBoolean("show_pro_introduce",false);

        // The IAP service may be absent, and then no template id is recorded.
        if (IapServiceHolder.getService() != null) {
            IapServiceHolder.getService().recordTemplateIds("guidance_list", new String[]{getProductId()});
        }
        AppInstrumentation.onActivityCreateEnd();
    }

    private void initViews() {
        proContentRecycler = findViewById(R.id.pro_content_rel);
        adapter = new ProIntroduceAdapter(this);
        proContentRecycler.setLayoutManager(new LinearLayoutManager(this));
        proContentRecycler.setAdapter(adapter);
        // The feature list never changes, so the adapter is not refreshed again later.
        adapter.notifyDataSetChanged();
        skipTextView = findViewById(R.id.pro_skip_tv);
        skipTextView.setOnClickListener(new SkipClickListener(this));

        titleTextView = findViewById(R.id.pro_title_tv);
        contentTextView = findViewById(R.id.pro_content_tv);
        String title = getResources().getString(R.string.ve_iap_intro_welcome_use_pro);
        String content = getResources().getString(R.string.subscribe_pro_introduce_experience_description);
        String appName = AppHolder.getApplication().getString(R.string.app_name);
        // The texts name the default product; show this build's app name instead
        titleTextView.setText(title.replace("VivaCut",appName));
        contentTextView.setText(content.replace("VivaCut",appName));
        freeTextView = findViewById(R.id.pro_free_tv);
        // Purchase taps pass through ClickThrottle to FreeClickListener and then to onFreeClick;
        // the skip link uses a plain listener.
        ClickThrottle.throttleClicks(new FreeClickListener(this), new View[]{freeTextView});
        timeTextView = findViewById(R.id.pro_time_tv);
        // Must stay after freeTextView and timeTextView are looked up, since refreshPriceButtons
        // writes to both.
        refreshPriceButtons();
        adjustLayoutPadding();
    }

    final void onSkipClick(View view) {
        closeActivity();
    }

    /**
     * When the Huawei pay channel is supported, only the retrieve dialog is shown, with an empty
     * listener, and no payment starts here; otherwise the purchase flow runs.
     */
    final void onFreeClick(View view) {
        if (ProManager.getInstance().isPayChannelSupported("pay_channel_huawei")) {
            ProManager.getInstance().showRetrieveDialog(this, new IapListener() { });
        } else {
            startPurchase();
        }
    }

    private void startPurchase() {
        // A user who is already pro just leaves the screen, with no event or payment.
        if (IapRouter.isProUser()) {
            closeActivity();
        } else {
            String productId = getProductId();
            HashMap<String, String> eventData = new HashMap<>();
            eventData.put("item", productId);
            eventData.put("from", "guidance_list");
            UserBehaviourHelper.onKVEvent("Subscription_Tips_Btn_Click", eventData);
            if (IapServiceHolder.getService() != null) {
                // Template info records the product and its period name before payment starts.
                IapServiceHolder.getService().setTemplateInfo("guidance_list", productId, SubscriptionPeriod.periodName(productId));
            }

            // The channel follows the build flavor, not isPayChannelSupported as in onFreeClick.
            String payChannel = isHuaweiChannel() ? "pay_channel_huawei" : "pay_channel_google";
            // Any exception from pay is dropped and the screen stays open.
            try {
                ProManager.getInstance().pay(this, payChannel, productId, new PayResultCallback(this));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Huawei builds always use SkuConstants.yearlySku. Other builds take the goodsId of the first
     * new-user goods config. With no configs, a non-organic user gets yearly_pro_nonorganic and
     * everyone else gets yearlySku. Display, tracking and payment all call this, so they agree as
     * long as the config list does not change between calls.
     */
    final String getProductId() {
        String productId = SkuConstants.yearlySku;
        if (!isHuaweiChannel()) {
            List<VipGoodsConfig> vipGoodsConfigList = VipGoodsManager.Companion.getInstance().getNewUserVipGoodsConfigs();
            if (vipGoodsConfigList != null && vipGoodsConfigList.size() > 0) {
                productId = vipGoodsConfigList.get(0).goodsId;
            } else if (IapRouter.isNoneOrganicUser()) {
                productId = "yearly_pro_nonorganic";
            }
        }
        return productId;
    }

    private boolean isHuaweiChannel() {
        // True only when the current flavor string equals the Huawei flavor's.
        return AppKeyHelper.getCurrentFlavor().equals(DeviceFlavor.HuaWei.getFlavor());
    }

    final void closeActivity() {
        finish();
    }

    /**
     * Sets the purchase button and notice texts. With new-user configs and sku details for
     * getProductId, both texts come from SkuTextFormatter, using the first config's button text
     * type and sub text. Otherwise a non-organic user sees no change. An organic user gets the
     * restricted button title, and the notice shows the subscription period only when sku details
     * exist. This runs at creation and again on each EventBus refresh event.
     */
    private void refreshPriceButtons() {
        List<VipGoodsConfig> vipGoods = VipGoodsManager.Companion.getInstance().getNewUserVipGoodsConfigs();
        VipGoods skuInfo = ProManager.getInstance().getSkuInfo(getProductId());
        if (vipGoods != null && vipGoods.size() > 0 && skuInfo != null) {
            VipGoodsConfig vipGoodsConfig = vipGoods.get(0);
            SkuTextFormatter formatter = new SkuTextFormatter();
            freeTextView.setText(formatter.getActionText(this, vipGoodsConfig.btnTextType, skuInfo));
            timeTextView.setText(formatter.getNoticeText(this, vipGoodsConfig.subBtnText, skuInfo));
        } else {
            // Non-organic status is read from the editor component here, while getProductId asks
            // IapRouter.
            boolean nonOrganicUser = isNonOrganicUser();
            if (!nonOrganicUser) {
                freeTextView.setText(R.string.ve_subscribe_restricted_buttontitle);
                final int timeTextRid = R.string.iap_str_pro_intro_renew_cancel;
                if (skuInfo != null) {
                    timeTextView.setText(String.format(getResources().getString(timeTextRid), skuInfo.getSubscriptionPeriod()));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops refresh events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both subscriptions run on the main thread, since refreshPriceButtons sets view text.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onSkuReload(EmptyRecord event) {
        refreshPriceButtons();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onNewUserVipGoodsLoad(EmptyTracker event) {
        refreshPriceButtons();
    }

    /**
     * Returns false when no editor component is registered.
     */
    private static boolean isNonOrganicUser() {
        IEditorService service = ComponentManager.getComponent(IEditorService.class);
        if (service != null) {
            return service.getIsNoneOrganicUser();
        } else {
            return false;
        }
    }

    /**
     * On wide screens, content is centred with a third of the screen width as side padding on each
     * side. For example, 1800 px wide gives 600 px on each side and leaves 600 px in the middle.
     * Narrow screens use 35dp padding and 36dp button margins. Both keep a 56dp bottom margin
     * under the purchase button, and the cast requires that button to sit in a RelativeLayout.
     */
    private void adjustLayoutPadding() {
        LinearLayout titleLayout = findViewById(R.id.pro_title_ll);
        RecyclerView recyclerView = findViewById(R.id.pro_content_rel);
        TextView freeTv = findViewById(R.id.pro_free_tv);
        int timeTvHeight = DimenUtils.dpToPx(56);
        if (ScreenUtils.isWideScreen(this)) {
            int padding = ScreenUtils.getScreenWidth(this) / 3;
            titleLayout.setGravity(Gravity.CENTER);
            titleLayout.setPadding(padding, 0, padding, 0);
            recyclerView.setPadding(padding, 0, padding, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) freeTv.getLayoutParams();
            params.setMargins(padding, 0, padding, timeTvHeight);
            freeTv.setLayoutParams(params);
        } else {
            int horizontalPadding = DimenUtils.dpToPx(35);
            int horizontalMargin = DimenUtils.dpToPx(36);
            titleLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            titleLayout.setGravity(Gravity.START);
            recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) freeTv.getLayoutParams();
            params.setMargins(horizontalMargin, 0, horizontalMargin, timeTvHeight);
            freeTv.setLayoutParams(params);
        }
    }

    @Override
    public void onLayoutReady() {
        adjustLayoutPadding();
    }

    /**
     * All three ViewStateCheck methods report false.
     */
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

    /**
     * Each lifecycle override wraps its super call in begin and end instrumentation calls.
     */
    @Override
    protected void onRestart() {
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
