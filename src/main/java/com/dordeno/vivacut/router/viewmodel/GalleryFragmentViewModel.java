/*
 * Holds picker state for a fragment: the current GalleryMode, a selected index, an optional
 * Bundle, and one LiveData stream per kind of result. dispatchModels is the single entry point for
 * picked media. It publishes the list to the stream that matches the current mode, so setMode must
 * be called before dispatching. It then raises the loading flag that observers of getLoading react
 * to.
 */
package com.dordeno.vivacut.router.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dordeno.vivacut.router.model.MediaMissionModel;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class GalleryFragmentViewModel extends ViewModel {

    /**
     * Each stream is kept mutable in this class and handed out through getters typed as LiveData.
     */
    private final MutableLiveData<List<MediaMissionModel>> clipModels = new MutableLiveData<>();
    private final MutableLiveData<List<MediaMissionModel>> otherModels = new MutableLiveData<>();
    private final MutableLiveData<List<MediaMissionModel>> musicModels = new MutableLiveData<>();
    private final MutableLiveData<List<MediaMissionModel>> homeCreateModels = new MutableLiveData<>();
    private final MutableLiveData<MediaMissionModel> backgroundModel = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    private int selectedIndex;
    /**
     * Defaults to CLIP, so dispatching without setMode routes to clipModels.
     */
    private GalleryMode mode = GalleryMode.CLIP;
    private Bundle bundle;

    public GalleryMode getMode() {
        return mode;
    }

    public void setMode(GalleryMode newMode) {
        mode = newMode;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public LiveData<List<MediaMissionModel>> getClipModels() {
        return this.clipModels;
    }

    public LiveData<List<MediaMissionModel>> getOtherModels() {
        return this.otherModels;
    }

    public LiveData<List<MediaMissionModel>> getMusicModels() {
        return this.musicModels;
    }

    public LiveData<List<MediaMissionModel>> getHomeCreateModels() {
        return this.homeCreateModels;
    }

    public LiveData<MediaMissionModel> getBackgroundModel() {
        return this.backgroundModel;
    }

    /**
     * LiveData.setValue must run on the main thread, so this method must too. EFFECT and REPLACE
     * fall into the final else branch and go to otherModels.
     */
    public void dispatchModels(List<? extends MediaMissionModel> models) {
        if (this.mode == GalleryMode.CLIP) {
            this.clipModels.setValue((List<MediaMissionModel>) models);
        } else if (this.mode == GalleryMode.EXTRACT_MUSIC) {
            this.musicModels.setValue((List<MediaMissionModel>) models);
        } else if (this.mode == GalleryMode.BACKGROUND) {
            // BACKGROUND keeps only the first item. With an empty list getOrNull gives null and no
            // value is posted, but the loading flag below is still raised.
            MediaMissionModel model = CollectionsKt.getOrNull(models, 0);
            if (model != null) {
                this.backgroundModel.setValue(model);
            }
        } else if (this.mode == GalleryMode.HOME_CREATE) {
            this.homeCreateModels.setValue((List<MediaMissionModel>) models);
        } else {
            this.otherModels.setValue((List<MediaMissionModel>) models);
        }
        // For EXTRACT_MUSIC the loading flag is left as it was.
        if (this.mode != GalleryMode.EXTRACT_MUSIC) {
            showLoading();
        }
    }

    public LiveData<Boolean> getLoading() {
        return this.loading;
    }

    public void showLoading() {
        this.loading.setValue(true);
    }

    public void hideLoading() {
        this.loading.setValue(false);
    }
}
