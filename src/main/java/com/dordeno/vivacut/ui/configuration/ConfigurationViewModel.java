package com.dordeno.vivacut.ui.configuration;

import android.content.res.Configuration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the last known orientation, screen size and configuration.
 */
public final class ConfigurationViewModel extends ViewModel {
    /**
     * Each value stays unset until first updated, so getValue returns null until then.
     */
    private final MutableLiveData<Integer> orientationData = new MutableLiveData();
    private final MutableLiveData<Integer> screenWidthData = new MutableLiveData();
    private final MutableLiveData<Integer> screenHeightData = new MutableLiveData();
    private final MutableLiveData<Configuration> configurationData = new MutableLiveData();

    /**
     * Gets orientation data.
     *
     * @return the orientation data
     */
    public final LiveData<Integer> getOrientationData() {
        // Exposed as LiveData so callers can observe but must use the update methods to write.
        return (LiveData) this.orientationData;
    }

    /**
     * Gets screen width data.
     *
     * @return the screen width data
     */
    public final LiveData<Integer> getScreenWidthData() {
        return (LiveData) this.screenWidthData;
    }

    /**
     * Gets screen height data.
     *
     * @return the screen height data
     */
    public final LiveData<Integer> getScreenHeightData() {
        return (LiveData) this.screenHeightData;
    }

    /**
     * Gets configuration data.
     *
     * @return the configuration data
     */
    public final LiveData<Configuration> getConfigurationData() {
        return (LiveData) this.configurationData;
    }

    /**
     * Update orientation boolean.
     *
     * @param orientation the new orientation
     * @return true if orientation changed
     */
    public final boolean updateOrientation(int orientation) {
        Integer num;
        MutableLiveData<Integer> mutableLiveData = this.orientationData;
        // Sets the value only when it differs or was unset, so observers are not notified for
        // repeats.
        boolean changed = (num = mutableLiveData.getValue()) == null || num.intValue() != orientation;
        if (!changed) {
            return changed;
        }
        // setValue is LiveData's main-thread setter, so call this on the main thread.
        mutableLiveData.setValue(Integer.valueOf(orientation));
        return changed;
    }

    /**
     * Update screen width boolean.
     *
     * @param screenWidth the new screen width in dp
     * @return true if screen width changed
     */
    public final boolean updateScreenWidth(int screenWidth) {
        Integer num;
        MutableLiveData<Integer> mutableLiveData = this.screenWidthData;
        // Same rule as updateOrientation: unset or different counts as changed.
        boolean changed = (num = mutableLiveData.getValue()) == null || num.intValue() != screenWidth;
        if (!changed) {
            return changed;
        }
        mutableLiveData.setValue(Integer.valueOf(screenWidth));
        return changed;
    }

    /**
     * Update screen height boolean.
     *
     * @param screenHeight the new screen height in dp
     * @return true if screen height changed
     */
    public final boolean updateScreenHeight(int screenHeight) {
        Integer num;
        MutableLiveData<Integer> mutableLiveData = this.screenHeightData;
        // Same rule as updateOrientation: unset or different counts as changed.
        boolean changed = (num = mutableLiveData.getValue()) == null || num.intValue() != screenHeight;
        if (!changed) {
            return changed;
        }
        mutableLiveData.setValue(Integer.valueOf(screenHeight));
        return changed;
    }

    /**
     * Update configuration.
     *
     * @param configuration the configuration
     */
    public final void updateConfiguration(Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        // All three updates run before the check; folding them into one || would skip later
        // updates once one returned true.
        boolean updateOrientation = updateOrientation(configuration.orientation);
        boolean updateScreenWidth = updateScreenWidth(configuration.screenWidthDp);
        boolean updateScreenHeight = updateScreenHeight(configuration.screenHeightDp);
        if (updateOrientation || updateScreenWidth || updateScreenHeight) {
            // Published only when something changed; the stored object is the Configuration
            // instance passed in.
            this.configurationData.setValue(configuration);
        }
    }
}
