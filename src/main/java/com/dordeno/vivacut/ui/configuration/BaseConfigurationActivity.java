/*
 * Base activity that keeps a shared ConfigurationViewModel in step with the orientation and the dp
 * screen size. onCreate locks orientation through ScreenUtils and seeds the view model with the
 * current values. onConfigurationChanged compares the new configuration with those stored values,
 * and on a difference it calls onScreenChanged at once, then onLayoutReady and the view model
 * update after the next layout pass. It also caches view lookups by id and treats the release of
 * the grave key on a physical keyboard as back.
 */
package com.dordeno.vivacut.ui.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.vivacut.ui.util.ViewModelUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.HashMap;

public abstract class BaseConfigurationActivity extends AppCompatActivity {
    /**
     * Created on the first getViewModel call through ViewModelInitializer, not when the activity
     * is constructed.
     */
    private final Lazy viewModel = LazyKt.lazy((Function0) new ViewModelInitializer());
    /**
     * Lazily created map from a view id to the result of findViewById.
     */
    private HashMap viewCache;

    /**
     * Holds the last result of ScreenUtils.isWideScreen, which each configuration change compares
     * to decide whether onNightModeChanged runs.
     */
    private boolean lastNightMode;

    /**
     * Gets view model.
     *
     * @return the view model
     */
    public final ConfigurationViewModel getViewModel() {
        return (ConfigurationViewModel) this.viewModel.getValue();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ScreenUtils.lockOrientation(this);
        // Seeds orientation and dp width and height so the first onConfigurationChanged has stored
        // values to compare against. When nothing is stored, every comparison counts as a change.
        syncConfigurationValues();
        this.lastNightMode = ScreenUtils.isWideScreen(this);
    }

    private final void syncConfigurationValues() {
        ConfigurationViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.updateOrientation(ScreenUtils.getOrientation(this));
        }
        if (viewModel != null) {
            Resources resources = getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "resources");
            viewModel.updateScreenHeight(resources.getConfiguration().screenHeightDp);
        }
        if (viewModel != null) {
            Resources resources = getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "resources");
            viewModel.updateScreenWidth(resources.getConfiguration().screenWidthDp);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        super.onConfigurationChanged(configuration);
        ScreenUtils.lockOrientation(this);
        int orientation = configuration.orientation;
        ConfigurationViewModel viewModel = getViewModel();
        LiveData<Integer> orientationData;
        // Null when there is no view model, no LiveData or no value yet, and null counts as
        // changed.
        Integer oldOrientation = (viewModel == null || (orientationData = viewModel.getOrientationData()) == null) ? null : orientationData.getValue();
        boolean orientationChanged = oldOrientation == null || orientation != oldOrientation.intValue();
        int screenWidth = configuration.screenWidthDp;
        LiveData<Integer> screenWidthData;
        Integer oldScreenWidth = (viewModel == null || (screenWidthData = viewModel.getScreenWidthData()) == null) ? null : screenWidthData.getValue();
        // Starts true, and height is compared only when a stored width exists and equals the new
        // one. Example: stored 411x891 with new 411x891 gives false, while new 891x411 gives true
        // without reading the height.
        boolean sizeChanged = true;
        if (oldScreenWidth != null && screenWidth == oldScreenWidth.intValue()) {
            int screenHeight = configuration.screenHeightDp;
            LiveData<Integer> screenHeightData;
            Integer oldScreenHeight = (viewModel == null || (screenHeightData = viewModel.getScreenHeightData()) == null) ? null : screenHeightData.getValue();
            sizeChanged = oldScreenHeight == null || screenHeight != oldScreenHeight.intValue();
        }
        // Compared before the stored flag is refreshed, so onNightModeChanged fires once for each
        // flip of isWideScreen.
        boolean lastNightMode = this.lastNightMode;
        Context context = this;
        if (lastNightMode != ScreenUtils.isWideScreen(context)) {
            onNightModeChanged();
        }
        this.lastNightMode = ScreenUtils.isWideScreen(context);
        // Only orientation and size are checked here, so a change in other configuration fields
        // reaches neither onScreenChanged nor the view model.
        if (orientationChanged || sizeChanged) {
            onScreenChanged();
            Window window = getWindow();
            Intrinsics.checkNotNullExpressionValue(window, "window");
            View decorView = window.getDecorView();
            Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
            // Wait for the next layout pass before publishing the new configuration
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Window window = BaseConfigurationActivity.this.getWindow();
                    Intrinsics.checkNotNullExpressionValue(window, "window");
                    View decorView = window.getDecorView();
                    Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
                    // Removed on its first callback so it runs once per configuration change
                    // instead of on every later layout.
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    BaseConfigurationActivity.this.onLayoutReady();
                    ConfigurationViewModel viewModel = BaseConfigurationActivity.this.getViewModel();
                    if (viewModel != null) {
                        // The stored values change only here and in onCreate, so the comparisons
                        // above always see what the last published change left behind.
                        viewModel.updateConfiguration(configuration);
                    }
                }
            });
        }
    }

    /**
     * Find cached view by id view.
     *
     * @param id the view id
     * @return the view
     */
    public View findCachedViewById(int id) {
        // Created on first use.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null lookup is stored but never returned from the cache, so a missing view is searched
        // for again on each call.
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        InputDevice device;
        // Stays true when the event or its device is null or the device is virtual. Only a known
        // physical device sets it to false.
        boolean isVirtual = true;
        if (!(keyEvent == null || (device = keyEvent.getDevice()) == null || device.isVirtual())) {
            isVirtual = false;
        }
        // Releasing the grave (`) key on a physical keyboard acts as back
        if (keyEvent == null || keyEvent.getKeyCode() != KeyEvent.KEYCODE_GRAVE || keyEvent.getAction() != KeyEvent.ACTION_UP || isVirtual) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // Returns true so the event is consumed and not passed to super.
        onBackPressed();
        return true;
    }

    /**
     * Is landscape locked.
     */
    public boolean isLandscapeLocked() {
        // Base value, which subclasses may override.
        return false;
    }

    /**
     * On layout ready.
     */
    public abstract void onLayoutReady();

    /**
     * On night mode changed.
     */
    public void onNightModeChanged() {
    }

    /**
     * On screen changed.
     */
    public void onScreenChanged() {
    }

    /**
     * Kotlin lambda with no arguments, used as the Lazy initializer. super(0) gives its arity.
     */
    final class ViewModelInitializer extends Lambda implements Function0 {
        ViewModelInitializer() {
            super(0);
        }

        @Override
        public Object invoke() {
            return createViewModel();
        }

        /**
         * Fetches the view model through ViewModelUtils, passing this activity.
         */
        public final ConfigurationViewModel createViewModel() {
            return ViewModelUtils.getActivityViewModel(BaseConfigurationActivity.this, ConfigurationViewModel.class);
        }
    }
}
