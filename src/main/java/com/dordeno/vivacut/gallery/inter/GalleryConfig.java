/*
 * Process-wide holder for gallery picking options, reached through one lazily created instance, so
 * every caller reads and writes the same flags, limits and mission list. Most members are plain
 * accessors. A few derive their answers: isTemplateMode inverts specListEmpty, isVideoTrimEnabled
 * inverts collage and isSwitchOn mirrors multiSelect. reset restores only maxCount, showMode and
 * the missions list, and leaves every other flag as it was.
 */
package com.dordeno.vivacut.gallery.inter;

import com.dordeno.vivacut.router.model.MediaMissionModel;

import java.util.List;

public class GalleryConfig {
    private static GalleryConfig instance;

    /**
     * Start value; reset writes the same number back.
     */
    private int maxCount = 1073741823;

    private boolean multiSelect;

    private boolean singleSelect;

    private int showMode = 0;

    private List<MediaMissionModel> missions;

    private boolean active = true;

    private boolean collage;

    /**
     * Starts true, so isTemplateMode reports false until setSpecListEmpty(false) is called.
     */
    private boolean specListEmpty = true;

    private boolean greenScreenEnabled;

    private int mediaCount;

    private GalleryConfig() {

    }

    public static GalleryConfig getInstance() {
        // Created on first use; later calls return the same object.
        if (instance == null)
            instance = new GalleryConfig();

        return instance;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public int getShowMode() {
        return showMode;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list, including reset
     * clearing it, show through getMissions.
     */
    public synchronized void setMissions(List<MediaMissionModel> missions) {
        this.missions = missions;
    }

    public List<MediaMissionModel> getMissions() {
        return missions;
    }

    //reset max count, show mode and missions
    public void reset() {
        this.maxCount = 1073741823;
        this.showMode = 0;

        // Empties the stored list in place instead of dropping it, so anyone holding the list from
        // getMissions sees it empty; a null list stays null.
        if (missions != null)
            missions.clear();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCollage(boolean collage) {
        this.collage = collage;
    }

    public boolean isCollage() {
        return collage;
    }

    /**
     * Empty when no template spec list was given, i.e. the gallery is not filling a template.
     */
    public void setSpecListEmpty(boolean specListEmpty) {
        this.specListEmpty = specListEmpty;
    }

    public boolean isTemplateMode() {
        return !specListEmpty;
    }

    public void setGreenScreenEnabled(boolean greenScreenEnabled) {
        this.greenScreenEnabled = greenScreenEnabled;
    }

    public boolean isGreenScreenEnabled() {
        return greenScreenEnabled;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    /**
     * Videos may be trimmed before import except when picking for a collage.
     */
    public boolean isVideoTrimEnabled() {
        return !collage;
    }

    /**
     * The multi-select switch of the gallery title.
     */
    public boolean isSwitchOn() {
        return multiSelect;
    }
}
