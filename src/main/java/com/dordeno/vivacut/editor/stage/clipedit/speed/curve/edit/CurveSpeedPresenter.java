/*
 * Lets a curve-speed editing view preview and apply a speed curve to one clip. The constructor
 * reads the clip's current curve (or the view's edit-mode default), its trim range, its engine
 * clip and its timeline start position. From these it derives a scale that maps the curve's
 * 0..10000 time axis onto the trim length. Every apply, clear and reset path goes through
 * updateCurve, which turns an optional curve time into a timeline seek position and hands the
 * curve to the clip API. A ThumbnailManager backed by a ClipThumbnailCache supplies frame
 * thumbnails, and release resets all derived state.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.edit;

import android.graphics.Bitmap;

import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.preset.CurveSpeedMapper;
import com.dordeno.vivacut.editor.stage.clipedit.speed.range.ClipSpeedRanges;
import com.dordeno.vivacut.editor.timeline.ClipThumbnailCache;
import com.dordeno.vivacut.editor.widget.timeline.ThumbnailManagerProvider;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import kotlin.collections.CollectionsKt;

import jallarix.engine.clip.QClip;

public final class CurveSpeedPresenter extends ViewRef<CurveEditHost> implements ThumbnailManagerProvider {

    /**
     * Engine clip at the view's clip index, passed to ClipRangeUtils.convertRange in every
     * curve-time/timeline conversion.
     */
    private final QClip clip;
    /**
     * Trim length divided by 10000, so curve time 0..10000 covers the whole trim range; a 4000
     * trim length gives 0.4, and curve time 5000 becomes a span of 2000. It is 1 when there is no
     * trim range.
     */
    private float timeScale;
    private int trimPosition;
    /**
     * Timeline position of the clip's start; converted span lengths are added to it to get player
     * positions.
     */
    private int startPos;

    /**
     * Set true by reset and applyCustomCurve and false by setCurveSpeed and applyCurve; clear
     * reapplies curveSpeed only while it is false.
     */
    private boolean customCurve;
    /**
     * Curve that clear reapplies and that applyCustomCurve passes as the revert curve.
     */
    private ClipCurveSpeed curveSpeed;
    private VeRange trimRange;
    private final ThumbnailManager thumbnailManager;
    private final ClipThumbnailCache frameLoader;

    public CurveSpeedPresenter(CurveEditHost curveEditView) {
        super(curveEditView);


        ClipEditCallback clipApi;
        ClipModel clipModel;
        ClipCurveSpeed speed;
        EngineService engineService;

        clipApi = getView().getClipApi();
        // Uses the clip cache's curve when the clip API, the cache and its curve are all present;
        // otherwise falls back to the edit mode's default curve.
        curveSpeed = (clipApi != null &&
                (clipModel = ClipSpeedRanges.getClipCache(clipApi, getView().getClipIndex())) != null &&
                (speed = clipModel.getCurveSpeed()) != null) ?
                speed : getView().getEditCurveMode().toClipCurveSpeed();

        clipApi = getView().getClipApi();
        // Stays null without a clip API, which leaves timeScale at 1 and trimPosition at 0 below.
        trimRange = clipApi != null ? ClipSpeedRanges.getSpeedRange(clipApi, getView().getEngineService(), getView().getClipIndex()) : null;

        engineService = getView().getEngineService();
        clip = EffectUtils.getClip(engineService != null ? engineService.getStoryboard() : null,
                getView().getClipIndex());

        // Local copies shadow the field only for the null checks; the field itself is not changed
        // here.
        VeRange trimRange = this.trimRange;
        timeScale = trimRange != null ? trimRange.getmTimeLength() / 10000f : 1f;

        VeRange trimRange1 = this.trimRange;
        trimPosition = trimRange1 != null ? trimRange1.getmPosition() : 0;

        engineService = getView().getEngineService();
        startPos = engineService != null
                ? EffectUtils.getClipStartPosition(engineService.getStoryboard(), getView().getClipIndex()) : 0;

        // thumbnailManager
        thumbnailManager = new ThumbnailManager(new ThumbnailManager.BitmapLoader() {

            // Returns null when the bean or its file path is missing; otherwise the long position
            // is narrowed to int and looked up in frameLoader.
            @Override
            public Bitmap loadBitmap(TimeLineBeanData t, long position) {
                if (t != null) {
                    String filePath = t.filePath;
                    if (filePath != null) {
                        return decodeFrame(filePath, (int) position);
                    }
                }
                return null;
            }

            // Reports the source-file time for a thumbnail slot: the position offset by the clip's
            // trim start.
            @Override
            public long getFrameTime(TimeLineBeanData t, long position) {
                return toSourcePosition((int) position);
            }

            // No end-film or drawable bitmaps are supplied for this view.
            @Override
            public Bitmap getEndFilmBitmap() {
                return null;
            }

            @Override
            public Bitmap getDrawableBitmap(int drawable) {
                return null;
            }
        });

        engineService = getView().getEngineService();
        // Thumbnails are sized to the curve editor's height.
        ClipThumbnailCache frameLoader = new ClipThumbnailCache(engineService != null ? engineService.getEngine() : null,
                thumbnailManager, CurveEditUtilsKt.getCurveEditHeight());
        ClipModel clipCache = getClipCache();
        // Preloading runs only when the clip cache exists, with that single clip and an empty
        // second list.
        if (clipCache != null) {
            frameLoader.preloadThumbnails(CollectionsKt.listOf(clipCache), CollectionsKt.emptyList());
        }
        this.frameLoader = frameLoader;
    }

    /**
     * Also clears customCurve, so a later clear reapplies this value.
     */
    public final void setCurveSpeed(ClipCurveSpeed value) {
        this.customCurve = false;
        this.curveSpeed = value;
    }

    public final VeRange getTrimRange() {
        return this.trimRange;
    }

    /**
     * Looked up afresh on each call; null when the view has no clip API.
     */
    public final ClipModel getClipCache() {
        ClipEditCallback clipApi = getView().getClipApi();
        return clipApi != null ? ClipSpeedRanges.getClipCache(clipApi, getView().getClipIndex()) : null;
    }

    @Override
    public ThumbnailManager getThumbnailManager() {
        return thumbnailManager;
    }

    /**
     * Delegates to the thumbnail cache built in the constructor.
     */
    private Bitmap decodeFrame(String path, int position) {
        return frameLoader.getThumbnail(path, position);
    }

    /**
     * Non-exact seek to a curve time.
     */
    public final void seek(float relative) {
        seekTo(relative, false);
    }

    /**
     * Passes curve time 0, not -1, so the player seeks to the start of the trim range; there is no
     * revert curve and the last flag is false.
     */
    public final void applyCurveSpeed(ClipCurveSpeed v) {
        boolean param = false;
        float sourceTime = 0f;
        ClipCurveSpeed nextCurveSpeed = null;
        boolean forever = false;
        updateCurve(v, sourceTime, param, nextCurveSpeed, forever);
    }

    /**
     * Reapplies the stored curve only when the last change was not custom; it seeks to curve time
     * 0 like applyCurveSpeed.
     */
    public final void clear() {
        if (!customCurve) {
            boolean param = false;
            float sourceTime = 0f;
            ClipCurveSpeed nextCurveSpeed = null;
            boolean forever = false;
            updateCurve(curveSpeed, sourceTime, param, nextCurveSpeed, forever);
        }
    }

    /**
     * Marks the state custom and applies the edit mode's default curve with panelDismiss true,
     * seeking to curve time 0.
     */
    public final void reset() {
        customCurve = true;
        float sourceTime = 0f;
        ClipCurveSpeed nextCurveSpeed = null;
        boolean forever = false;
        updateCurve(getView().getEditCurveMode().toClipCurveSpeed(), sourceTime, true, nextCurveSpeed, forever);
    }

    /**
     * Bit 1 of the mask defaults sourceTime to -1, which means no seek. Bit 2 defaults panelDismiss to false.
     */
    public static /* synthetic */ void applyCurve$default(CurveSpeedPresenter curveSpeedPresenter, float sourceTime, boolean panelDismiss, int mask, Object marker) {

        curveSpeedPresenter.applyCurve((mask & 1) != 0 ? -1.0f : sourceTime, (mask & 2) != 0 ? false : panelDismiss);
    }

    public final void applyCurve(float sourceTime, boolean panelDismiss) {
        this.customCurve = false;
        updateCurve(CurveSpeedMapper.mapClipCurveSpeed(getView().getCoordPointList(),
                getView().getEditCurveMode()), sourceTime, panelDismiss, null, true);
    }

    /**
     * Same mask handling as applyCurve$default, forwarding to applyCustomCurve.
     */
    public static /* synthetic */ void applyCustomCurve$default(CurveSpeedPresenter curveSpeedPresenter, float sourceTime, boolean panelDismiss, int mask, Object marker) {

        curveSpeedPresenter.applyCustomCurve((mask & 1) != 0 ? -1.0f : sourceTime, (mask & 2) != 0 ? false : panelDismiss);
    }

    /**
     * Applies the curve built from the view's points, with the stored curveSpeed as the revert
     * curve and the last flag false; applyCurve instead passes no revert curve and true.
     */
    public final void applyCustomCurve(float sourceTime, boolean panelDismiss) {
        customCurve = true;
        updateCurve(CurveSpeedMapper.mapClipCurveSpeed(getView().getCoordPointList(),
                getView().getEditCurveMode()),
                sourceTime, panelDismiss, curveSpeed, false);
    }

    /**
     * A sourceTime of -1 sends -1 as the seek position; any other value is mapped exactly as in
     * seekTo.
     */
    private void updateCurve(ClipCurveSpeed nextCurveSpeed, float sourceTime,
                             boolean panelDismiss, ClipCurveSpeed revertCurveSpeed,
                             boolean isCancel) {
        int seekPosition =  -1;
        // Example: with startPos 1000, trimPosition 200, timeScale 0.4 and sourceTime 5000, the
        // span (200, 2000) is converted and its length is added to 1000.
        if(sourceTime!=-1) {
            seekPosition = this.startPos + ClipRangeUtils.convertRange(this.clip,
                    new VeRange(this.trimPosition, (int) (sourceTime * this.timeScale)), true).getmTimeLength();
        }
        ClipEditCallback clipApi = getView().getClipApi();
        // Without a clip API or clip cache the curve is silently not applied.
        if (clipApi != null) {
            ClipModel clipModel = ClipSpeedRanges.getClipCache(clipApi, getView().getClipIndex());
            if (clipModel != null) {
                clipApi.applySpeedCurve(getView().getClipIndex(), nextCurveSpeed, clipModel,
                        revertCurveSpeed, seekPosition, panelDismiss, isCancel);
            }
        }
    }




    /**
     * Scales the curve time into a source span starting at trimPosition, converts it with the flag
     * true (toRelativeProgress runs the opposite mapping with false), and seeks the player to
     * startPos plus the converted length. Nothing happens without a player service.
     */
    public final void seekTo(float relative, boolean exact) {
        PlayerService playerService;
        VeRange range = ClipRangeUtils.convertRange(this.clip,
                new VeRange(this.trimPosition, (int) (relative * this.timeScale)), true);
        int position = this.startPos + range.getmTimeLength();
        playerService = getView().getPlayerService();
        if (playerService != null) {
            playerService.seekWithSync(position, exact);
        }
    }

    /**
     * Inverse of seekTo: it takes the span from startPos to the position, converts it with the
     * flag false and divides the length by timeScale to get curve time.
     */
    public final float toRelativeProgress(int position) {
        VeRange range = ClipRangeUtils.convertRange(this.clip,
                new VeRange(this.trimPosition, position - this.startPos), false);
        return range.getmTimeLength() / this.timeScale;
    }

    /**
     * The trim range must be non-null because it is dereferenced. startPos is read again from the
     * storyboard, then timeScale and trimPosition are derived as in the constructor.
     */
    public final void setTrimRange(VeRange trimRange) {
        EngineService engineService = getView().getEngineService();
        this.startPos = engineService != null
                ? EffectUtils.getClipStartPosition(engineService.getStoryboard(), getView().getClipIndex()) : 0;
        this.trimRange = trimRange;
        this.timeScale = trimRange.getmTimeLength() / 10000f;
        this.trimPosition = trimRange.getmPosition();
    }

    /**
     * Adds the clip's trim start (0 without a cache); with trim start 3000, relative 500 gives
     * 3500.
     */
    public final int toSourcePosition(int relative) {
        ClipModel clipCache = getClipCache();
        return relative + (clipCache != null ? clipCache.getClipTrimStart() : 0);
    }

    /**
     * Goes through setCurveSpeed, so customCurve also returns to false. Both thumbnail helpers are
     * released and all derived values are zeroed.
     */
    public final void release() {
        setCurveSpeed(new ClipCurveSpeed());
        thumbnailManager.release();
        frameLoader.release();
        trimRange = new VeRange();
        startPos = 0;
        timeScale = 0f;
        trimPosition = 0;
    }
}
