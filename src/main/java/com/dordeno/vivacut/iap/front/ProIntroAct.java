/*
 * Shows a full-screen Pro subscription introduction that lists premium features and offers one
 * purchase button for a single SKU. onCreate runs in a fixed order: router injection fills
 * closeTime and fromParams, a layout is chosen by isAbroadUser, then button text, click listeners,
 * the feature list and a delayed close button are set up, and show events are logged. The SKU
 * comes from getSkuId, which is read again for every event and purchase, so all of them refer to
 * the same product while the new-user config stays unchanged. The button either pays directly or
 * opens the Pro home, depending on the build flavor, and finish records how the screen was left
 * before posting an EmptyResult. Rx timers share compositeDisposable, which is disposed in onPause
 * once the activity is finishing.
 */
package com.dordeno.vivacut.iap.front;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.vivacut.iap.IapServiceHolder;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.check.sku.SkuConstants;
import com.dordeno.vivacut.iap.model.EmptyResult;
import com.dordeno.vivacut.iap.label.VipGoodsManager;
import com.dordeno.vivacut.iap.track.KeyValueStore;
import com.dordeno.vivacut.iap.track.ProEventReporter;
import com.dordeno.vivacut.iap.dialog.SkuGroupChecker;
import com.dordeno.vivacut.iap.utils.ArrowAnimtorHelper;
import com.dordeno.vivacut.iap.utils.SubscriptionPeriod;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.jallarix.vivaiap.payment.PayListener;
import com.dordeno.jallarix.vivaiap.payment.PayResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class ProIntroAct extends AppCompatActivity implements ViewStateCheck {

    /**
     * Raw extra parsed with Integer.parseInt wherever it is used, so a non-numeric value throws in
     * onCreate; null selects the defaults, 3 for the close-button delay and 6 for the reported
     * time.
     */
    public String closeTime;

    /**
     * Source tag from the intent; it is only checked for the substring "lauch_promo_auto_enter"
     * and sent as the show event's from value, with null sent as an empty string.
     */
    public String fromParams;
    private Disposable closeTimerDisposable;
    /**
     * Holds the close-button timer and the protect-card hide timer so both are disposed together
     * when the screen finishes.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set when the purchase button is pressed and never reset; finish reports "bePro" instead of
     * "close" when it is true, even if the payment did not go through.
     */
    private boolean tryFreeClicked;
    private boolean payFailed;
    /**
     * Registered as a lifecycle observer in initViews, so it receives this activity's lifecycle
     * events.
     */
    public ArrowAnimtorHelper arrowAnimHelper;
    // Views looked up by id, cached after the first lookup
    private HashMap<Integer, View> viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run before anything reads closeTime or fromParams, because the generated injector
        // fills them from the intent.
        ARouter.getInstance().inject(this);
        // Both layouts need the ids used unconditionally below (tv_btn_tryFree, btn_tryFree,
        // fl_close, id_recyclerview, iv_anim_arrow), or the casts and calls on a null view throw;
        // tv_leaf_title and fl_gp_protect are used only on the abroad path.
        if (isAbroadUser()) {
            setContentView(R.layout.activity_proitems_introduce_abroad);
        } else {
            setContentView(R.layout.activity_proitems_introduce_demo);
        }

        ComponentManager.getComponent(IAppService.class).fitSystemUi(this, null);

        initViews();
        setupLeafTitle();
        setClickListeners();
        setupRecyclerView();
        // The close button appears after closeTime, or 3 when the extra is absent, so an extra of
        // "5" gives 5; a returned timer is tracked so it is disposed on finish.
        closeTimerDisposable = ProIntroAnimHelper.showAfterDelay((FrameLayout) findViewCached(R.id.fl_close), closeTime != null ? Integer.parseInt(closeTime) : 3);
        if (closeTimerDisposable != null) {
            compositeDisposable.add(closeTimerDisposable);
        }
        KeyValueStore.SubscribeEntranceStore.log("guidance_list");
        // The reported time comes from getCloseTime, whose default is 6, so without the extra the
        // close button waits 3 while the event records 6.
        reportShowEvent(fromParams == null ? "" : fromParams, getCloseTime());
        ProIntroTracker.trackEnter(this, "guidance_list");
        // Records the same SKU that the purchase button will buy.
        IapServiceHolder.getService().recordTemplateIds("guidance_list", new String[]{getSkuId()});

        AppInstrumentation.onActivityCreateEnd();

    }

    /**
     * True only on builds that are not the dome flavor and where AppConfigProxy.isNewUserGuideGp
     * is on; it picks the layout and decides whether setupLeafTitle does anything.
     */
    private boolean isAbroadUser() {
        return (!DeviceHelper.isDomeFlavor()) && (AppConfigProxy.isNewUserGuideGp());
    }

    private void setupLeafTitle() {
        if (!isAbroadUser()) {
            return;
        }
        TextView textView = (TextView) findViewCached(R.id.tv_leaf_title);
        // Inserts a number from randomNumberString(86000, 126000) into the localized text, then
        // colors only that number by locating it in the formatted string.
        String random = ProIntroAnimHelper.randomNumberString(86000, 126000);
        String format = getResources().getString(R.string.ve_pro_intro_people_joined, random);
        int start = format.indexOf(random);
        int end = start + random.length();
        SpannableString ss = new SpannableString(format);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#E2A14E")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        // Deferred until the main looper is idle, after the first layout work; returning false
        // removes the handler, so the protect card animates only once.
        Looper.myQueue().addIdleHandler(() -> {
            triggerGpProtect();
            return false;
        });
    }

    /**
     * Slides the protect card in, and only after the slide completes schedules it to hide after 3,
     * keeping that timer in the shared disposable; the null check covers the non-abroad layout.
     */
    private void triggerGpProtect() {
        CardView cardView = (CardView) findViewCached(R.id.fl_gp_protect);
        if (cardView != null) {
            ProIntroAnimHelper.slideDownAndRun(cardView, () -> {
                Disposable subscription = ProIntroAnimHelper.hideAfterDelay(cardView, 3);
                if (subscription != null) {
                    getCompositeDisposable().add(subscription);
                }
            });
        }
    }

    /**
     * Used only for reporting; its default of 6 differs from the 3 used for the close-button
     * delay.
     */
    private int getCloseTime() {
        return closeTime != null ? Integer.parseInt(closeTime) : 6;
    }

    private void initViews() {
        // Marks the screen as shown before any view setup runs.
        AppServiceHelper.setProIntroActHasShowed();
        TextView tryFreeButton = (TextView) findViewCached(R.id.tv_btn_tryFree);
        tryFreeButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        VipGoods product = ProManager.getInstance().getSkuInfo(getSkuId());

        // Button text depends on user type and flavor: non-organic users outside the dome flavor
        // get try-free text when the product has a trial, otherwise continue; organic users
        // outside the dome flavor get a trial-days or continue text plus a renewal tip;
        // dome-flavor builds keep the layout's default text.
        if (IapRouter.isNoneOrganicUser() && !DeviceHelper.isDomeFlavor()) {
            if (product != null && product.hasFreeTrial()) {
                TextView textView = (TextView) findViewCached(R.id.tv_btn_tryFree);
                textView.setText(getResources().getString(R.string.ve_front_purchase_try_free));
            } else {
                TextView textView = (TextView) findViewCached(R.id.tv_btn_tryFree);
                textView.setText(getResources().getString(R.string.iap_str_pro_home_item_continue));
            }
        } else {
            if (!IapRouter.isNoneOrganicUser() && !DeviceHelper.isDomeFlavor()) {
                if (product != null && product.hasFreeTrial()) {
                    int trialDays = product.getFreeTrialDays();
                    String periodName = product.getSubscriptionPeriod();
                    TextView textView = (TextView) findViewCached(R.id.tv_btn_tryFree);
                    // A product with 3 free-trial days, for example, fills the string with "3".
                    textView.setText(getResources().getString(R.string.iap_str_pro_intro_new_free_trial, String.valueOf(trialDays)));

                    TextView bottomTip = (TextView) findViewCached(R.id.tv_bottom_tip);
                    bottomTip.setVisibility(View.VISIBLE);
                    // Only yearly and monthly SKUs get renewal text; any other SKU leaves the tip
                    // visible with the layout's own text.
                    if (SkuGroupChecker.isYearlyPro(product.getId())) {
                        TextView bottomText = (TextView) findViewCached(R.id.tv_bottom_tip);
                        bottomText.setText(getResources().getString(R.string.iap_str_pro_intro_renew_cancel, periodName));
                    } else if (SkuGroupChecker.isMonthlyPro(product.getId())) {
                        TextView bottomText = (TextView) findViewCached(R.id.tv_bottom_tip);
                        bottomText.setText(getResources().getString(R.string.iap_str_pro_intro_renew_month_cancel, periodName));
                    }
                } else {
                    // When no product info is available, id and periodName are null and are passed
                    // as is to the SKU checks and the string format.
                    String id = product != null ? product.getId() : null;
                    // A one-time purchase gets the continue text and no renewal tip.
                    if (SkuGroupChecker.isOneTimePurchase(id)) {
                        TextView textView = (TextView) findViewCached(R.id.tv_btn_tryFree);
                        textView.setText(getResources().getString(R.string.iap_str_pro_home_item_continue));
                    } else {
                        String periodName = product != null ? product.getSubscriptionPeriod() : null;
                        TextView textView = (TextView) findViewCached(R.id.tv_btn_tryFree);
                        textView.setText(getResources().getString(R.string.iap_str_pro_home_item_continue));

                        TextView bottomTip = (TextView) findViewCached(R.id.tv_bottom_tip);
                        bottomTip.setVisibility(View.VISIBLE);
                        if (SkuGroupChecker.isYearlyPro(product != null ? product.getId() : null)) {
                            TextView bottomText = (TextView) findViewCached(R.id.tv_bottom_tip);
                            bottomText.setText(getResources().getString(R.string.iap_str_pro_intro_renew_cancel, periodName));
                        } else if (SkuGroupChecker.isMonthlyPro(id)) {
                            TextView bottomText = (TextView) findViewCached(R.id.tv_bottom_tip);
                            bottomText.setText(getResources().getString(R.string.iap_str_pro_intro_renew_month_cancel, periodName));
                        }
                    }

                }

            }
        }

        // Registering the helper as an observer ties the arrow animation to this activity's
        // lifecycle.
        arrowAnimHelper = new ArrowAnimtorHelper(this, (ImageView) findViewCached(R.id.iv_anim_arrow));
        getLifecycle().addObserver(arrowAnimHelper);
    }

    @Override
    protected void onResume() {
        // Instrumentation calls bracket each super call, so the trace measures only the
        // framework's lifecycle work.
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    protected void onRestart() {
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

    private void setClickListeners() {
        // Closing goes through finish, which sends the close and page-show events.
        findViewCached(R.id.fl_close).setOnClickListener((view) -> {
            finish();
        });

        // Events are logged before branching, and tryFreeClicked is set before startPurchase,
        // because a successful payment calls finish, which reads the flag.
        findViewCached(R.id.btn_tryFree).setOnClickListener((view) -> {
            KeyValueStore.ProFromStore.log("guidance_list");
            reportClickEvent("try_for_free");
            ProIntroTracker.trackPurchaseClick(this, "guidance_list", getSkuId());
            ProEventReporter.reportButtonClickNew(getSkuId());

            tryFreeClicked = true;
            if (!DeviceHelper.isDomeFlavor()) {
                startPurchase();
                // The template info uses the same SKU and its period name, recorded right after
                // the payment starts.
                IapServiceHolder.getService().setTemplateInfo("guidance_list", getSkuId(), SubscriptionPeriod.Companion.periodName(getSkuId()));
            } else {
                // Dome-flavor builds open the Pro home instead of paying here, and this screen
                // finishes only if the result reports the user as pro.
                IapRouter.launchProHome(getApplicationContext(), "Home_Pro_intro", new IapRouter.ProIntroListener() {
                    @Override
                    public void onResult(boolean pro) {
                        if (pro) {
                            ProIntroAct.this.finish();
                        }
                    }
                });

            }
        });
    }

    /**
     * Starts a payment through the "pay_channel_google" channel for the current SKU; success
     * finishes the screen, failure only sets payFailed and leaves the screen open, and exceptions
     * thrown while starting are swallowed.
     */
    private void startPurchase() {
        try {
            ProManager.getInstance().pay(this, "pay_channel_google", getSkuId(), new PayListener() {
                @Override
                public void onPayResult(PayResult payResult, String extraStr) {

                    if (payResult.isSuccess()) {
                        ProIntroAct.this.finish();
                    } else {
                        if (!payFailed) {
                            payFailed = true;
                        }
                    }
                }

                // Extra data sent along with the purchase request
                @Override
                public JSONObject getExtra() {
                    // Builds an object with DUID and From, then adds "extend" holding the JSON
                    // text of those fields, so the result is
                    // {"DUID":…,"From":"guidance_list","extend":"{\"DUID\":…,\"From\":\"guidance_list\"}"};
                    // if the DUID put throws, From is skipped too, and an outer failure returns
                    // null.
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("DUID", DeviceHelper.getDuid());
                            jsonObject.put("From", "guidance_list");
                        } catch (Exception ignored) {
                        }
                        jsonObject.put("extend", jsonObject.toString());

                    } catch (Exception e) {
                        jsonObject = null;
                    }
                    return jsonObject;
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the first new-user goods config when any exist; otherwise non-organic users get
     * "yearly_pro_fb" and other users SkuConstants.yearlySku. It is read fresh on each call rather
     * than cached.
     */
    private String getSkuId() {
        List<VipGoodsConfig> configs = VipGoodsManager.Companion.getInstance().getNewUserVipGoodsConfigs();
        boolean isEmpty = configs == null || configs.isEmpty();
        String skuId = isEmpty ? (IapRouter.isNoneOrganicUser() ? "yearly_pro_fb" : SkuConstants.yearlySku) : configs.get(0).goodsId;
        return skuId;
    }

    /**
     * Disposal happens only when finishing, so a pause for another screen or a dialog keeps the
     * timers running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing() && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Runs on each exit in this code (close button, successful payment, pro result from the Pro
     * home). It always returns RESULT_OK with the original intent and sends the close events
     * however the screen ended, then the page-show event marked "bePro" or "close".
     */
    @Override
    public void finish() {
        setResult(RESULT_OK, getIntent());
        reportClickEvent("close");
        reportCloseEvent();
        HashMap<String, String> params = new HashMap<>();
        params.put("Click", tryFreeClicked ? "bePro" : "close");
        UserBehaviourHelper.onKVEvent("Subscription_Pro_Home_Page_Show", params);

        // Lets EventBus subscribers know that this screen has closed.
        EventBus.getDefault().post(new EmptyResult());
        super.finish();
    }

    /**
     * The divider is added only when its drawable resolves, so a missing drawable leaves the list
     * without dividers.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) this.findViewCached(R.id.id_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ArrayList<ProIntroRecycleViewAdaptor.ProIntroItem> privilegeItems = buildPrivilegeItems();
        recyclerView.setAdapter(new ProIntroRecycleViewAdaptor(this, privilegeItems));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.iap_pro_intro_item_individer);
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    /**
     * Insertion order is display order. The adjust row appears only for non-organic users and the
     * music row only when isMusicPro, so the list has 9 rows at least and 11 at most.
     */
    private ArrayList<ProIntroRecycleViewAdaptor.ProIntroItem> buildPrivilegeItems() {
        ArrayList<ProIntroRecycleViewAdaptor.ProIntroItem> items = new ArrayList<>();
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_4k, R.string.xy_vivacut_subscribe_introduce_4k));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_fx, R.string.iap_str_pro_home_privilege_glitch));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_transition, R.string.iap_str_pro_home_privilege_advanced_transition));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_filter, R.string.iap_str_pro_home_privilege_advanced_filter));
        if (IapRouter.isNoneOrganicUser()) {
            items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_adjust, R.string.iap_str_pro_intro_adjust));
        }
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_blending, R.string.iap_str_pro_home_privilege_overlay));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_color_curve, R.string.ve_param_adjust_curve_title));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_watermark, R.string.iap_str_pro_home_privilege_watermark));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_layerlimit, R.string.iap_str_pro_home_privilege_more_layers));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_5min, R.string.iap_str_pro_home_privilege_duration_limit));
        if (AppConfigProxy.isMusicPro()) {
            items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_music, R.string.iap_str_pro_home_music));
        }
        return items;
    }

    /**
     * Sent only when the screen was opened by promo auto-enter; the which value goes under the key
     * "witch".
     */
    private void reportClickEvent(String which) {
        if (isFromPromoAutoEnter()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("witch", which);
            params.put("SKU_id", getSkuId());
            UserBehaviourHelper.onKVEvent("Media_Buy_Forward_Pro_Page_Click", params);
        }
    }

    /**
     * Sent with empty params to both behaviour analytics and AppsFlyer, whatever the entry source.
     */
    private void reportCloseEvent() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourHelper.onKVEvent("Subscription_Tips_Close", params);
        AppsflyerHelper.recordEvent(this, "Subscription_Tips_Close", params);
    }

    /**
     * Sent only when the screen was opened by promo auto-enter, with the parsed close time and the
     * current SKU.
     */
    private void reportShowEvent(String from, int closeTime) {
        if (isFromPromoAutoEnter()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", from);
            params.put("time", "" + closeTime);
            params.put("SKU_id", getSkuId());
            UserBehaviourHelper.onKVEvent("Media_Buy_Forward_Pro_Page_Show", params);
        }
    }

    /**
     * A plain substring test on fromParams; null gives false.
     */
    public final boolean isFromPromoAutoEnter() {
        if (fromParams != null) {
            return fromParams.contains("lauch_promo_auto_enter");
        }
        return false;
    }

    /**
     * Left empty, so the back key does not close the screen and the user has to wait for the close
     * button.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * All three ViewStateCheck queries return false.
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
     * Creates the cache on first use and stores each lookup by id. A null result is stored but
     * counts as not cached, so the next call looks it up again, and calls made before
     * setContentView would not cache a stale null.
     */
    public View findViewCached(int id) {
        if (viewCache == null)
            viewCache = new HashMap<>();
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Gives the protect-card animation access to the same disposable, so its hide timer is
     * disposed with the others.
     */
    public final CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }
}
