/*
 * Abstract purchase screen fragment whose subclass supplies only the layout id. onCreate registers
 * it on EventBus and asks ProManager to restore purchase info, and onViewCreated binds the SKU
 * list and wires the close, restore, purchase and avatar views. Picking a SKU stores it in
 * currentSkuId and redraws the purchase button; a purchase then goes through a privacy check to
 * doPurchase, which picks a pay channel and calls ProManager.pay. EventBus callbacks refresh the
 * button, finish a pending restore and react to login results, sharing pendingRestore,
 * googleLoginRequired and paused. Subscriptions live in compositeDisposable and are cleared in
 * onDestroy.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.huawei.agconnect.apms.instrument.FragmentInstrumentation;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.vivacut.device.AppKeyHelper;
import com.dordeno.vivacut.iap.IapListener;
import com.dordeno.vivacut.iap.IapServiceHolder;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.dialog.RetrieveDialogLauncher;
import com.dordeno.vivacut.iap.model.CofferResult;
import com.dordeno.vivacut.iap.model.EmptyPayload;
import com.dordeno.vivacut.iap.model.EmptyRecord;
import com.dordeno.vivacut.iap.model.PurchaseResult;
import com.dordeno.vivacut.iap.model.PurchaseStatus;
import com.dordeno.vivacut.iap.home.ProHomeData;
import com.dordeno.vivacut.iap.home.adapter.ProHomeSkuLegallyAdapter;
import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;
import com.dordeno.vivacut.iap.home.view.DomesticPayChannelChooser;
import com.dordeno.vivacut.iap.track.KeyValueStore;
import com.dordeno.vivacut.iap.track.ProEventReporter;
import com.dordeno.vivacut.iap.utils.ArrowAnimtorHelper;
import com.dordeno.vivacut.iap.utils.SubscriptionPeriod;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.event.ProHomeOpenEvent;
import com.dordeno.vivacut.router.event.RouterResult;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.IapSwitches;
import com.dordeno.vivacut.router.user.UserCenter;
import com.dordeno.vivacut.router.user.UserInfo2;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.jallarix.vivaiap.payment.PayObserver;
import com.dordeno.jallarix.vivaiap.payment.PayResult;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Every layout returned by getLayoutId must contain the ids looked up here, because most lookups
 * are used without a null check; only the arrow view is checked.
 */
public abstract class BaseProHomeFragment extends Fragment {
    protected View rootView;
    /**
     * SKU the purchase button acts on; set by refreshPurchaseState, including for SKUs ProManager
     * does not know.
     */
    protected String currentSkuId;

    protected ProHomeSkuLegallyAdapter skuAdapter;

     // 标记想要恢复购买，但是需要先登陆
    private boolean pendingRestore = false;

    /**
     * Set by onPurchaseRequesterFail and cleared on the next successful login result, which then
     * retries restoreProInfo.
     */
    private boolean googleLoginRequired = false;
    /**
     * True between onPause and onResume; onPurchaseReload copies it into the IapSwitches event it
     * receives.
     */
    private boolean paused = false;
    private String fromSource = null;
    private String extend = null;
    /**
     * Assigned but never read inside this class.
     */
    private boolean emptyVipTipShown;
    /**
     * Holds the result of the last retrieve dialog launch, so a failed payment reopens the dialog
     * only if no earlier launch returned true.
     */
    private boolean errorDialogShown;

    /**
     * Looked up lazily by updatePayChannelVisibility, so doPurchase sees null until a SKU list has
     * been bound at least once.
     */
    private DomesticPayChannelChooser payChannelChooser;

    /**
     * Holds the privacy dialog and delayed restore subscriptions so onDestroy can drop them
     * together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Built once on the first failed login after a pending restore, then reused so one dialog
     * instance is never stacked.
     */
    private Dialog loginDialog = null;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instrumentation begin and end calls bracket only the inflation, so the timing covers
        // layout inflation.
        FragmentInstrumentation.onCreateViewFragmentBegin(getClass().getName(),
                "com.dordeno.vivacut.iap.home.fragment.BaseProHomeFragment");
        // Inflated without attaching; the fragment manager adds the view, and rootView is the root
        // for every later findViewById.
        rootView = inflater.inflate(getLayoutId(), container, false);
        FragmentInstrumentation.onCreateViewFragmentEnd(getClass().getName(),
                "com.dordeno.vivacut.iap.home.fragment.BaseProHomeFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NestedScrollView scrollView = rootView.findViewById(R.id.iap_home_scroll);
        View purchaseShadow = rootView.findViewById(R.id.iap_home_purchase_shadow);

        // Re-evaluated on every layout change of the scroll view, so the shadow tracks content
        // that grows when the SKU list loads.
        scrollView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            updatePurchaseShadowVisibility(scrollView, purchaseShadow, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });

        // The SKU list is bound before click listeners, so the purchase button visibility is set
        // before its listener is attached.
        loadSkuList();
        initClickListeners();

        // Arguments are read after the views are bound; fromSource is only needed later, when
        // onPause reports the purchase status.
        fromSource = getArguments().getString("iap_from_params");
        extend = getArguments().getString("extend");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Posted before super.onCreate and before this fragment registers, so this instance never
        // receives its own open event.
        EventBus.getDefault().post(new ProHomeOpenEvent());
        super.onCreate(savedInstanceState);
        ComponentManager.getComponent(IAppService.class).fitSystemUi(getActivity(), null);
        ProEventReporter.reportProEnter();
        // Registration must precede restoreProInfo and the EmptyPayload post so events they
        // trigger can reach this fragment's subscribers.
        EventBus.getDefault().register(this);
        ProManager.getInstance().restoreProInfo();
        EventBus.getDefault().post(new EmptyPayload());
    }

    /**
     * Compares the first child's full height, margins included, with the scroll view's inner
     * height. Example: child 900 plus margins 10 and 10 gives 920, and a 1000 high view with 40
     * padding each side gives 920, so it does not overflow because the test is strictly greater.
     */
    private boolean isContentOverflowing(NestedScrollView scrollView) {
        boolean overflowing = false;
        int childCount = scrollView.getChildCount();
        if (childCount > 0) {
            View view = scrollView.getChildAt(0);
            // NestedScrollView is a FrameLayout, so its child carries FrameLayout.LayoutParams and
            // this cast holds.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            int height = view.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            int scrollViewHeight = scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
            overflowing = height > scrollViewHeight;
        }
        return overflowing;
    }

    /**
     * Shows the shadow only when the content is taller than the viewport; the layout bounds passed
     * in are ignored.
     */
    final void updatePurchaseShadowVisibility(NestedScrollView scrollView, View purchaseShadow, View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int visibility = View.INVISIBLE;
        if (isContentOverflowing(scrollView)) {
            visibility = View.VISIBLE;
        }
        // Sets the visibility only when it changes, avoiding a redundant relayout on each layout
        // pass.
        if (purchaseShadow.getVisibility() != visibility) {
            purchaseShadow.setVisibility(visibility);
        }
    }

    private void loadSkuList() {
        List<ProHomeSkuEntity> skuList = ProHomeData.getProHomeSkus();
        bindSkuList(skuList);
    }

    /**
     * Empty or null input hides the pay channel chooser and purchase button and leaves any earlier
     * adapter in place.
     */
    protected void bindSkuList(List<ProHomeSkuEntity> skuList) {
        if (skuList == null || skuList.isEmpty()) {
            updatePayChannelVisibility(false);
            return;
        }

        String[] skuArr = new String[skuList.size()];
        for (int i = 0; i < skuList.size(); i++) {
            skuArr[i] = skuList.get(i).skuId;
        }
        // Records the displayed SKU ids under the same template key that doPurchase later passes
        // to setTemplateInfo.
        IapServiceHolder.getService().recordTemplateIds("pro_home", skuArr);

        updatePayChannelVisibility(true);

        RecyclerView skuView = rootView.findViewById(R.id.iap_home_sku_rv);
        skuView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Falls back to the primary SKU; the first SKU in list order whose info says it is default
        // selected overrides it.
        String defaultSku = ProHomeData.getPrimarySkuId();
        for (ProHomeSkuEntity tmpSku : skuList) {
            if (ProManager.getInstance().getSkuInfo(tmpSku.skuId).isDefaultSelected()) {
                defaultSku = tmpSku.skuId;
                break;
            }
        }
        // The adapter calls selectSku with the chosen id, which is how currentSkuId gets its first
        // value.
        skuAdapter = new ProHomeSkuLegallyAdapter(getActivity(), defaultSku, skuList, this::selectSku);
        skuView.setAdapter(skuAdapter);
    }

    /**
     * Reports a click only for a non-empty id different from the current one; selecting the same
     * SKU twice reports once, but the button is refreshed each time.
     */
    final void selectSku(String skuId) {
        if (!TextUtils.isEmpty(skuId) && !skuId.equals(currentSkuId)) {
            ProEventReporter.reportButtonClick(skuId);
        }
        refreshPurchaseState(skuId);
    }

    protected void updatePayChannelVisibility(boolean shouldWithPayChannel) {
        if (payChannelChooser == null) {
            payChannelChooser = rootView.findViewById(R.id.iap_home_pay_channel);
        }
        // The chooser appears only on the domestic flavor and only when SKUs exist; elsewhere it
        // is GONE and takes no space.
        payChannelChooser.setVisibility(shouldWithPayChannel && DeviceHelper.isDomeFlavor() ? View.VISIBLE : View.GONE);
        setPurchaseButtonVisible(shouldWithPayChannel);
    }

    private void setPurchaseButtonVisible(boolean shouldVisible) {
        View purchaseBtn = rootView.findViewById(R.id.ll_iap_home_purchase_tv);
        View purchaseBtnShadow = rootView.findViewById(R.id.iap_home_purchase_shadow);
        purchaseBtn.setVisibility(shouldVisible ? View.VISIBLE : View.GONE);
        // Showing the button also makes the shadow VISIBLE, but the next layout change may set it
        // back to INVISIBLE through updatePurchaseShadowVisibility.
        purchaseBtnShadow.setVisibility(!shouldVisible ? View.GONE : View.VISIBLE);
    }

    protected void refreshPurchaseState(String skuId) {
        // Stored before the lookup, so an unknown SKU still becomes the current one while the
        // button keeps its previous state.
        currentSkuId = skuId;
        if (ProManager.getInstance().getSkuInfo(skuId) == null) {
            return;
        }
        TextView purchaseBtn = rootView.findViewById(R.id.iap_home_purchase_tv);
        boolean purchased = ProManager.getInstance().isSkuPurchased(skuId);
        View arrowv = rootView.findViewById(R.id.iv_anim_arrow);
        TextView trialTv = rootView.findViewById(R.id.iap_home_purchase_tv_sub);
        View purchaseBtnLl = rootView.findViewById(R.id.ll_iap_home_purchase_tv);

        // A purchased SKU disables the button, shows the purchased text and hides the arrow;
        // otherwise the button is enabled with the continue text and the arrow shown.
        if (purchased) {
            purchaseBtnLl.setEnabled(false);
            purchaseBtn.setText(R.string.iap_str_pro_home_item_purchased);
            trialTv.setVisibility(View.GONE);
            arrowv.setVisibility(View.GONE);
            purchaseBtnLl.setClickable(false);
        } else {
            purchaseBtnLl.setEnabled(true);
            purchaseBtn.setText(R.string.iap_str_pro_home_item_continue);
            trialTv.setVisibility(View.GONE);
            arrowv.setVisibility(View.VISIBLE);
        }
        // Hook for subclasses, called after every refresh that found SKU info.
        onProStateChanged(purchased);
    }

    protected void onProStateChanged(boolean pro) {

    }

    private void initClickListeners() {
        loadUserAvatar();

        View purchaseArrow = rootView.findViewById(R.id.iv_anim_arrow);
        if (purchaseArrow != null) {
            // The arrow helper is added as a lifecycle observer so its animation follows the
            // fragment lifecycle.
            getLifecycle().addObserver(createArrowObserver(purchaseArrow));
        }
        View close = rootView.findViewById(R.id.iap_home_close_iv);
        close.setOnClickListener(this::onCloseClick);

        View restoreView = rootView.findViewById(R.id.iap_home_restore_tv);
        // On the domestic flavor the restore view becomes a contact entry; on other flavors it
        // starts a restore.
        if (DeviceHelper.isDomeFlavor()) {
            ((TextView) restoreView).setText(R.string.viva_contactus_title);
            restoreView.setOnClickListener(this::onContactUsClick);
        } else {
            restoreView.setOnClickListener(this::onRestoreClick);
        }

        View purchaseBtn = rootView.findViewById(R.id.ll_iap_home_purchase_tv);
        purchaseBtn.setOnClickListener(this::onPurchaseClick);

        HoverUtils.setHoverCursor(close);
        HoverUtils.setHoverCursor(restoreView);
        HoverUtils.setHoverCursor(purchaseBtn);
    }

    final void onCloseClick(View view) {
        getActivity().finish();
    }

    final void onContactUsClick(View view) {
        doContactUs(getActivity());
    }

    final void onRestoreClick(View view) {
        restorePurchase();
    }

    final void onPurchaseClick(View view) {
        startPurchase();
    }

    /**
     * When ProManager supports that channel string, the retrieve dialog is shown in place of a
     * purchase.
     */
    public void startPurchase() {
        if (ProManager.getInstance().isPayChannelSupported("pay_channel_huawei")) {
            ProManager.getInstance().showRetrieveDialog(getActivity(), new IapListener() {});
        } else {
            checkPrivacyThenPurchase();
        }
    }

    /**
     * Purchases directly if privacy is already accepted; otherwise waits for the dialog result.
     */
    private void checkPrivacyThenPurchase() {
        if (!AppServiceHelper.hasAcceptPrivacyPro()) {
            Disposable disposable = AppServiceHelper.showPrivacyDialog()
                    .subscribe(this::onPrivacyAccepted, this::onPrivacyError);
            compositeDisposable.add(disposable);
        } else {
            doPurchase();
        }
    }

    /**
     * A declined dialog ends the flow without purchasing.
     */
    final void onPrivacyAccepted(Boolean isAccepted) throws Exception {
        if (isAccepted) {
            doPurchase();
        }
    }

    /**
     * An error from the privacy dialog still proceeds to doPurchase.
     */
    final void onPrivacyError(Throwable throwable) throws Exception {
        doPurchase();
    }

    /**
     * Builds the channel in steps: default channel string, overridden by the flavor check, then on
     * the domestic flavor replaced by the chooser's selection.
     */
    private void doPurchase() {
        ProEventReporter.reportButtonClickNew(currentSkuId);
        String payChannel = "pay_channel_google";
        if (AppKeyHelper.getCurrentFlavor().equals(DeviceFlavor.HuaWei.getFlavor())) {
            payChannel = "pay_channel_huawei";
        }

        if (DeviceHelper.isDomeFlavor() && payChannelChooser != null) {
            payChannel = payChannelChooser.getSelectedChannel();
            // Only two chooser values are logged to the pay channel store; any other selection is
            // not logged.
            if ("pay_channel_alipay".equals(payChannel)) {
                KeyValueStore.PayChannelStore.log("alipay");
            } else if ("pay_channel_wechat".equals(payChannel)) {
                KeyValueStore.PayChannelStore.log("wechat");
            }
        }
        // Template info, with the period name derived from the SKU id, is set only outside the
        // domestic flavor, pairing with recordTemplateIds in bindSkuList.
        if (!DeviceHelper.isDomeFlavor()) {
            IapServiceHolder.getService()
                    .setTemplateInfo("pro_home", currentSkuId, SubscriptionPeriod.periodName(currentSkuId));
        }
        try {
            ProManager.getInstance().pay(getActivity(), payChannel, currentSkuId, new PayObserver() {
                @Override
                public JSONObject getExtra() {
                    // Sends extra data only when an extend argument was passed, as a JSON object
                    // with that single key; otherwise null.
                    if (!TextUtils.isEmpty(extend)) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("extend", extend);
                            return jsonObject;
                        } catch (Exception e) {

                        }
                    }
                    return null;
                }

                @Override
                public void onPayResult(PayResult result, String skuId) {
                    // Only the domestic flavor refreshes the button here, using currentSkuId
                    // rather than the skuId passed in.
                    if (DeviceHelper.isDomeFlavor() && result.isSuccess()) {
                        refreshPurchaseState(currentSkuId);
                    }

                    // The launcher's return value is kept, so a dialog is tried on each failure
                    // until one launch returns true.
                    if (!result.isSuccess() && !errorDialogShown) {
                        errorDialogShown = RetrieveDialogLauncher.showRetrieveDialog(getActivity(), currentSkuId, null);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Subclasses may override this to supply a different arrow animation observer.
     */
    protected LifecycleObserver createArrowObserver(View purchaseArrow) {
        return new ArrowAnimtorHelper(getActivity(), purchaseArrow);
    }

    /**
     * Runs only on the domestic flavor; it shows the avatar view and loads the user's picture as a
     * circle.
     */
    private void loadUserAvatar() {
        if (!DeviceHelper.isDomeFlavor()) {
            return;
        }
        UserBehaviourHelper.updateAccount();
        ImageView vUserIv = rootView.findViewById(R.id.iap_home_user);
        vUserIv.setVisibility(View.VISIBLE);

        UserInfo2 user = UserCenter.getUserInfo();
        if (user != null) {
            // Glide is bound to this fragment, so the load stops with the fragment; placeholder,
            // error and fallback all use the same default icon.
            Glide.with(this)
                    .load(user.avatarUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.iap_icon_user_default)
                            .error(R.drawable.iap_icon_user_default)
                            .fallback(R.drawable.iap_icon_user_default)
                            .circleCrop())
                    .into(vUserIv);
        } else {
            vUserIv.setImageResource(R.drawable.iap_icon_user_default);
        }
        // Tapping the avatar starts login, whether or not a user is signed in.
        vUserIv.setOnClickListener(BaseProHomeFragment::onAvatarClick);
    }

    static void onAvatarClick(View v) {
        UserCenter.startLogin(true);
    }

    private void doContactUs(Activity context) {
        AppServiceHelper.doContactUs(context);
    }

    /**
     * On other channels the restore is marked pending, so onPurchaseReload shows its outcome and a
     * failed login can show the login dialog.
     */
    private void restorePurchase() {
        if (ProManager.getInstance().isPayChannelSupported("pay_channel_huawei")) {
            ProManager.getInstance().showRetrieveDialog(getActivity(), new IapListener() {});
        } else {
            pendingRestore = true;
            ProManager.getInstance().restoreProInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // Posts the purchase status only when the activity is really closing, not on a plain
        // pause.
        if (getActivity().isFinishing()) {
            // 界面关闭，发出购买状态事件
            EventBus.getDefault().post(new PurchaseStatus(ProManager.getInstance().isProUser(), fromSource));
        }
        UserBehaviourHelper.onPause(getActivity());
    }

    @Override
    public void onResume() {
        FragmentInstrumentation.onResumeFragmentBegin(getClass().getName(),
                "com.dordeno.vivacut.iap.home.fragment.BaseProHomeFragment");
        super.onResume();
        // Cleared here so later IapSwitches events see the screen as active.
        paused = false;
        UserBehaviourHelper.onResume(getActivity());
        FragmentInstrumentation.onResumeFragmentEnd(getClass().getName(),
                "com.dordeno.vivacut.iap.home.fragment.BaseProHomeFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes the current subscriptions but keeps the container usable.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
        // Unregistered in onDestroy, matching registration in onCreate, so events keep arriving
        // while the fragment is paused.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 监听google登录状态
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoogleConnectStatus(RouterResult resultEvent) {
        // A successful result clears the flag only if it had been set, so the restore retries
        // once.
        if (resultEvent.isSuccessful() && googleLoginRequired) {
            // 之前登录失败了，现在登录成功，可以尝试获取购买状态
            googleLoginRequired = false;
            ProManager.getInstance().restoreProInfo();
        }

        // A result in status one stops here, before any restore or dialog handling.
        if (resultEvent.isStatusOne()) {
            return;
        }

        String payChannel = "pay_channel_google";
        if (AppKeyHelper.getCurrentFlavor().equals(DeviceFlavor.HuaWei.getFlavor())) {
            payChannel = "pay_channel_huawei";
        }

        // The login dialog is offered only when a restore is pending, the login failed and the
        // chosen channel is not supported; pendingRestore is cleared so this runs once per
        // restore.
        if (pendingRestore && !resultEvent.isSuccessful() && !ProManager.getInstance().isPayChannelSupported(payChannel)) {
            pendingRestore = false;
            // 之前因为登录问题，无法回复购买，后面又登录失败的情况，显示 google 登录界面
            if (loginDialog == null) {
                loginDialog = new MaterialDialog.Builder(getActivity())
                        .content(R.string.iap_str_pro_google_login_content)
                        .positiveText(R.string.iap_str_pro_google_relogin)
                        .onPositive(this::onOpenSyncSettings)
                        .build();
            }
            // Prevents calling show again on the dialog that is already visible.
            if (loginDialog.isShowing()) {
                return;
            }
            loginDialog.show();
        }
    }

    final void onOpenSyncSettings(MaterialDialog dialog, DialogAction which) {
        // Opens the system sync settings; a failure to start the activity is printed rather than
        // thrown.
        try {
            Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(final PurchaseResult purchaseResult) {
        // Ignores results once the activity is closing, and only the domestic flavor shows a
        // success toast.
        if (getActivity().isFinishing()) {
            return;
        }
        if (purchaseResult == null) {
            return;
        }
        if (DeviceHelper.isDomeFlavor()) {
            if (purchaseResult.success) {
                ToastUtils.showResToast(getActivity(), R.string.iap_str_pay_domestic_success_tip, 0);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkuReload(EmptyRecord record) {
        // Any EmptyRecord event rebuilds the SKU list and adapter from ProHomeData.
        loadSkuList();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, priority = Integer.MAX_VALUE)
    public void onPurchaseReload(IapSwitches switches) {
        // Writes the pause state into the shared event object, marking it enabled while this
        // screen is paused.
        switches.enabled = paused;
        refreshPurchaseState(currentSkuId);
        if (!DeviceHelper.isVMixFlavor()) {
            loadUserAvatar();
        }
        try {
            // Sends all purchases as one JSON string under the info key.
            List<GoodsInfo> results = ProManager.getInstance().getAllPurchases();
            if (results != null) {
                Gson gson = new Gson();
                String purchaseInfo = gson.toJson(results);
                HashMap<String, String> map = new HashMap<>();
                map.put("info", purchaseInfo);
                UserBehaviourHelper.onKVEvent("Dev_Event_Purchase_Info", map);
            }
        } catch (Exception e) {

        }
        // Without a pending restore nothing more is shown after the refresh.
        if (!pendingRestore) {
            return;
        }
        // Waits 200 ms before showing the restore result; the subscription is kept in
        // compositeDisposable so onDestroy cancels it.
        Single.just(true)
                .delay(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        pendingRestore = false;
                        // If the login dialog is showing, no restore toast is shown, but
                        // pendingRestore is still cleared.
                        if (loginDialog != null && loginDialog.isShowing()) {
                            return;
                        }
                        // A pro user gets the restored toast; otherwise the empty info toast is
                        // shown only while the activity is alive.
                        if (ProManager.getInstance().isProUser()) {
                            ToastUtils.showResToast(getActivity(), R.string.iap_str_vip_restore_verify_platinum, 0);
                        } else {
                            FragmentActivity activity = getActivity();
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            if (!emptyVipTipShown) {
                                emptyVipTipShown = true;
                            }
                            ToastUtils.showResToast(activity, R.string.iap_vip_restore_empty_vip_info, 0);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseRequesterFail(final CofferResult result) {
        // A failed result sets the flag for code -101 and clears it for any other code; successful
        // or null results leave it unchanged.
        if (result != null && !result.success) {
            googleLoginRequired = result.code == -101;
        }
    }

    /**
     * All three conditions must hold: the config switch is on, the flavor is not domestic and the
     * user is organic.
     */
    protected boolean isEnableSubscriptionLegally() {
        return AppConfigProxy.isEnableSubscriptionLegally()
                && !DeviceHelper.isDomeFlavor()
                && !IapRouter.isNoneOrganicUser();
    }

    @Override
    public void onStart() {
        // Wraps super.onStart with begin and end instrumentation calls, as onCreateView and
        // onResume do.
        FragmentInstrumentation.onStartFragmentBegin(getClass().getName(),
                "com.dordeno.vivacut.iap.home.fragment.BaseProHomeFragment");
        super.onStart();
        FragmentInstrumentation.onStartFragmentEnd(getClass().getName(),
                "com.dordeno.vivacut.iap.home.fragment.BaseProHomeFragment");
    }

}
