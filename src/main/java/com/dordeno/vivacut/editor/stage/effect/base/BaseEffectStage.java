/*
 * Base stage for effect editing that serves engine, storyboard, surface size and pause to
 * collaborators through EffectStageHost, and mirrors an effect's key frames onto the timeline.
 * applyKeyFrames checks whether the shown stage, or its parent, is a mask stage. It builds
 * timeline beans through buildKeyFrameBeans, pushes them under the given key and then runs the
 * onKeyFrameUpdated hook. When the timeline reports key frames, onKeyFramesChanged steps to the
 * next one after the point it focused last, seeks the player there and records a focus event whose
 * mode depends on the track type and the active mask stage. lastKeyFramePoint is the only state
 * carried from one of those calls to the next.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.PlugType;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage2.EditorDimens;
import com.dordeno.vivacut.editor.stage.base.BaseStage;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.MaskStageView;
import com.dordeno.vivacut.editor.stage.effect.keyframe.KeyFrameEventTracker;
import com.dordeno.vivacut.editor.stage.effect.subtitle.mask.SubtitleMaskStage;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.MaskModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.RotationModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.ScaleModel;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

public abstract class BaseEffectStage extends BaseStage<MediaKeyFrameTask> implements EffectStageHost {
    /**
     * Relative time of the key frame focused by the previous onKeyFramesChanged call; -1 means
     * none yet, so the next call starts from the first key frame.
     */
    private long lastKeyFramePoint = -1;

    protected int selectedIndex = -1;

    protected EffectDataModel effectData = null;

    public BaseEffectStage(FragmentActivity activity, EditStage editStage) {
        super(activity, editStage);
    }

    @Override
    public QEngine getEngine() {
        return getEngineService().getEngine();

    }

    @Override
    public VeMSize getSurfaceSize() {
        // Without an engine service the size is estimated by fitting the project size into a box
        // as wide as the screen and as tall as the screen minus the player margin, e.g. a
        // 1080x2340 screen with a 600 margin gives a 1080x1740 box.
        if (getEngineService() == null) {
            VeMSize clipSize = EditorManager.getInstance().getProjectSize();
            int height = DimenUtils.getScreenHeight() - EditorDimens.playerMarginHeight;
            int height2 = DimenUtils.getScreenWidth();
            VeMSize surfaceContainer = new VeMSize(height2, height);
            clipSize = MediaDurationUtils.fitSize(clipSize, surfaceContainer);
            return MediaDurationUtils.fitSize(clipSize, surfaceContainer);
        }
        return getEngineService().getSurfaceSize();
    }

    @Override
    public VeMSize getStreamSize() {
        return getEngineService().getStreamSize();
    }

    @Override
    public QStoryboard getStoryBoard() {
        // Callers get null rather than an exception when no engine service is attached.
        if (getEngineService() == null) {
            return null;
        }
        return getEngineService().getStoryboard();
    }

    @Override
    public void pause() {
        if (getPlayerService() != null) {
            getPlayerService().pause();
        }
    }

    /**
     * Unlike applyKeyFrames this always builds the non-mask set (position, scale, rotation,
     * opacity), skips the storyboard check and does not run onKeyFrameUpdated; a null collection
     * or empty key returns without touching the timeline.
     */
    public void refreshKeyFrames(String currentKeyFrameId, EffectKeyFrameCollection collection) {
        if (collection == null) {
            return;
        }
        if (TextUtils.isEmpty(currentKeyFrameId)) {
            return;
        }
        List<KeyFrameBean> keyFrameBeas = buildKeyFrameBeans(collection, false);
        getBoardService().getTimelineService().setKeyFrames(currentKeyFrameId, keyFrameBeas);
    }

    @Override
    public void release() {
        // Releasing the stage only resets the hover state.
        clearHover();
    }

    private void clearHover() {
        if (getHoverService() != null) {
            getHoverService().resetHover();
        }
    }

    /**
     * Emits one bean per model in list order, group after group, so the result is not sorted by
     * time and one time can appear several times. With isForMask only mask models are used, typed
     * MASK. Otherwise position, scale and rotation become MIX and opacity becomes TRANSPARENCY.
     * Null or empty lists add nothing. Example: positions at 0 and 500 plus opacity at 500 give [0
     * MIX, 500 MIX, 500 TRANSPARENCY].
     */
    public List<KeyFrameBean> buildKeyFrameBeans(EffectKeyFrameCollection collection, boolean isForMask) {
        List<KeyFrameBean> keyFrameBeas = new ArrayList<>();
        ArrayList<PositionModel> positionModels = collection.getPositionList();
        ArrayList<ScaleModel> scaleModels = collection.getScaleList();
        ArrayList<RotationModel> rotationModels = collection.getRotationList();
        ArrayList<OpacityModel> opacityModels = collection.getOpacityList();
        List<MaskModel> maskModels = collection.getMaskList();
        // 遮罩模式下只显示蒙版关键帧，否则只显示非蒙版的关键帧
        if (isForMask) {
            if (maskModels != null && !maskModels.isEmpty()) {
                for (MaskModel maskModel : maskModels) {
                    keyFrameBeas.add(new KeyFrameBean(maskModel.getRelativeTime(), KeyFrameType.MASK));
                }
            }
        } else {
            if (positionModels != null && !positionModels.isEmpty()) {
                for (PositionModel positionModel : positionModels) {
                    keyFrameBeas.add(new KeyFrameBean(positionModel.getRelativeTime(), KeyFrameType.MIX));
                }
            }
            if (scaleModels != null && !scaleModels.isEmpty()) {
                for (ScaleModel scaleModel : scaleModels) {
                    keyFrameBeas.add(new KeyFrameBean(scaleModel.getRelativeTime(), KeyFrameType.MIX));
                }
            }
            if (rotationModels != null && !rotationModels.isEmpty()) {
                for (RotationModel rotationModel : rotationModels) {
                    keyFrameBeas.add(new KeyFrameBean(rotationModel.getRelativeTime(), KeyFrameType.MIX));
                }
            }
            if (opacityModels != null && !opacityModels.isEmpty()) {
                for (OpacityModel opacityModel : opacityModels) {
                    keyFrameBeas.add(new KeyFrameBean(opacityModel.getRelativeTime(), KeyFrameType.TRANSPARENCY));
                }
            }
        }
        return keyFrameBeas;
    }

    /**
     * 缓存变化的关键帧数据到时间轴
     *
     * @param currentKeyFrameId 根据不同的关键帧操作显示到不同的关键帧条对应的key上
     * @param collection        关键帧数据
     */
    protected void applyKeyFrames(String currentKeyFrameId, EffectKeyFrameCollection collection) {
        // Any missing input or an engine without a storyboard leaves the timeline unchanged and
        // skips the hook.
        if (TextUtils.isEmpty(currentKeyFrameId)) {
            return;
        }
        if (collection == null) {
            return;
        }
        if (getEngineService() == null || getEngineService().getStoryboard() == null) {
            return;
        }
        // A stage opened on top of another lets its parent decide the mask mode, so a child of a
        // mask stage still shows mask key frames.
        BaseStage lastStage = getStageService().getLastStageView();
        BaseStage staged = lastStage.getParentStageView() != null ? lastStage.getParentStageView() : lastStage;
        boolean isForMask = (staged instanceof MaskStageView) || (staged instanceof SubtitleMaskStage);
        List<KeyFrameBean> keyFrameBeas = buildKeyFrameBeans(collection, isForMask);
        getBoardService().getTimelineService().setKeyFrames(currentKeyFrameId, keyFrameBeas);
        // The hook runs only after the timeline has received the new beans.
        onKeyFrameUpdated();
    }

    /**
     * Empty by default; subclasses override it to react once key frames have been pushed to the
     * timeline.
     */
    protected void onKeyFrameUpdated() {
    }

    @Override
    public void onKeyFramesChanged(TrackItemBean trackItemBeen, List<KeyFrameBean> keyFrameBeas) {
        // The superclass is told first; a null track or a null or empty list stops here, leaving
        // lastKeyFramePoint as it was.
        super.onKeyFramesChanged(trackItemBeen, keyFrameBeas);
        if (trackItemBeen == null || keyFrameBeas == null || keyFrameBeas.isEmpty()) {
            return;
        }

        // 取上次关键帧之后的下一个关键帧, 没有则回到第一个
        long keyFramePoint = -1;
        // Takes the first bean in list order whose point is greater than the last one, wrapping to
        // the first bean when none is. With points [0, 400, 900]: last 400 gives 900, last 900
        // finds nothing and wraps to 0.
        if (lastKeyFramePoint >= 0) {
            for (KeyFrameBean keyFrameBean : keyFrameBeas) {
                if (keyFrameBean.point > lastKeyFramePoint) {
                    keyFramePoint = keyFrameBean.point;
                    break;
                }
            }
            if (keyFramePoint == -1) {
                // If the first bean is null the point stays -1, which also resets the cycle for
                // the next call.
                KeyFrameBean keyFrameBean = keyFrameBeas.get(0);
                if (keyFrameBean != null) {
                    keyFramePoint = keyFrameBean.point;
                }
            }
        } else {
            KeyFrameBean keyFrameBean = keyFrameBeas.get(0);
            if (keyFrameBean != null) {
                keyFramePoint = keyFrameBean.point;
            }
        }
        lastKeyFramePoint = keyFramePoint;
        // 进度条跳转到关键帧的时间
        int currentTime = (int) (keyFramePoint + trackItemBeen.start);
        getPlayerService().seekWithSync(currentTime, false);

        String mode;
        // Subtitles map to "text", Gif and Pic tracks to "sticker", every other type to "overlay".
        if (trackItemBeen.type == PlugType.Subtitle) {
            // 字幕
            mode = "text";
        } else if (trackItemBeen.type == PlugType.Gif || trackItemBeen.type == PlugType.Pic) {
            // 贴纸/画中画
            if ((trackItemBeen instanceof PicBean && ((PicBean) trackItemBeen).loop)
                    || (trackItemBeen instanceof GifBean && ((GifBean) trackItemBeen).loop)) {
            }
            mode = "sticker";
        } else {
            mode = "overlay";
        }
        // These mask variants test the top stage itself, not its parent as applyKeyFrames does; a
        // subtitle mask only changes "text", a mask stage view only "overlay" and "sticker".
        if (getStageService().getLastStageView() instanceof SubtitleMaskStage) {
            if ("text".equals(mode)) {
                mode = "text_mask";
            }
        }
        if (getStageService().getLastStageView() instanceof MaskStageView) {
            if ("overlay".equals(mode)) {
                mode = "overlay_mask";
            } else if ("sticker".equals(mode)) {
                mode = "sticker_mask";
            }
        }
        KeyFrameEventTracker.trackKeyFrameFocus(mode);
    }
}
