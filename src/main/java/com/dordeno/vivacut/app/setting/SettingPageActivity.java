/*
 * Builds the settings screen and wires each row to an action: Pro purchase, restore, export path,
 * rating, FAQ, feedback, legal pages, social links, redeem, logout, device deactivation and GDPR
 * data removal. Most taps are also logged as a "Setting_Item_Click" analytics event. The Pro
 * banner follows purchase state through EventBus events and login state through a UserCenter
 * observer. Both are registered while the screen is created and removed in onDestroy. Restore
 * results flow through shared flags: the restore row sets restoreRequested, and a delayed handler
 * for purchase reloads consumes it, holding back its message while the Google login dialog is
 * showing.
 */
package com.dordeno.vivacut.app.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleObserver;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.dordeno.mobile.component.gdpr.GdprHelper;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppVersion;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.mobile.component.utils.presenter.ViewStateCheck;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.constants.DeviceKeyHelper;
import com.dordeno.vivacut.app.dialog.ViaFolderChooserDialog;
import com.dordeno.vivacut.app.extrahelp.ExtraHelpActivity;
import com.dordeno.vivacut.app.util.DynamicFeaturesHelper;
import com.dordeno.vivacut.app.util.FeatureInstallCallback;
import com.dordeno.vivacut.app.util.SocialLinkOpener;
import com.dordeno.vivacut.hybrid.HybridPageLauncher;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.router.app.HomeRouter;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.vivacut.router.event.RouterResult;
import com.dordeno.vivacut.router.feedback.FeedBackRouter;
import com.dordeno.vivacut.router.feedback.FeedBackService;
import com.dordeno.vivacut.router.iap.IapResultInfo;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.IapSwitches;
import com.dordeno.vivacut.router.user.UserCenter;
import com.dordeno.vivacut.router.user.UserObserver;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.vivacut.ui.configuration.BaseConfigurationActivity;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.ixnoria.cut.biz.tutorial.h52.H5StyleInjector;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SettingPageActivity extends BaseConfigurationActivity implements ViewStateCheck,
        ViaFolderChooserDialog.FolderCallback, ContactUsListener {

	/**
	 * Maps view id to the View found for it, created on first lookup. A stored null reads as
	 * absent, so a missing view is looked up again on every call.
	 */
	private HashMap viewCache;

	/**
	 * Counts toolbar taps. On the sixth tap it opens ExtraHelpActivity and resets both counters.
	 */
	private int helpClickCount;
	/**
	 * Counts version-row taps. It is read only as zero or non-zero, to pick the ExtraHelp mode.
	 */
	private int versionClickCount;
	/**
	 * Holds the delay subscriptions from onPurchaseReload so that onDestroy can cancel any that
	 * are still pending.
	 */
	private final CompositeDisposable compositeDisposable = new CompositeDisposable();

	/**
	 * Set by the restore row and cleared by the first reload handler that sees it, so one tap
	 * yields at most one restore message.
	 */
	private boolean restoreRequested;
	/**
	 * Once true, the reload handler does not show the retrieve dialog again for the life of this
	 * activity.
	 */
	private boolean retrieveDialogShown;

	/**
	 * Fallback link, used only when remote config returns an empty value.
	 */
	private final String instagramUrl = "https://www.instagram.com/example_app/";
	private final String youtubeUrl = "https://www.youtube.com/channel/CHANNEL_ID?view_as=subscriber";

	/**
	 * Built on first use rather than in onCreate. Building it also adds the helper as a lifecycle
	 * observer of this activity, which happens once.
	 */
	private final Lazy<DynamicFeaturesHelper> featuresHelperLazy = LazyKt.lazy(new Function0<DynamicFeaturesHelper>() {
		@Override
		public DynamicFeaturesHelper invoke() {
			DynamicFeaturesHelper helper = new DynamicFeaturesHelper(SettingPageActivity.this);
			getLifecycle().addObserver((LifecycleObserver) helper);
			return helper;
		}
	});
	/**
	 * Built on the first failed Google connection event and reused after that. The reload handler
	 * also checks it to hold back restore messages while it is showing.
	 */
	private MaterialDialog googleLoginDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The trace starts before super.onCreate and ends after EventBus registration, so it
		// covers the whole setup.
		TraceManager.startActivityTrace(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ComponentManager.getComponent(IAppService.class).fitSystemUi(this, null);
		init();
		// Pairs with the isRegistered check and unregister in onDestroy.
		EventBus.getDefault().register(this);
		AppInstrumentation.onActivityCreateEnd();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// SplitCompat makes code and resources from dynamic feature modules, such as the feedback
		// module installed on demand here, usable in this activity.
		SplitCompat.installActivity(this);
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

	/**
	 * Gives canChooseFolder a context for its toast.
	 */
	public Activity getHostActivity() {
		return this;
	}

	private void init() {
		setupToolbar();
		setupAppBarListener();
		setupClickListeners();
		((TextView) findCachedViewById(R.id.tv_export_path)).setText(EditorRouter.getVideoExportPath());
		((TextView) findCachedViewById(R.id.tv_version)).setText(getString(R.string.ve_setting_version, AppVersion.getVersionName()));
		// Runs after setupClickListeners on purpose. setOnClickListener makes a view clickable,
		// and this call sets the two purchase rows back to unclickable for Pro users.
		refreshProStatus();
		// Padding is computed again in onLayoutReady, after the layout changes.
		updatePadding();
	}

	public final int getVersionClickCount() {
		return versionClickCount;
	}

	public final void setVersionClickCount(int versionClickCount) {
		this.versionClickCount = versionClickCount;
	}

	public final int getHelpClickCount() {
		return helpClickCount;
	}

	public final void setHelpClickCount(int helpClickCount) {
		this.helpClickCount = helpClickCount;
	}

	private void setupToolbar() {
		setSupportActionBar((Toolbar) findCachedViewById(R.id.tl_setting));
		ActionBar upBar = getSupportActionBar();
		if (upBar != null) {
			upBar.setHomeButtonEnabled(true);
		}
		if (upBar != null) {
			upBar.setDisplayHomeAsUpEnabled(true);
		}
		((Toolbar) findCachedViewById(R.id.tl_setting)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setHelpClickCount(getHelpClickCount() + 1);
				// Example: on the sixth tap, if the version row was tapped at least once, mode is
				// 0, otherwise 1. Both counters then return to zero, so the next sequence starts
				// fresh.
				if (getHelpClickCount() >= 6) {
					Intent intent = new Intent(SettingPageActivity.this, ExtraHelpActivity.class);
					int mode = getVersionClickCount() >= 1 ? 0 : 1;
					intent.putExtra("intent_key_mode", mode);
					startActivity(intent);
					setHelpClickCount(0);
					setVersionClickCount(0);
				}
			}
		});
	}

	private void setupAppBarListener() {
		// Fade distance is 120dp converted to pixels for this screen.
		final float threshold = DimenUtils.dpToPx(120f);
		((AppBarLayout) findCachedViewById(R.id.app_bar)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// Example with a threshold of 360px: an offset of 0 gives alpha 0 (transparent),
				// an offset of -180 gives 180*255/360 = 127.5, truncated to 127, and past the
				// threshold the bar is fully opaque. mutate() keeps the alpha change from reaching
				// other drawables that share the same state.
				if (verticalOffset > -threshold) {
					float alpha = Math.max(0, -verticalOffset * 255 / threshold);
					((Toolbar) findCachedViewById(R.id.tl_setting)).getBackground().mutate().setAlpha((int) alpha);
				} else {
					((Toolbar) findCachedViewById(R.id.tl_setting)).getBackground().mutate().setAlpha(255);
				}
			}
		});
	}

	private void setupClickListeners() {
		((RelativeLayout) findCachedViewById(R.id.rl_remove_watermarker)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both purchase rows open the Pro home page but pass a different source string and
				// listener. They log the same analytics label.
				IapRouter.launchProHome(VivaBaseApplication.getIns(), "set_up_watermark", ProIntroIgnoreListener.INSTANCE);
				trackSettingClick("购买Pro");
			}
		});
		HoverUtils.setHoverCursor((RelativeLayout) findCachedViewById(R.id.rl_top_free_try));
		((RelativeLayout) findCachedViewById(R.id.rl_top_free_try)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IapRouter.launchProHome(VivaBaseApplication.getIns(), "set_up", ProIntroDismissListener.INSTANCE);
				trackSettingClick("购买Pro");
			}
		});
		// Registered here and removed in onDestroy. On each user change, the observer restores
		// purchases and updates the logout row.
		UserCenter.addObserver(userChangeListener);
		((RelativeLayout) findCachedViewById(R.id.rl_restore_pro)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before branching, so the reload handler reports the outcome whichever path
				// is taken.
				restoreRequested = true;
				// Three paths. Under the isDomeFlavor build, restore runs only when logged in;
				// otherwise login starts, and a later user change triggers restore through
				// userChangeListener. When the Huawei pay channel is supported, the retrieve
				// dialog is shown. In every other case, restore runs directly.
				if (DeviceHelper.isDomeFlavor()) {
					if (UserCenter.hasLogin()) {
						IapRouter.restore();
					} else {
						UserCenter.startLogin(true);
					}
				} else if (ProManager.getInstance().isPayChannelSupported("pay_channel_huawei")) {
					ProManager.getInstance().showRetrieveDialog(SettingPageActivity.this, PurchaseNoopListener.INSTANCE);
				} else {
					IapRouter.restore();
				}
				trackSettingClick("恢复购买");
			}
		});
		((RelativeLayout) findCachedViewById(R.id.ll_export_path)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Below Android 10 only. On Android 10 and later the tap does nothing, and no
				// analytics event is logged.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					trackSettingClick("视频导出路径");
					IPermissionDialog iPermissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
					// If no permission component is registered, or permission is denied, the tap
					// has no effect.
					if (iPermissionDialog != null) {
						iPermissionDialog.checkPermission(SettingPageActivity.this, new PermissionCallback() {
							@Override
							public void onGrant() {
								// This activity is the dialog's FolderCallback, so the choice
								// comes back through canChooseFolder and onFolderChosen.
								new ViaFolderChooserDialog.Builder(SettingPageActivity.this)
										.setPositiveResId(R.string.app_commom_msg_ok)
										.setNegativeResId(R.string.common_msg_cancel)
										.create()
										.showFromActivity(SettingPageActivity.this);
							}

							@Override
							public void onDenied() {

							}
						});
					}
				}
			}
		});
		((RelativeLayout) findCachedViewById(R.id.rl_rate_us)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackSettingClick("评价我们");
				// When the app key suffix is "24", launchHWMarket is used. Otherwise the store
				// page for this package opens.
				if ("24".equals(DeviceHelper.getAppkeySuffix())) {
					EditorRouter.launchHWMarket(SettingPageActivity.this);
				} else {
					EditorRouter.launchMarket(SettingPageActivity.this, getPackageName());
				}
			}
		});
		((RelativeLayout) findCachedViewById(R.id.rl_common_problem)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleCommonProblem();
			}
		});
		((RelativeLayout) findCachedViewById(R.id.rl_feedback_us)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EditorRouter.doFeedBackByEmail(SettingPageActivity.this);
				trackSettingClick("反馈我们");
			}
		});
		((RelativeLayout) findCachedViewById(R.id.rl_privacy)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackSettingClick("隐私条款");
				HomeRouter.launchH5(SettingPageActivity.this, getPrivacyPageUrl());
			}
		});
		((RelativeLayout) findCachedViewById(R.id.rl_agreement)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackSettingClick("用户协议");
				HomeRouter.launchH5(SettingPageActivity.this, getAgreementPageUrl());
			}
		});
		((RelativeLayout) findCachedViewById(R.id.rl_device_deactivate)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackSettingClick("设备注销");
				Intent eDeactivate = new Intent(SettingPageActivity.this, DeviceDeactivateActivity.class);
				startActivity(eDeactivate);
			}
		});
		((RelativeLayout) findCachedViewById(R.id.rl_version)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVersionClickCount(getVersionClickCount() + 1);
			}
		});
		// The data-removal row is made visible and wired only when the country check and the GDPR
		// switch both pass. Otherwise it keeps its layout visibility and has no listener.
		if (GdprHelper.isGdprCountry(DeviceHelper.getCountryCode()) && GdprHelper.isGdprEnabled()) {
			final RelativeLayout removeData = findViewById(R.id.rl_remove_data);
			removeData.setVisibility(View.VISIBLE);
			removeData.setOnClickListener(GdprDeleteClickListener.INSTANCE);
		}
		// Social Click
		((RelativeLayout) findCachedViewById(R.id.rl_instagram)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A non-empty remote config link wins over the built-in one, and the same string
				// is passed for both link arguments.
				if (TextUtils.isEmpty(AppConfigProxy.getFollowInsUs())) {
					SocialLinkOpener.shareToSns(SettingPageActivity.this, "com.instagram.android", getInstagramUrl(), getInstagramUrl());
				} else {
					SocialLinkOpener.shareToSns(
							SettingPageActivity.this,
							"com.instagram.android",
							AppConfigProxy.getFollowInsUs(),
							AppConfigProxy.getFollowInsUs()
					);
				}
			}
		});
		((RelativeLayout) findCachedViewById(R.id.rl_youtube)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same choice as the Instagram row: a non-empty remote link is used, otherwise the
				// built-in YouTube link.
				if (TextUtils.isEmpty(AppConfigProxy.getFollowYouTubeUs())) {
					SocialLinkOpener.shareToSns(SettingPageActivity.this, "26", getYouTubeUrl(), getYouTubeUrl());
				} else {
					SocialLinkOpener.shareToSns(
							SettingPageActivity.this,
							"26",
							AppConfigProxy.getFollowYouTubeUs(),
							AppConfigProxy.getFollowYouTubeUs()
					);
				}
			}
		});

		((RelativeLayout) findCachedViewById(R.id.rl_exchange)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The 10 here matches the request code that onActivityResult watches to refresh
				// the Pro banner.
				IapRouter.launchExchangePage(SettingPageActivity.this, 10);
			}
		});
		// Sets the logout row for the current login state. userChangeListener keeps it current
		// after that.
		refreshLogoutVisibility();
		((RelativeLayout) findCachedViewById(R.id.rl_logout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				trackSettingClick("退出登录");
				UserCenter.startLogin(false);
			}
		});
	}

	/**
	 * Three cases. If the module and the service are both present, the page opens. If the module
	 * is installed but the service is missing, the service is loaded first. If the module is
	 * missing, an install needs a network connection and shows a loading dialog that is dismissed
	 * whether the install succeeds or fails.
	 */
	private void handleCommonProblem() {
		trackSettingClick("常见问题");
		FeedBackService feedBackService = ComponentManager.getComponent(FeedBackService.class);
		if (getDynamicFeaturesHelper().isModuleInstalled("feedback") && feedBackService != null) {
			launchFeedbackPage();
		} else if (getDynamicFeaturesHelper().isModuleInstalled("feedback") && feedBackService == null) {
			getDynamicFeaturesHelper().loadFeedbackService();
			launchFeedbackPage();
		} else {
			if (!NetworkUtils.isNetworkConnected(false)) {
				ToastUtils.showResToast(VivaBaseApplication.getIns(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
				// Returns before the loading dialog appears, so being offline shows only the
				// toast.
				return;
			}
			LoadingDialog.show(this);
			getDynamicFeaturesHelper().installModule("feedback", new FeatureInstallCallback() {
				@Override
				public void onInstalled() {
					getDynamicFeaturesHelper().loadFeedbackService();
					launchFeedbackPage();
					LoadingDialog.dismiss();

				}

				@Override
				public void onInstallFailed() {
					LoadingDialog.dismiss();

				}
			});
		}
	}

	private void launchFeedbackPage() {
		IAppService iAppService = ComponentManager.getComponent(IAppService.class);
		if (iAppService != null) {
			// Clearing before registering leaves a single H5StyleInjector active, even after the
			// page has been opened several times.
			iAppService.clearH5Injector();
			iAppService.registeH5Injector(new H5StyleInjector());
		}
		HybridPageLauncher.init();
		FeedBackRouter.startPage(this);
	}

	private void refreshLogoutVisibility() {
		if (UserCenter.hasLogin()) {
			((RelativeLayout) findCachedViewById(R.id.rl_logout)).setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout) findCachedViewById(R.id.rl_logout)).setVisibility(View.GONE);
		}
	}

	/**
	 * For Pro users, the banner shows a "purchased" state, the switch is hidden and both purchase
	 * rows stop taking clicks. Other users see the enabled style, and the label depends on whether
	 * a free trial is offered.
	 */
	private void refreshProStatus() {
		if (IapRouter.isProUser()) {
			((LinearLayout) findCachedViewById(R.id.ll_top_free_try)).setBackgroundResource(R.drawable.shape_setting_top_pro_btn_unenable_bg);
			((TextView) findCachedViewById(R.id.tv_top_free_try)).setText(getResources().getString(R.string.iap_str_pro_home_item_purchased));
			((TextView) findCachedViewById(R.id.tv_top_free_try)).setTextColor(getResources().getColor(R.color.color_392409));
			((ImageView) findCachedViewById(R.id.iv_get_now)).setImageResource(R.drawable.ic_setting_is_pro);
			((TextView) findCachedViewById(R.id.tv_unlocked_ad)).setVisibility(View.VISIBLE);
			((SwitchCompat) findCachedViewById(R.id.pro_switch)).setVisibility(View.GONE);
			((RelativeLayout) findCachedViewById(R.id.rl_remove_watermarker)).setClickable(false);
			((RelativeLayout) findCachedViewById(R.id.rl_top_free_try)).setClickable(false);
		} else {
			((LinearLayout) findCachedViewById(R.id.ll_top_free_try)).setBackgroundResource(R.drawable.shape_setting_top_pro_btn_enable_bg);
			((TextView) findCachedViewById(R.id.tv_top_free_try)).setText(IapRouter.hasFreeTrial() ? getResources().getString(R.string.ve_front_purchase_try_free) : getResources().getString(R.string.subscribe_pro_introduce_to_be_pro));
			((TextView) findCachedViewById(R.id.tv_top_free_try)).setTextColor(getResources().getColor(R.color.color_ff203d));
			((ImageView) findCachedViewById(R.id.iv_get_now)).setImageResource(R.drawable.ic_setting_goto_pro);
			((TextView) findCachedViewById(R.id.tv_unlocked_ad)).setVisibility(View.GONE);
			((SwitchCompat) findCachedViewById(R.id.pro_switch)).setVisibility(View.VISIBLE);
			((RelativeLayout) findCachedViewById(R.id.rl_remove_watermarker)).setClickable(true);
			((RelativeLayout) findCachedViewById(R.id.rl_top_free_try)).setClickable(true);
		}
	}


	/**
	 * Sends one event named "Setting_Item_Click" with a single "name" entry holding the row label.
	 */
	public final void trackSettingClick(@NonNull String name) {
		HashMap<String, String> keyMap = new HashMap<>(1);
		keyMap.put("name", name);
		UserBehaviourHelper.onKVEvent("Setting_Item_Click", keyMap);
	}

	/**
	 * Any purchase result refreshes the banner, whatever its content.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveIapEvent(IapResultInfo iapResultInfo) {
		refreshProStatus();
	}

	/**
	 * Runs at the highest priority. It waits 200 ms off the main thread, then acts on the main
	 * thread only if a restore was requested. Example: after a restore tap, a non-Pro result shows
	 * the retrieve dialog the first time plus the "no subscription found" toast every time. Later
	 * reloads without a new tap do nothing. Errors are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, priority = Integer.MAX_VALUE)
	public void onPurchaseReload(IapSwitches iapSwitches) {
		Single.just(true).delay(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleObserver<Boolean>() {
					@Override
					public void onSubscribe(@NonNull Disposable d) {
						// Added so that clearing the composite in onDestroy cancels a delay that
						// has not fired yet.
						compositeDisposable.add(d);
					}

					@Override
					public void onSuccess(@NonNull Boolean aBoolean) {
						if (!restoreRequested) {
							return;
						}
						// Cleared before the Google dialog check, so a result held back by that
						// dialog is not shown later.
						restoreRequested = false;
						if (!DeviceHelper.isDomeFlavor() && googleLoginDialog != null && googleLoginDialog.isShowing()) {
							return;
						}
						if (IapRouter.isProUser()) {
							ToastUtils.showResToast(SettingPageActivity.this, R.string.iap_str_vip_restore_verify_platinum, Toast.LENGTH_SHORT);
						} else {
							if (!retrieveDialogShown) {
								retrieveDialogShown = true;
								IapRouter.setProFrom("setting_restore");
								IapRouter.showRetrieveDialog(SettingPageActivity.this, 1);
							}
							ToastUtils.showResToast(SettingPageActivity.this, R.string.iap_vip_restore_empty_vip_info, Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onError(@NonNull Throwable e) {
					}
				});
	}

	@Override
	public void onFolderChosen(@NonNull ViaFolderChooserDialog dialog, @NonNull File folder) {
		// The path is normalized with a trailing separator before it is saved and displayed.
		String path = getDisplayPath(folder.getAbsoluteFile());
		EditorRouter.setVideoExportPath(path);
		((TextView) findCachedViewById(R.id.tv_export_path)).setText(path);
	}

	@Override
	public void onDismissed(@NonNull ViaFolderChooserDialog dialog) {

	}

	@NonNull
	public final String getDisplayPath(@NonNull File file) {
		if (!file.isDirectory()) {
			return file.getAbsolutePath();
		}
		String filePath = file.getAbsolutePath();
		if (TextUtils.isEmpty(filePath)) {
			return File.separator;
		}
		if (!filePath.endsWith(File.separator)) {
			filePath += File.separator;
		}
		return filePath;
	}

	@Override
	public boolean canChooseFolder(@NonNull File folder) {
		// A folder is accepted only if it exists and is writable. Otherwise a toast is shown and
		// the dialog refuses the choice.
		boolean result = folder.exists() && folder.canWrite();
		if (!result) {
			ToastUtils.updateResToast(getHostActivity(), R.string.ve_export_file_can_not_writer, Toast.LENGTH_SHORT);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// The up arrow closes the screen, but the item is still passed on to super.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private String getPrivacyPageUrl() {
		// The path is chosen by build flavor, then prefixed through DeviceKeyHelper.
		if (DeviceHelper.isDomeFlavor()) {
			return DeviceKeyHelper.prefixWithDeviceId("/h5template/986efb55-7eb1-460b-af03-3a471c53e044-language=en/dist/index.html");
		} else {
			return DeviceKeyHelper.prefixWithDeviceId("/h5template/78d02485-abe6-4529-914e-c4afc9b0b09f-language=en/dist/index.html");
		}
	}

	private String getAgreementPageUrl() {
		// Same flavor choice and prefixing as the privacy page.
		if (DeviceHelper.isDomeFlavor()) {
			return DeviceKeyHelper.prefixWithDeviceId("/h5template/305275ab-9d0b-40a9-ad30-304cfd9e31cd-language=en/dist/index.html");
		} else {
			return DeviceKeyHelper.prefixWithDeviceId("/h5template/16dd97e3-6f86-4e69-ba14-1ac831163163-language=en/dist/index.html");
		}
	}

	private String getInstagramUrl() {
		return instagramUrl;
	}

	private String getYouTubeUrl() {
		return youtubeUrl;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGoogleConnectStatus(RouterResult result) {
		// Ignored when the result reports status one or when the activity is finishing. The dialog
		// appears only on failure, and only when the Google pay channel is unsupported.
		if (result.isStatusOne()) {
			return;
		}
		if (isFinishing()) {
			return;
		}
		if (!result.isSuccessful() && !IapRouter.isSupportPayGoogleChannel()) {
			if (googleLoginDialog == null) {
				googleLoginDialog = new MaterialDialog.Builder(SettingPageActivity.this)
						.content(R.string.iap_str_pro_google_login_content)
						.positiveText(R.string.iap_str_pro_google_relogin)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								// Opening sync settings can fail if no activity handles the
								// intent, so the exception is caught and printed instead of
								// crashing.
								try {
									Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).build();
			}
			// Reusing one dialog and checking isShowing keeps repeated failures from stacking
			// dialogs.
			if (googleLoginDialog.isShowing()) {
				return;
			}
			googleLoginDialog.show();
		}
	}

	@Override
	public void onLayoutReady() {
		// Recomputes padding once the layout settles, for example after a size change.
		updatePadding();
	}

	private void updatePadding() {
		int verticalOffset = DimenUtils.dpToPx(20f);
		// Example: on a wide screen 2000px wide, each side gets 2000/5 = 400px, leaving 1200px for
		// the list. Otherwise each side gets 12dp. The top is always 20dp and the bottom 0.
		if (ScreenUtils.isWideScreen(this)) {
			int defaultHorizontalPadding = ScreenUtils.getScreenWidth(this) / 5;
			((LinearLayout) findCachedViewById(R.id.ll_item_list_container)).setPadding(defaultHorizontalPadding, verticalOffset, defaultHorizontalPadding, 0);
		} else {
			int horizontalOffset = DimenUtils.dpToPx(12f);
			((LinearLayout) findCachedViewById(R.id.ll_item_list_container)).setPadding(horizontalOffset, verticalOffset, horizontalOffset, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 is the one passed when the exchange page opens.
		if (requestCode == 10) {
			refreshProStatus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes what onCreate and setupClickListeners set up: pending delays, the EventBus
		// registration and the UserCenter observer.
		if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
			compositeDisposable.clear();
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		UserCenter.removeObserver(userChangeListener);
	}

	private DynamicFeaturesHelper getDynamicFeaturesHelper() {
		// The first call creates the helper and adds it as a lifecycle observer.
		return featuresHelperLazy.getValue();
	}

	@Override
	@Nullable
	public View findCachedViewById(int id) {
		if (viewCache == null) {
			viewCache = new HashMap();
		}
		View view = (View) viewCache.get(id);
		if (view == null) {
			view = findViewById(id);
			viewCache.put(id, view);
		}
		return view;
	}

	/**
	 * Each lifecycle override brackets its super call with begin and end marks for performance
	 * tracing.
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

	/**
	 * Field initializers run while the object is constructed, before onCreate, so this is non-null
	 * when setupClickListeners registers it. Every user change triggers a restore, which also
	 * completes a restore that was waiting on login.
	 */
	private UserObserver userChangeListener = new UserObserver() {
		@Override
		public void onChange() {
			IapRouter.restore();
			refreshLogoutVisibility();
		}
	};
}
