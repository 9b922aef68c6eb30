package com.dordeno.vivacut.app.introduce.page;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceItemModel;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceMediaItem;
import com.dordeno.vivacut.app.lifecycle.ActivityTracker;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.appsflyer.AppsflyerHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.ViewPagerAdapter;
import com.dordeno.jallarix.common.UserBehaviorLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class IntroduceItemView extends RelativeLayout implements LifecycleObserver {

    TextView descView;
    /**
     * Target of the pulse animation; its background is swapped between the free-trial and download
     * styles by setFreeTrialVisible.
     */
    View animateView;
    TextView titleView;
    Button tryButton;
    Button freeTrialButton;
    LinearLayout dotContainer;
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    /**
     * Pending close-button reveal from setShowSkip; it is disposed in onActivityDestroy.
     */
    Disposable disposable;
    private ObjectAnimator pulseAnimator;
    private DemoDownloadPopup downloadDialog;
    private IntroduceItemModel itemModel;
    /**
     * Copied from the model in bindModel; the value 16005 turns on the free-trial button and the
     * free-trial click tracking.
     */
    private int todoCode;


    /**
     * -1 until selectDot(0) runs in bindModel; it is also the adapter index of the focused media
     * view.
     */
    private int currentDot = -1;
    private ArrayList<IntroduceMediaItem> mediaItemList = new ArrayList<>();
    /**
     * Defaults to 6 and is replaced by parseCloseDelay in bindModel, which must run before
     * setShowSkip.
     */
    private int closeDelaySeconds = 6;

    /**
     * Page-level focus set by the activity; media views are only given true focus while this is
     * true.
     */
    private boolean hasFocus;

    public IntroduceItemView(Context context) {
        this(context, null);
    }

    public IntroduceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroduceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.introduce_item_view_layout, this, true);
        viewPager = findViewById(R.id.viewPager);
        dotContainer = findViewById(R.id.dot_container);
        descView = findViewById(R.id.tv_intro);
        titleView = findViewById(R.id.tv_title);
        tryButton = findViewById(R.id.bt_try);
        freeTrialButton = findViewById(R.id.bt_free_trial);
        animateView = findViewById(R.id.view_animate);
        bindClickListeners();
    }

    /**
     * When showSkip is true, the close control is hidden and then revealed after closeDelaySeconds
     * on the main thread; for example, a front_close_time of 3 makes it appear after 3 seconds.
     * When showSkip is false, the control shows at once, with its icon in place of its text.
     */
    public void setShowSkip(boolean showSkip) {
        if(showSkip) {
            View closeContainer = findViewById(R.id.intro_close);
            closeContainer.setVisibility(View.GONE);
            // reveal the close button after the configured delay
            disposable = Single.just(true)
                    .delay(closeDelaySeconds, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The emitted value is always the true passed to Single.just, and the
                            // reveal does not depend on it.
                            showCloseButton((Boolean) o);
                        }

                        public void showCloseButton(Boolean o) throws Exception {
                            View closeContainer = findViewById(R.id.intro_close);
                            closeContainer.setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            View closeContainer = findViewById(R.id.intro_close);
            closeContainer.setVisibility(View.VISIBLE);
            TextView closeText = findViewById(R.id.tv_close);
            closeText.setVisibility(View.GONE);
            ImageView closeIcon = findViewById(R.id.iv_close);
            closeIcon.setVisibility(View.VISIBLE);
        }
    }

    private int getScreenWidth() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private int getScreenHeight() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private void bindClickListeners() {
        // Every button goes through ClickThrottle, so rapid repeated taps are throttled before
        // they reach the handlers.
        ClickThrottle.throttleClicks(view -> onCloseClick(view), findViewById(R.id.intro_close));

        ClickThrottle.throttleClicks(view -> onDownloadClick(view), tryButton);

        ClickThrottle.throttleClicks(view -> onPurchaseClick(view), freeTrialButton);
    }

    /**
     * Finishes the host activity when the context is an Activity, then logs "cancel" to both the
     * general and the free-trial events.
     */
    final void onCloseClick(View view) {
        if(getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
        trackClick("cancel");
        trackFreeTrialClick("cancel");
    }

    final void onDownloadClick(View view) {
        checkPermissionThenDownload();
        trackFreeTrialClick("download");
    }

    /**
     * The pro source is set before payment starts. Both payment outcomes continue to the download
     * flow, and a failure also swaps the free-trial button back to the try button.
     */
    final void onPurchaseClick(View view) {
        IapRouter.setProFrom("media_buy_page");
        trackFreeTrialClick("purchase");
        IapRouter.freeTrialPay(new IapRouter.PayCallback() {
            @Override
            public void onSuccess() {
                checkPermissionThenDownload();
            }

            @Override
            public void onFailure() {
                checkPermissionThenDownload();
                setFreeTrialVisible(false);
            }
        });
    }

    /**
     * Does nothing unless the permission component is registered and the context is an Activity; a
     * denied permission ends the flow silently.
     */
    private void checkPermissionThenDownload() {
        IPermissionDialog permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        if(permissionDialog != null && getContext() instanceof Activity) {
            permissionDialog.checkPermission((Activity) getContext(), new PermissionCallback() {
                @Override
                public void onGrant() {
                    showDownloadDialog();
                }

                @Override
                public void onDenied() {

                }
            });
        }
    }

    private void showDownloadDialog() {
        if(getContext() instanceof Activity) {
            if(((Activity)getContext()).isFinishing())
                return;
        }
        downloadDialog = new DemoDownloadPopup(getContext(), this, itemModel.getButtonUrl(),
                itemModel.getVcmId(), todoCode, itemModel.getTodoContent());
        // Scans the tracked activities for one whose simple class name is VideoEditActivity; null
        // references and cleared weak references are skipped.
        List<WeakReference<Activity>> actList = ActivityTracker.getInstance().getActivities();
        // whether an editor screen is currently in the activity stack
        boolean inProject = false;
        for (WeakReference<Activity> activityWeakReference : actList) {
            if(activityWeakReference == null) {
                continue;
            }
            Activity activity = activityWeakReference.get();
            if(activity != null) {
                if(activity.getClass().getSimpleName().equals("VideoEditActivity")) {
                    inProject = true;
                }
            }
        }
        downloadDialog.setProjectMode(inProject);
        downloadDialog.setCallback(new DemoDownloadPopup.PopupCallback() {
            @Override
            public void fail() {
                // A failed popup swaps the page back to the try button.
                setFreeTrialVisible(false);
            }

            @Override
            public void onSuccess() {

            }
        });
        downloadDialog.show();
        // Logged only once permission has been granted, in addition to the free-trial "download"
        // event that onDownloadClick sends.
        trackClick("download");
    }

    /**
     * true shows the free-trial button, hides the try button and uses the free-trial background;
     * false does the opposite. itemModel must already be bound, because the custom button text is
     * applied in both cases.
     */
    private void setFreeTrialVisible(boolean free) {
        if(free) {
            freeTrialButton.setVisibility(View.VISIBLE);
            animateView.setBackgroundResource(R.drawable.shape_promotion_free_trial_btn_bg);
            tryButton.setVisibility(View.GONE);
        } else {
            freeTrialButton.setVisibility(View.GONE);
            tryButton.setVisibility(View.VISIBLE);
            animateView.setBackgroundResource(R.drawable.shape_promotion_download_btn_bg);
        }
        if(!TextUtils.isEmpty(itemModel.getButtonText())) {
            freeTrialButton.setText(itemModel.getButtonText());
        }
    }


    /**
     * Scales animateView from 1 down to 0.94 at the halfway point and back to 1 over 600 ms, with
     * linear timing and reversed repeats. The animator is built on the first call and reused on
     * every later resume.
     */
    private void startPulseAnimation() {
        if (null == pulseAnimator) {
            PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    Keyframe.ofFloat(0f, 1f),
                    Keyframe.ofFloat(0.5f, 0.94f),
                    Keyframe.ofFloat(1f, 1f)

            );
            PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    Keyframe.ofFloat(0f, 1f),
                    Keyframe.ofFloat(0.5f, 0.94f),
                    Keyframe.ofFloat(1f, 1f)

            );
            pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(animateView, scaleXHolder, scaleYHolder);
            pulseAnimator.setDuration(600);
            pulseAnimator.setRepeatCount(100000);
            pulseAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            pulseAnimator.setInterpolator(new LinearInterpolator());
        }
        pulseAnimator.start();
    }

    private void stopPulseAnimation() {
        if (pulseAnimator != null) {
            // Cancelling keeps the animator, so the next resume restarts this same instance.
            pulseAnimator.cancel();
            pulseAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * Sends the same map to UserBehaviorLog and AppsflyerHelper; the AppsflyerHelper event name
     * carries the suffix, so "cancel" becomes "Media_buy_Dialog_Click_cancel".
     */
    private void trackClick(String which) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("which", which);
        UserBehaviorLog.onKVEvent(getContext(), "Media_buy_Dialog_Click", map);
        AppsflyerHelper.recordEvent(getContext(), "Media_buy_Dialog_Click_" + which, map);
    }

    private void trackFreeTrialClick(String which) {
        if(16005 == todoCode) {
            if(!IapRouter.isProUser()) {
                HashMap<String, String> map = new HashMap<>(1);
                map.put("which", which);
                map.put("SKU_id", IapRouter.getFreeTrialSkuId());
                UserBehaviorLog.onKVEvent(getContext(), "Media_buy_Dialog_Free_Trial_Click", map);
                AppsflyerHelper.recordEvent(getContext(), "Media_buy_Dialog_Free_Trial_Click_" + which, map);
            }
        }
    }

    /**
     * Draws one dot per media item, only when there are two or more; the sizes and spacing match
     * the activity's page dots but use a different drawable.
     */
    private void initDots() {
        if(mediaItemList.size() <= 1) {
            return;
        }
        dotContainer.removeAllViews();
        for(int i = 0; i < mediaItemList.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = DimenUtils.dpToPixel(getContext(), 8);
            params.height = DimenUtils.dpToPixel(getContext(), 8);
            if(i > 0) {
                params.setMarginStart(DimenUtils.dpToPixel(getContext(), 10));
            }
            imageView.setImageResource(R.drawable.introduce_pager_dot);
            dotContainer.addView(imageView, params);
        }
    }

    /**
     * false resets every media view and stops its playback, which needs the adapter that bindModel
     * creates. true focuses the media view at currentDot; before bindModel the adapter is null, so
     * only the flag is stored.
     */
    public void setFocusStatus(boolean hasFocus) {
        this.hasFocus = hasFocus;
        if(!hasFocus) {
            resetMediaViews();
        } else {
            if(adapter != null) {
                View currentView = adapter.getItem(currentDot);
                if(currentView instanceof IntroduceMediaView) {
                    ((IntroduceMediaView)currentView).setFocusStatus(true);
                }
            }
        }
    }

    public void bindModel(IntroduceItemModel itemModel) {
        this.itemModel = itemModel;
        todoCode = itemModel.getTodoCode();
        // Replaces the empty default list, so the dot and media counts come from the model.
        mediaItemList = itemModel.getMediaItems();

        // Must run before setShowSkip reads the delay.
        closeDelaySeconds = parseCloseDelay(itemModel.getTodoContent());

        if(16005 == todoCode) {
            if(!IapRouter.isProUser()) {
                setFreeTrialVisible(true);
            }
        }

        ArrayList<IntroduceMediaView> mediaViews = new ArrayList<>();
        for(int i = 0; i < mediaItemList.size(); i++) {
            IntroduceMediaItem mediaItem = mediaItemList.get(i);
            IntroduceMediaView mediaView = new IntroduceMediaView(getContext());
            mediaView.setMediaItem(mediaItem);
            mediaViews.add(mediaView);
            if(i == 0) {
                // Only the first media view gets the initial focus, which matches the selectDot(0)
                // call below.
                mediaView.setFocusStatus(hasFocus);
            }
        }

        if(!TextUtils.isEmpty(itemModel.getDesc())) {
            descView.setVisibility(VISIBLE);
            descView.setText(itemModel.getDesc());
        } else {
            descView.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(itemModel.getTitle())) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(itemModel.getTitle());
        } else {
            // An empty title is INVISIBLE and keeps its space, while an empty description is GONE
            // and collapses.
            titleView.setVisibility(INVISIBLE);
        }

        adapter = new ViewPagerAdapter<>(mediaViews);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        initDots();
        // currentDot is still -1 here, so this only highlights dot 0 and sets currentDot to 0.
        selectDot(0);
    }

    /**
     * '{"front_close_time":3}' gives 3. Valid JSON without that key gives 0 through optInt, so the
     * close control appears almost at once. Unparseable text, an empty string or null gives 6.
     */
    private int parseCloseDelay(String todoContent) {
        if(!TextUtils.isEmpty(todoContent)) {
            try {
                JSONObject jsonObject = new JSONObject(todoContent);
                return jsonObject.optInt("front_close_time");
            } catch (Exception e) {
                return 6;
            }
        }

        return 6;
    }

    /**
     * Updates only the dot images and currentDot; media focus is switched by the page listener
     * before this call.
     */
    private void selectDot(int position) {
        if(position < 0 || position >= mediaItemList.size())
            return;
        if(currentDot >= 0 && currentDot < mediaItemList.size()) {
            View lastFocusView = dotContainer.getChildAt(currentDot);
            if(lastFocusView instanceof ImageView) {
                ((ImageView)lastFocusView).setImageResource(R.drawable.introduce_pager_dot);
            }
        }
        View focusView = dotContainer.getChildAt(position);
        if(focusView instanceof ImageView) {
            ((ImageView)focusView).setImageResource(R.drawable.introduce_pager_dot_focus);
        }

        currentDot = position;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {
            if (currentDot == position) {
                return;
            }
            // currentDot is read before selectDot overwrites it, so the previously focused media
            // view can be unfocused.
            View currentDotView = adapter.getItem(currentDot);
            View focusPageView = adapter.getItem(position);
            if(currentDotView instanceof IntroduceMediaView) {
                ((IntroduceMediaView)currentDotView).setFocusStatus(false);
            }
            if(focusPageView instanceof IntroduceMediaView) {
                ((IntroduceMediaView)focusPageView).setFocusStatus(hasFocus);
            }
            selectDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Driven by the activity lifecycle through the observer registered in
     * IntroduceActivity.initPager.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        startPulseAnimation();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        stopPulseAnimation();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        resetMediaViews();
        // Cancels a close-button reveal that has not fired yet and clears the reference.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Unfocuses and stops every media view in the adapter.
     */
    private void resetMediaViews() {
        ArrayList<IntroduceMediaView> mediaViews = adapter.getItems();
        if(mediaViews != null && mediaViews.size() > 0) {
            for(IntroduceMediaView mediaView : mediaViews) {
                mediaView.setFocusStatus(false);
                mediaView.stopPlayback();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onActivityCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onActivityStop() {

    }

    /**
     * Returns the popup's dismissIfShowing result, so a call can close an open popup as a side
     * effect; it returns false when no popup has been created.
     */
    public boolean isDialogShowing() {
        if(downloadDialog != null) {
            return downloadDialog.dismissIfShowing();
        }
        return false;
    }
}
