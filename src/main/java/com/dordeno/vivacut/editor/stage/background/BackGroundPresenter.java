/*
 * Reads the background of the clip at host.getBackGroundClipIndex() from the engine and writes
 * previews and edits back through the clip model's applyBackground. The constructor registers an
 * engine observer, and release removes it. Engine events carrying a ChangeBackgroundCommand
 * refresh the view and its "applied to all clips" flag. The blur and gradient-angle slider calls
 * cache the pre-edit data on their first call and pass it as the prior state only on the final
 * call, so one drag becomes one operation. editorApi is set by syncWithEngine or applyBackground;
 * until then isBgAppliedToAllClips returns false.
 */
package com.dordeno.vivacut.editor.stage.background;

import android.graphics.Color;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeBackgroundCommand;
import com.dordeno.jallarix.sdk.model.editor.NewClipBgData;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QClip;

/**
 * 背景model部分数据处理和回调
 */
public class BackGroundPresenter extends ViewRef<BackgroundPanelView> {

    /**
     * These are three opaque black entries (alpha 255, RGB 0), used only by previewDefaultColor.
     */
    public static final int[] DEFAULT_COLORS = {Color.argb(255, 0, 0, 0),
            Color.argb(255, 0, 0, 0),
            Color.argb(255, 0, 0, 0),
    };

    /**
     * The cache is null between operations. The first applyBlur or applyGradientAngle call fills
     * it, and the call with isFinal true clears it.
     */
    private NewClipBgData cachedClipBgData;//一次完整操作缓存的clip data
    /**
     * The observer is registered in the constructor and removed in release.
     */
    private ClipEvent engineCallback = new EngineCallbackAdapter(this);
    private BackgroundStageHost host;
    /**
     * This stays null until syncWithEngine or applyBackground assigns it.
     */
    private ClipEditCallback editorApi;

    public BackGroundPresenter(BackgroundPanelView view, BackgroundStageHost host) {
        super(view);
        this.host = host;
        host.getIEngineService().getClipModel().addObserver(engineCallback);
    }

    /**
     * Events are ignored when no view is attached, because every branch updates the view.
     */
    final void onEngineEvent(EditOperation command) {
        if (command instanceof ChangeBackgroundCommand && getView() != null) {
            ChangeBackgroundCommand changeBgCommand = (ChangeBackgroundCommand) command;
            // For any operation type other than normal, the view is reloaded from engine data. For
            // a normal, non-asset command, the upload-success event is sent when the image path is
            // non-empty and does not start with "assets".
            if (command.operationType != EngineWorker.OperationType.normal) {
                applyCurrentBackground();
            } else if (!changeBgCommand.isAssetsChange()) {
                NewClipBgData currentBgData = getCurrentBgData();
                if (currentBgData != null && !TextUtils.isEmpty(currentBgData.imagePath) && !currentBgData.imagePath.startsWith("assets")) {
                    BackgroundEventTracker.trackPatternUploadSuccess();
                }
            }
            // This runs for every background command, whichever branch above was taken.
            getView().setAppliedToAllClips(isBgAppliedToAllClips());
        }
    }

    private void applyCurrentBackground() {
        getView().applyClipBgData(getCurrentBgData());
    }

    public void syncWithEngine() {
        if (getView() == null) {
            return;
        }
        if (host.getIEngineService() == null) {
            return;
        }
        editorApi = host.getIEngineService().getClipModel();
        NewClipBgData backGroundData = getCurrentBgData();
        if (getView() != null && backGroundData != null) {
            getView().applyClipBgData(backGroundData);
            getView().setAppliedToAllClips(isBgAppliedToAllClips());
        }
    }

    /**
     * Compares the edited clip's data with every other clip's data using equals, skipping the
     * edited index. With 3 clips and index 1 edited, clips 0 and 2 are checked. A single-clip or
     * empty list yields true.
     */
    private boolean isBgAppliedToAllClips() {
        if (editorApi == null || editorApi.getClipList() == null) {
            return false;
        }
        NewClipBgData currentData = getCurrentBgData();
        if (currentData == null) {
            return false;
        }
        final int clipLen = editorApi.getClipList().size();
        for (int i = 0; i < clipLen; i++) {
            if (i != host.getBackGroundClipIndex()) {
                QClip clip = EffectUtils.getClip(host.getIEngineService().getStoryboard(), i);
                NewClipBgData data = ClipRangeUtils.getClipBgData(host.getIEngineService().getEngine(), clip);
                if (!currentData.equals(data)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null when no view is attached or the engine service is missing; applyBackground and
     * saveBackground then do nothing.
     */
    private NewClipBgData getCurrentBgData() {
        if (getView() == null) {
            return null;
        }
        if (host.getIEngineService() == null) {
            return null;
        }
        QClip cutClip = EffectUtils.getClip(host.getIEngineService().getStoryboard(), host.getBackGroundClipIndex());
        return ClipRangeUtils.getClipBgData(host.getIEngineService().getEngine(), cutClip);
    }

    /**
     * Scale is derived from property 0 as value / 5000 - 10. The default of 55000 gives 1.0, and
     * 60000 gives 2.0. Property 2 supplies the rotation. If needScaleDown says so, the scale
     * becomes 0.9. When there is no view, engine, clip or property data, the result is 1.
     */
    private float getScale() {
        float scale = 1;
        if (getView() != null && host.getIEngineService() != null && host.getIEngineService().getClipModel() != null) {
            QClip cutClip = EffectUtils.getClip(host.getIEngineService().getStoryboard(), host.getBackGroundClipIndex());
            if (cutClip == null) {
                return 1f;
            }
            QStyle.QEffectPropertyData[] datas = ClipRangeUtils.getEffectPropertyData(host.getIEngineService().getEngine(), cutClip);
            if (datas == null) {
                return 1;
            }
            int value = getPropertyValue(datas, 0, 55000);
            scale = value / 5000.0f - 10;
            float rotate = getPropertyValue(datas, 2, 0);
            boolean check = ClipRangeUtils.needScaleDown(cutClip, host.getIEngineService().getSurfaceSize(), host.getIEngineService().getStreamSize(), scale, rotate);
            if (check) {
                scale = 0.9F;
            }
        }
        return scale;
    }


    /**
     * Any out-of-range index or null array returns defaultValue instead of throwing.
     */
    private int getPropertyValue(QStyle.QEffectPropertyData[] array, int index, int defaultValue) {
        if (array != null && index >= 0 && index < array.length) {
            return array[index].mValue;
        }
        return defaultValue;
    }

    /**
     * Blur always goes with the preview flag false. Only the final call passes the cached prior
     * state. For example, in a drag emitting 10, 20 and 30 (final), the first call caches, only
     * the third passes the cache, and then the cache is cleared.
     */
    public void applyBlur(int value, boolean isFinal) {
        if (cachedClipBgData == null) {
            cachedClipBgData = getCurrentBgData();
        }
        applyBackground(NewClipBgData.ClipBgType.BLUR, false, isFinal ? cachedClipBgData : null, null, null, value, 0, getScale());
        if (isFinal) {
            cachedClipBgData = null;
        }
    }

    /**
     * The angle is applied as COLOR with blur 0. The color array is left unchanged because no
     * colors are passed.
     */
    public void applyGradientAngle(int angle, boolean isFinal) {
        if (cachedClipBgData == null) {
            cachedClipBgData = getCurrentBgData();
        }
        applyBackground(NewClipBgData.ClipBgType.COLOR, false, isFinal ? cachedClipBgData : null, null, null, 0, angle, getScale());
        if (isFinal) {
            cachedClipBgData = null;
        }
    }

    /**
     * Previews pass the current data as the prior state, with the preview flag true.
     */
    public void previewBlur(int value) {
        NewClipBgData data = getCurrentBgData();
        applyBackground(NewClipBgData.ClipBgType.BLUR, true, data, null, null, value, 0, getScale());
    }

    /**
     * 预览默认颜色的背景
     */
    public void previewDefaultColor() {
        // A fixed scale of 1.0 is used here instead of getScale.
        NewClipBgData data = getCurrentBgData();
        applyBackground(NewClipBgData.ClipBgType.COLOR, true, data, DEFAULT_COLORS, null, 0, 0, 1.0f);
    }

    /**
     * 预览图片背景
     *
     * @param imagePath 图片路径
     */
    public void previewPicture(String imagePath) {
        // An empty or null path is ignored.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        NewClipBgData data = getCurrentBgData();
        applyBackground(NewClipBgData.ClipBgType.PICTURE, true, data, null, imagePath, 0, 0, getScale());
    }

    /**
     * 预览颜色背景
     *
     * @param colors 颜色值-1~3个颜色值
     */
    public void previewColors(int[] colors) {
        // A null array, an empty array or more than three colors does nothing.
        if (colors == null || colors.length < 1 || colors.length > 3) {
            return;
        }
        NewClipBgData data = getCurrentBgData();
        applyBackground(NewClipBgData.ClipBgType.COLOR, true, data, colors, null, 0, 0, getScale());
    }

    /**
     * 保存当前背景
     */
    public void saveBackground() {
        // The current data is passed as both the new and the prior state, and the last argument is
        // true, unlike in applyBackground.
        NewClipBgData data = getCurrentBgData();
        if (host.getIEngineService() != null && host.getIEngineService().getClipModel() != null) {
            if (data != null) {
                host.getIEngineService().getClipModel().applyBackground(host.getBackGroundClipIndex(), true, data, data, true);
            }
        }
    }

    /**
     * 应用背景
     *
     * @param type     背景类型
     * @param isVolite 是否为预览
     * @param data     修改前的背景数据
     * @param color    颜色数组
     * @param path     图片路径
     * @param blur     模糊的blur值
     * @param angle    颜色的角度
     * @param scale    背景的比例
     */
    private void applyBackground(NewClipBgData.ClipBgType type, boolean isVolite, NewClipBgData data, int[] color, String path,
                                 int blur, int angle, float scale) {
        // Starts from the engine's data for the edited clip and overwrites it field by field. The
        // color array is kept when no colors are given. imagePath, blurLen and colorAngle are
        // always replaced, so for example a gradient-angle change sets blur to 0 and the path to
        // null.
        NewClipBgData clipBgData = getCurrentBgData();
        if (clipBgData == null) {
            return;
        }
        if (host.getIEngineService() == null) {
            return;
        }
        if (color != null && color.length > 0) {
            clipBgData.colorArray = color;
        }
        clipBgData.scale = scale;
        clipBgData.clipBgType = type;
        clipBgData.imagePath = path;
        clipBgData.blurLen = blur;
        clipBgData.colorAngle = angle;
        // editorApi is re-read on every apply, so this also sets the field used by
        // isBgAppliedToAllClips.
        editorApi = host.getIEngineService().getClipModel();
        if (editorApi != null) {
            editorApi.applyBackground(host.getBackGroundClipIndex(), isVolite, clipBgData, data, false);
        }
    }

    /**
     * Unregisters the observer added in the constructor, so engine events stop reaching this
     * presenter.
     */
    public void release() {
        if (host != null && host.getIEngineService() != null && host.getIEngineService().getClipModel() != null) {
            host.getIEngineService().getClipModel().removeObserver(engineCallback);
        }
    }
}
