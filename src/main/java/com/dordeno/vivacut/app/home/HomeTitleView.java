/*
 * Home screen title bar, inflated and wired up in its constructor. Views are looked up once
 * through a small id cache. The settings dot stays visible until settings is first clicked, and
 * that click is persisted through AppConfigHolder. Throttled VIP and tutorial clicks go to an
 * optional callback. The VIP icon and label are refreshed from IapRouter at setup and on each
 * IapResultInfo event, received through EventBus while the view is attached.
 */
package com.dordeno.vivacut.app.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.image.ImageLoaderUtils;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.util.AppConfigHolder;
import com.dordeno.vivacut.router.RouterHelper;
import com.dordeno.vivacut.router.app.HomeEventReporter;
import com.dordeno.vivacut.router.iap.IapResultInfo;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class HomeTitleView extends RelativeLayout {

  /**
   * May be null; VIP and tutorial clicks are then ignored.
   */
  private HomeTitleCallback callBack;
  /**
   * Raw map from view id to view, created on first lookup.
   */
  private HashMap viewCache;

  public final HomeTitleCallback getCallBack() {
    return callBack;
  }

  public final void setCallBack(HomeTitleCallback callback) {
    callBack = callback;
  }

  // Looks up a view by id once and caches it
  public View getCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(id);
    // A missing id stores null, which reads as a miss next time, so that id is searched again on
    // every call.
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }

  private final void initViews() {
    LayoutInflater.from(getContext()).inflate(R.layout.home_title_layout, this, true);
    // The settings dot is shown only until settings has been clicked once, as recorded by
    // AppConfigHolder.
    if (AppConfigHolder.instance.hasClickedSetting()) {
      ImageView setting_flag = (ImageView) this.getCachedView(R.id.iv_setting_flag);
      setting_flag.setVisibility(View.GONE);
    } else {
      ImageView setting_flag = (ImageView) this.getCachedView(R.id.iv_setting_flag);
      setting_flag.setVisibility(View.VISIBLE);
    }

    // The typed onClick(View) below is reached through the Object overload, so each throttled
    // click on the VIP view ends in callBack.onVipClick.
    ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
      @Override
      public void onClick(Object clicked) {
        this.onClick((View) clicked);
      }

      public final void onClick(View vipView) {
        HomeTitleCallback callback = HomeTitleView.this.getCallBack();
        if (callback != null) {
          callback.onVipClick();
        }

      }
    }, new View[]{this.getCachedView(R.id.vip_view)});
    HoverUtils.setHoverCursor(this.getCachedView(R.id.vip_view));
    // Same throttling as the VIP view, but forwards clicks on the tutorial entry to
    // onTutorialClick.
    ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
      @Override
      public void onClick(Object clicked) {
        this.onClick((View) clicked);
      }
      public final void onClick(View view) {
        HomeTitleCallback callback = HomeTitleView.this.getCallBack();
        if (callback != null) {
          callback.onTutorialClick();
        }

      }
    }, new View[]{this.getCachedView(R.id.ll_tutorial)});
    HoverUtils.setHoverCursor(this.getCachedView(R.id.ll_tutorial));
    ((ImageButton) this.getCachedView(R.id.iv_setting)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // This click is not throttled. It reports the click, opens the settings page, then hides
        // the dot and stores the clicked flag, so later instances start with the dot hidden.
        HomeEventReporter.instance.reportHomeClick("Setting");
        RouterHelper.build(AppHolder.getApplication(), "/AppRouter/SettingPage").navigation();
        ImageView setting_flag = (ImageView) HomeTitleView.this.getCachedView(R.id.iv_setting_flag);
        setting_flag.setVisibility(View.GONE);
        AppConfigHolder.instance.setSettingHasClicked(true);
      }
    });
    // Sets the initial VIP state before any IAP event arrives.
    this.refreshVipButton();
  }

  /**
   * Delivered on the main thread, so the view can be changed directly.
   */
  @Subscribe(
     threadMode = ThreadMode.MAIN
  )
  public final void onReceiveIapEvent(IapResultInfo event) {
    this.refreshVipButton();
  }

  /**
   * Pro users get the pro icon and the purchased label. Others get the no-pro icon, with the free
   * trial label when a trial exists and otherwise the subscribe label.
   */
  public final void refreshVipButton() {
    if (IapRouter.isProUser()) {
      ImageLoaderUtils.loadImage(R.drawable.home_vip_pro_icon, (ImageView) this.getCachedView(R.id.btn_vip));
      ((TextView) this.getCachedView(R.id.tv_vip)).setText(R.string.iap_str_pro_home_item_purchased);
    } else {
      ImageLoaderUtils.loadImage(R.drawable.home_vip_no_pro_icon, (ImageView) this.getCachedView(R.id.btn_vip));
      if (IapRouter.hasFreeTrial()) {
        ((TextView) this.getCachedView(R.id.tv_vip)).setText(R.string.ve_front_purchase_try_free);
      } else {
        ((TextView) this.getCachedView(R.id.tv_vip)).setText(R.string.subscribe_pro_introduce_to_be_pro);
      }
    }

  }

  @Override
  protected void onAttachedToWindow() {
    // EventBus rejects registering the same subscriber twice, so the check keeps repeated attaches
    // from failing.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregistering on detach stops IAP events from reaching a view that is off screen.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    super.onDetachedFromWindow();
  }

  /**
   * Made visible first, so the slide-in animation plays on a shown view.
   */
  public final void show() {
    this.setVisibility(VISIBLE);
    this.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_slide_in_from_top));
  }

  /**
   * Starts the slide-out animation, then sets the view to GONE.
   */
  public final void hide() {
    this.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_slide_out_to_top));
    this.setVisibility(GONE);
  }

  /**
   * The layout is inflated and the listeners are set up as soon as the view is built.
   */
  public HomeTitleView(Context context) {
    super(context);
    this.initViews();
  }

  /**
   * Receives the VIP and tutorial clicks from the title bar.
   */
  public interface HomeTitleCallback {
    void onVipClick();
    void onTutorialClick();
  }
}
