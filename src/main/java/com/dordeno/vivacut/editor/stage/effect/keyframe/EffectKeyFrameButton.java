/*
 * Adds, moves and deletes keyframes for one effect on the editing stage, and drives the add/delete
 * button that shows whether the current time holds one. A click runs toggleKeyFrame, which calls
 * insertKeyFrame or removeCurrentKeyFrame. Refreshes run refreshKeyFrameAt, which either inserts a
 * new keyframe or moves the one at lastRelativeTime through updateKeyFrameAt. Each edit copies the
 * live EffectKeyFrameCollection first and changes its lists in place, keeping each list sorted and
 * unique by relative time. It then passes the new and old collections to the stage's
 * updateKeyFrames. The calls share keyFrameMode, hasKeyFrame, lastRelativeTime, keepOtherKeyFrames
 * and effectDataModel, and createButton must run before any path that swaps the icon.
 */
package com.dordeno.vivacut.editor.stage.effect.keyframe;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageBase;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;
import com.dordeno.jallarix.sdk.editor.FakeViewModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.MaskModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.RotationModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.ScaleModel;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.LogUtils2;
import com.dordeno.jallarix.sdk.utils.RectUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jallarix.engine.clip.QKeyFrameMaskData;
import jallarix.engine.clip.QKeyFrameTransformData;
import jallarix.engine.clip.QKeyFrameTransformPosData;
import jallarix.engine.clip.QKeyFrameTransformRotationData;
import jallarix.engine.clip.QKeyFrameTransformScaleData;

public class EffectKeyFrameButton {
    /**
     * When false, toggleKeyFrame returns at once and setEnabled shows the disabled icon and the
     * UNENABLE board state.
     */
    private boolean enable = true;
    /**
     * Stored by applyMaskKeyFrame and passed to stage.updateKeyFramesAt only when updateKeyFrameAt
     * rewrites a keyframe in mode 16.
     */
    private int maskFlags;
    // 1 position, 2 scale, 4 rotation, 8 opacity, 16 mask, 6 scale + rotation, 7 position + scale + rotation
    private int keyFrameMode = 7;
    /**
     * Defaults to true, and attachEffectData and applyMaskKeyFrame set it for one refresh and then
     * reset it. In opacity and mask modes a false value makes the old collection handed to the
     * stage null.
     */
    private boolean keepOtherKeyFrames = true;
    private ImageView buttonIcon;
    private RelativeLayout buttonLayout;
    private KeyFrameHost host;
    private EffectStageBase stage;
    /**
     * Chooses delete over add in toggleKeyFrame and update over insert in refreshKeyFrameAt, and
     * picks the delete or add icon.
     */
    private boolean hasKeyFrame;
    /**
     * Re-sorts a keyframe list after each append in the insert helpers.
     */
    private KeyFrameTimeComparator timeComparator = new KeyFrameTimeComparator();
    /**
     * Relative time of the last keyframe written, or the time passed to setHasKeyFrame. Every
     * remove and find helper looks entries up by this value cast to int.
     */
    private long lastRelativeTime;
    /**
     * Family shown by the UI. syncModeFromType copies it into keyFrameMode before a click acts,
     * and removeCurrentKeyFrame switches on it directly.
     */
    private KeyFrameType keyFrameType = KeyFrameType.MIX;
    /**
     * Set only while updateKeyFrames runs, or by attachEffectData with copyModel. It is the first
     * argument of every stage update, and in updateKeyFrameAt its collection can become the old
     * collection.
     */
    private EffectDataModel effectDataModel;
    /**
     * Copy of the collection taken the first time a mask keyframe is written with
     * keepOtherKeyFrames false. The next mask write with it true uses a copy as the old collection
     * and clears it.
     */
    private EffectKeyFrameCollection savedMaskCollection;
    /**
     * Gates whether putMaskKeyFrame asks the host for a mask value with its first flag set.
     */
    private boolean maskVisible;
    /**
     * Optional source of the opacity percent; without it the stage's default alpha is used.
     */
    private OpacityProvider opacityProvider;

    /**
     * Keeps both collaborators for the object's lifetime. The host gives the current time, effect
     * data and view state, and the stage gives surface size and effect properties and applies
     * updates.
     */
    public EffectKeyFrameButton(EffectStageBase stage, KeyFrameHost host) {
        this.host = host;
        this.stage = stage;
    }

    /**
     * Only 1, 2, 4, 6, 7, 8 and 16 have cases. Any other value makes insertKeyFrame write nothing
     * but still switch the button to delete.
     */
    public void setKeyFrameMode(int mode) {
        keyFrameMode = mode;
    }

    public KeyFrameType getKeyFrameType() {
        return keyFrameType;
    }

    public void setKeyFrameType(KeyFrameType keyFrameType) {
        this.keyFrameType = keyFrameType;
    }

    /**
     * Returns null for a null context. Otherwise it builds a layout pinned to the parent's bottom
     * end with a 3dp bottom margin, holding an icon with 16dp side and 6dp top and bottom margins.
     * The layout starts GONE, and both views are kept for later icon swaps.
     */
    public RelativeLayout createButton(Context context) {
        if (context == null) return null;

        RelativeLayout btnBackgroundLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, 0, 0, DimenUtils.dpToPixel(3.0F));
        btnBackgroundLayout.setLayoutParams(lp);

        ImageView btnIconView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DimenUtils.dpToPixel(16.0F), DimenUtils.dpToPixel(6.0F), DimenUtils.dpToPixel(16.0F), DimenUtils.dpToPixel(6.0F));
        btnIconView.setLayoutParams(layoutParams);
        btnIconView.setBackground(ContextCompat.getDrawable(AppHolder.getApplication(), R.mipmap.editor_btn_effect_add_key_new_frame));
        // Matches the board state to the add icon just set; it does nothing when the host has no
        // board service.
        setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.ADD);
        btnBackgroundLayout.addView(btnIconView);


        // The listener is on the whole background layout, so a tap on the margins around the icon
        // also toggles.
        btnBackgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleKeyFrame();
            }
        });

        btnBackgroundLayout.setVisibility(View.GONE);
        buttonIcon = btnIconView;
        buttonLayout = btnBackgroundLayout;
        return btnBackgroundLayout;
    }

    /**
     * Both branches call syncModeFromType first so the mode matches the selected type. Delete
     * targets lastRelativeTime, while add targets the host's current time with anchor argument
     * -100.
     */
    public void toggleKeyFrame() {
        if (!enable) {
            return;
        }

        String trackTag = getTrackTag();
        if (hasKeyFrame) {
            syncModeFromType();
            removeCurrentKeyFrame();
            KeyFrameEventTracker.trackKeyFrameDelete(trackTag);
            host.trackKeyFrameEvent("remove", typeToTag(keyFrameType));
        } else {
            syncModeFromType();
            // In mask mode this flag is false, so putMaskKeyFrame asks the host for a value with
            // its first flag false. In any other mode it is left true for later mask writes from
            // refreshes.
            maskVisible = keyFrameMode != 16;
            insertKeyFrame(host.getCurTime(), -100);
            KeyFrameEventTracker.trackKeyFrameAdd(trackTag, "click_icon");
            host.trackKeyFrameEvent("add", typeToTag(keyFrameType));
        }
    }

    public RelativeLayout getButtonLayout() {
        return buttonLayout;
    }

    /**
     * MIX maps to 7, so mode 6 is reached only through setKeyFrameMode; a type with no case keeps
     * the previous mode.
     */
    private void syncModeFromType() {
        switch (keyFrameType) {
            case POSITION:
                keyFrameMode = 1;
                break;
            case SCALE:
                keyFrameMode = 2;
                break;
            case ROTATE:
                keyFrameMode = 4;
                break;
            case TRANSPARENCY:
                keyFrameMode = 8;
                break;
            case MASK:
                keyFrameMode = 16;
                break;
            case MIX:
                keyFrameMode = 7;
                break;
        }
    }

    /**
     * Produces the event tag for the host; MASK and MIX give an empty string.
     */
    private String typeToTag(KeyFrameType type) {
        switch (type) {
            case POSITION:
                return "position";
            case SCALE:
                return "scale";
            case ROTATE:
                return "rotate";
            case TRANSPARENCY:
                return "opacity";
            default:
                return "";
        }
    }

    /**
     * Writes a keyframe at absolute timeline time. It returns silently on a missing data model,
     * view state or rect, or a negative time. It uses the host's live view state when present,
     * else the model's. Then it flips the button to delete and pushes the new and old collections
     * to the stage with setAnchorPoint.
     */
    public void insertKeyFrame(int time, int setAnchorPoint) {
        EffectDataModel dataModel = host.getCurEffectDataModel();
        if (dataModel == null || dataModel.getScaleRotateViewState() == null) {
            return;
        }

        ScaleRotateViewState copiedState =
                dataModel.getScaleRotateViewState();
        ScaleRotateViewState ocursor =
                (host.getScaleRotateState() != null ? host.getScaleRotateState() : copiedState);
        if (ocursor.getRectArea() == null) {
            return;
        }

        if (time < 0) {
            return;
        }

        // A missing collection is replaced by one with five empty lists, so the put helpers always
        // have lists to write into.
        EffectKeyFrameCollection config = dataModel.keyFrameCollection != null
                ? dataModel.keyFrameCollection
                : new EffectKeyFrameCollection(
                new ArrayList<>(),
                new ArrayList<>(),
                new ArrayList<>(),
                new ArrayList<>(),
                new ArrayList<>()
        );
        // Copies the collection before any change so the stage receives the pre-edit state; for a
        // new collection the copy is empty.
        EffectKeyFrameCollection oldConfig =
                EffectDataModel.copyKeyFrameCollection(config);
        // Attaches the collection to the data model so the lists written below belong to it. This
        // happens even if the rect conversion just below aborts.
        dataModel.keyFrameCollection = config;

        // Converts the view-state rect against the surface width and height; a null result stops
        // the insert.
        Rect position = RectUtils.toRect(ocursor.getRectArea(), stage.getSurfaceSize().width, stage.getSurfaceSize().height);
        if (position == null) return;

        // Makes time relative to the effect's start on the timeline; for example time 5000 with a
        // start of 2000 gives 3000.
        int relativeTime = time - dataModel.getDestRange().getmPosition();
        // Prunes same-time entries only from the copy, not the live lists. The old collection then
        // has no keyframe at this time in the current mode's families.
        removeKeyFramesAt(oldConfig, relativeTime);

        // showLongClickTip runs before the put, so it refreshes the host only when the list
        // already had entries. Modes 6 and 7 skip it.
        switch (keyFrameMode) {
            case 1:
                showLongClickTip(config.getPositionList());
                putPositionKeyFrame(config, time, relativeTime, position.centerX(), position.centerY(), null);
                break;
            case 2:
                showLongClickTip(config.getScaleList());
                putScaleKeyFrame(config, position, time, relativeTime, null);
                break;
            case 4:
                showLongClickTip(config.getRotationList());
                putRotationKeyFrame(config, time, relativeTime, ocursor.mDegree, null);
                break;
            case 8:
                // With keepOtherKeyFrames false the stage gets null as the old collection for an
                // opacity insert.
                EffectKeyFrameCollection opacityOldConfig = keepOtherKeyFrames ? oldConfig : null;
                showLongClickTip(config.getOpacityList());
                // The percent is scaled to a fraction; 75 becomes 0.75.
                float opacityPercent = opacityProvider != null ? opacityProvider.getOpacityPercent() : stage.getEffectAlphaDefault();
                putOpacityKeyFrame(config, time, relativeTime, opacityPercent / 100f, null);
                oldConfig = opacityOldConfig;
                break;
            case 16:
                showLongClickTip(config.getMaskList());
                EffectKeyFrameCollection maskOldConfig;
                // With keep on, a copy saved by an earlier keep-off write becomes the old
                // collection and the saved copy is cleared; otherwise the pruned copy is used.
                // With keep off, the live lists are saved once, before this mask is added, and the
                // old collection is null.
                if (keepOtherKeyFrames) {
                    maskOldConfig = savedMaskCollection != null ? EffectDataModel.copyKeyFrameCollection(savedMaskCollection) : oldConfig;
                    savedMaskCollection = null;
                } else {
                    if (savedMaskCollection == null) {
                        savedMaskCollection = EffectDataModel.copyKeyFrameCollection(config);
                    }
                    maskOldConfig = null;
                }
                // With allowEmpty false the host is asked for a mask value with the flag set only
                // when mask keyframes already exist.
                putMaskKeyFrame(config, time, relativeTime, false);
                oldConfig = maskOldConfig;
                break;
            case 7:
                putPositionKeyFrame(config, time, relativeTime, position.centerX(), position.centerY(), null);
                putScaleKeyFrame(config, position, time, relativeTime, null);
                putRotationKeyFrame(config, time, relativeTime, ocursor.mDegree, null);
                break;
            case 6: // scale + rotation
                putScaleKeyFrame(config, position, time, relativeTime, null);
                putRotationKeyFrame(config, time, relativeTime, ocursor.mDegree, null);
                break;
        }

        // The button flips to delete even when no case matched or a put helper returned early.
        hasKeyFrame = true;
        buttonIcon.setBackground(ContextCompat.getDrawable(AppHolder.getApplication(), R.mipmap.editor_btn_effect_delete_key_new_frame));
        setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.DELETE);
        // Passes the effectDataModel field, which is null outside updateKeyFrames and after
        // attachEffectData clears it.
        stage.updateKeyFrames(effectDataModel, config, oldConfig, false, false, setAnchorPoint);
    }


    /**
     * Refreshes the host only when the list is non-empty and the tip preference is true, which is
     * its default. The preference is only read here.
     */
    private void showLongClickTip(List<? extends BaseKeyFrameModel> list) {
        if (list == null || list.size() < 1) {
            return;
        }

        if (EditorPreferences.getInstance().getBoolean("show_long_click_key_frame_tip_view", true) && host != null) {
            host.refreshKeyFrames();
        }
    }


    /**
     * Stores the rect centre relative to the effect's base position property when that property
     * exists. For example, centre (540, 960) with base (40, 60) is stored as (500, 900). A
     * non-null copyModel carries easing over from the keyframe being replaced.
     */
    private void putPositionKeyFrame(EffectKeyFrameCollection config, int time, int relativeTime, int x, int y, PositionModel copyModel) {
        QKeyFrameTransformPosData posBase = (QKeyFrameTransformPosData) stage.getCurrentEffect().getProperty(4232);
        if (posBase != null) {
            x -= posBase.baseX;
            y -= posBase.baseY;
        }
        host.getCurTime();
        PositionModel model = new PositionModel(time, relativeTime, x, y);
        if (copyModel != null) {
            model.setEasingInfo(copyModel.getEasingInfo());
        }

        insertPositionModel(config.getPositionList(), model);
    }


    /**
     * Divides the stage's scale ratios by the base ratios when present; a width ratio of 1.2 with
     * a base of 2 is stored as 0.6. The array from getScaleRatio is changed in place.
     */
    private void putScaleKeyFrame(EffectKeyFrameCollection config, Rect position, int time, int relativeTime, ScaleModel
            copyModel) {
        float[] scales = stage.getScaleRatio(position);
        QKeyFrameTransformScaleData scaleBase = (QKeyFrameTransformScaleData) stage.getCurrentEffect().getProperty(4236);
        if (scaleBase != null) {
            scales[0] /= scaleBase.baseWidthRatio;
            scales[1] /= scaleBase.baseHeightRatio;
        }
        ScaleModel model = new ScaleModel(time, relativeTime, scales[0], scales[1]);
        if (copyModel != null) {
            model.setEasingInfo(copyModel.getEasingInfo());
        }
        insertScaleModel(config.getScaleList(), model);
    }


    /**
     * Stores the angle minus the base rotation when present; 90 with a base of 30 gives 60.
     */
    private void putRotationKeyFrame(EffectKeyFrameCollection config, int time, int relativeTime, float degree, RotationModel copyModel) {
        QKeyFrameTransformRotationData rotBase = (QKeyFrameTransformRotationData) stage.getCurrentEffect().getProperty(4234);
        float rotation = degree;
        if (rotBase != null) {
            rotation -= rotBase.baseRotation;
        }
        RotationModel model = new RotationModel(time, relativeTime, rotation);
        if (copyModel != null) {
            model.setEasingInfo(copyModel.getEasingInfo());
        }

        insertRotationModel(config.getRotationList(), model);
    }

    /**
     * Besides the opacity value, records the stage's current alpha percent as an offset fraction,
     * so 80 becomes 0.8 at the moment of insertion.
     */
    private void putOpacityKeyFrame(EffectKeyFrameCollection config, int time, int relativeTime, float opacity, OpacityModel copyModel) {
        OpacityModel model = new OpacityModel(time, relativeTime, opacity);
        if (copyModel != null) {
            model.setEasingInfo(copyModel.getEasingInfo());
        }
        float offsetOpacity = stage.getEffectAlphaPercent() / 100f;
        model.setOffsetOpacity(offsetOpacity);
        insertOpacityModel(config.getOpacityList(), model);
    }

    /**
     * Needs a host. Nothing is written when the host returns no value; otherwise all seven mask
     * fields are copied into a new model at the given times.
     */
    private void putMaskKeyFrame(EffectKeyFrameCollection config, int time, int relativeTime, boolean allowEmpty) {
        if (host == null) {
            return;
        }

        List<MaskModel> maskList = config.getMaskList();
        boolean shouldProvideMask = maskVisible && maskList != null && !maskList.isEmpty();
        if (allowEmpty) {
            // Used when a keyframe is rewritten: after its removal the list may be empty, so only
            // a non-null list is needed.
            shouldProvideMask = maskVisible && maskList != null;
        }
        QKeyFrameMaskData.Value value = host.getMaskKeyFrameValue(shouldProvideMask, false);
        if (value == null) {
            return;
        }

        MaskModel model = new MaskModel(time, relativeTime);
        model.setCenterX(value.centerX);
        model.setCenterY(value.centerY);
        model.setRadiusX(value.radiusX);
        model.setRadiusY(value.radiusY);
        model.setRotation(value.rotation);
        model.setSoftness(value.softness);
        model.setReversed(value.reversed);
        insertMaskModel(config.getMaskList(), model);
    }


    /**
     * Replaces an entry with the same relative time in place, so order holds without sorting;
     * otherwise it appends and sorts. lastRelativeTime follows the model even on replace, so later
     * remove and find calls target it. A null list changes nothing.
     */
    private void insertPositionModel(List<PositionModel> list, PositionModel PositionModel) {
        if (list == null) return;
        boolean replace = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRelativeTime() == PositionModel.getRelativeTime()) {
                list.set(i, PositionModel);
                replace = true;
                break;
            }
        }
        if (!replace) {
            list.add(PositionModel);
            Collections.sort(list, timeComparator);
        }
        lastRelativeTime = PositionModel.getRelativeTime();
    }

    /**
     * Same replace-or-append rule as for positions, applied to the scale list.
     */
    private void insertScaleModel(ArrayList<ScaleModel> list, ScaleModel ScaleModel) {
        if (list == null) return;
        boolean replace = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRelativeTime() == ScaleModel.getRelativeTime()) {
                list.set(i, ScaleModel);
                replace = true;
                break;
            }
        }
        if (!replace) {
            list.add(ScaleModel);
            Collections.sort(list, timeComparator);
        }

        lastRelativeTime = ScaleModel.getRelativeTime();
    }

    /**
     * Same replace-or-append rule, applied to the rotation list.
     */
    private void insertRotationModel(ArrayList<RotationModel> list, RotationModel RotationModel) {
        if (list == null) return;
        boolean replace = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRelativeTime() == RotationModel.getRelativeTime()) {
                list.set(i, RotationModel);
                replace = true;
                break;
            }
        }
        if (!replace) {
            list.add(RotationModel);
            Collections.sort(list, timeComparator);
        }
        lastRelativeTime = RotationModel.getRelativeTime();
    }

    /**
     * Same replace-or-append rule, applied to the opacity list.
     */
    private void insertOpacityModel(ArrayList<OpacityModel> list, OpacityModel OpacityModel) {
        if (list == null) return;
        boolean replace = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRelativeTime() == OpacityModel.getRelativeTime()) {
                list.set(i, OpacityModel);
                replace = true;
                break;
            }
        }
        if (!replace) {
            list.add(OpacityModel);
            Collections.sort(list, timeComparator);
        }
        lastRelativeTime = OpacityModel.getRelativeTime();
    }

    /**
     * Like the other insert helpers, but after an append it also unwraps mask rotations along the
     * sorted list.
     */
    private void insertMaskModel(List<MaskModel> list, MaskModel maskModel) {
        if (list == null) return;
        boolean replace = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRelativeTime() == maskModel.getRelativeTime()) {
                list.set(i, maskModel);
                replace = true;
                break;
            }
        }
        if (!replace) {
            list.add(maskModel);
            Collections.sort(list, timeComparator);
            // 保持角度连续性
            if (list.size() > 1) {
                // The pass runs left to right, so each adjusted value is compared with the next
                // one. For example, rotations 100 and 35900 differ by 35800, which is above 18000,
                // so the second becomes -100. It runs only on append, not on replace.
                for (int i = 1; i < list.size(); i++) {
                    MaskModel last = list.get(i - 1);
                    MaskModel current = list.get(i);
                    int rotationGap = current.getRotation() - last.getRotation();
                    if (rotationGap > 18000) {
                        current.setRotation(current.getRotation() - 36000);
                    } else if (rotationGap < -18000) {
                        current.setRotation(current.getRotation() + 36000);
                    }
                }
            }
        }

        lastRelativeTime = maskModel.getRelativeTime();
    }

    /**
     * Deletes the keyframe at lastRelativeTime from the family chosen by keyFrameType, taking a
     * copy first; the data model must be non-null. A single-family removal that finds nothing
     * returns before any state change, so the button stays in delete. MIX removes from three lists
     * and carries on even if none matched.
     */
    private void removeCurrentKeyFrame() {
        EffectDataModel dataModel = host.getCurEffectDataModel();
        EffectKeyFrameCollection oldConfig = EffectDataModel.copyKeyFrameCollection(dataModel.keyFrameCollection);

        switch (keyFrameType) {
            case POSITION:
                if (!removePositionKeyFrame()) {
                    return;
                }
                break;
            case SCALE:
                if (!removeScaleKeyFrame()) {
                    return;
                }
                break;
            case ROTATE:
                if (!removeRotationKeyFrame()) {
                    return;
                }
                break;
            case TRANSPARENCY:
                if (!removeOpacityKeyFrame()) {
                    return;
                }
                break;
            case MASK:
                if (!removeMaskKeyFrame()) {
                    return;
                }
                break;
            case MIX:
                removePositionKeyFrame();
                removeScaleKeyFrame();
                removeRotationKeyFrame();
                break;
        }

        hasKeyFrame = false;
        buttonIcon.setBackground(ContextCompat.getDrawable(AppHolder.getApplication(), R.mipmap.editor_btn_effect_add_key_new_frame));
        setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.ADD);
        // Sends the host's current collection as new and the copy as old, with anchor argument
        // -101.
        stage.updateKeyFrames(effectDataModel, host.getCurEffectDataModel().keyFrameCollection, oldConfig, false, false, -101);
    }

    /**
     * Finds the index in the host's current collection and removes it from the same list; it
     * returns whether an entry was removed. The scale, rotation, opacity and mask helpers below
     * work the same way.
     */
    private boolean removePositionKeyFrame() {
        if (host.getCurEffectDataModel() == null || host.getCurEffectDataModel().keyFrameCollection == null) {
            return false;
        }

        ArrayList<PositionModel> list = host.getCurEffectDataModel().keyFrameCollection.getPositionList();
        if (list == null) {
            return false;
        }

        int index = findKeyFrameIndex(KeyFrameType.POSITION, (int) lastRelativeTime);
        if (index < 0) {
            return false;
        }

        list.remove(index);
        return true;
    }

    private boolean removeScaleKeyFrame() {
        if (host.getCurEffectDataModel() == null || host.getCurEffectDataModel().keyFrameCollection == null) {
            return false;
        }

        ArrayList<ScaleModel> list = host.getCurEffectDataModel().keyFrameCollection.getScaleList();
        if (list == null) {
            return false;
        }

        int index = findKeyFrameIndex(KeyFrameType.SCALE, (int) lastRelativeTime);
        if (index < 0) {
            return false;
        }

        list.remove(index);
        return true;
    }

    private boolean removeRotationKeyFrame() {
        if (host.getCurEffectDataModel() == null || host.getCurEffectDataModel().keyFrameCollection == null) {
            return false;
        }

        ArrayList<RotationModel> list = host.getCurEffectDataModel().keyFrameCollection.getRotationList();
        // An empty rotation list also counts as nothing to remove.
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }

        int index = findKeyFrameIndex(KeyFrameType.ROTATE, (int) lastRelativeTime);
        if (index < 0) {
            return false;
        }

        list.remove(index);
        return true;
    }

    private boolean removeOpacityKeyFrame() {
        ArrayList<OpacityModel> list = host.getCurEffectDataModel().keyFrameCollection.getOpacityList();
        if (list == null) {
            return false;
        }

        int index = findKeyFrameIndex(KeyFrameType.TRANSPARENCY, (int) lastRelativeTime);
        if (index < 0) {
            return false;
        }

        list.remove(index);
        return true;
    }

    private boolean removeMaskKeyFrame() {
        if (host.getCurEffectDataModel() == null || host.getCurEffectDataModel().keyFrameCollection == null) {
            return false;
        }

        List<MaskModel> list = host.getCurEffectDataModel().keyFrameCollection.getMaskList();
        if (list == null) {
            return false;
        }

        int index = findKeyFrameIndex(KeyFrameType.MASK, (int) lastRelativeTime);
        if (index < 0) {
            return false;
        }

        list.remove(index);
        return true;
    }

    /**
     * Moves the keyframe at lastRelativeTime to the given time with the current transform, keeping
     * its easing. For each family the old model is found first, because find and remove both look
     * up lastRelativeTime. Modes 1, 2 and 4 stop when nothing was removed; the others write
     * regardless.
     */
    private void updateKeyFrameAt(int time) {
        EffectDataModel dataModel;
        if (host.getCurEffectDataModel().keyFrameCollection == null) {
            return;
        }

        dataModel = host.getCurEffectDataModel();
        if (dataModel == null || dataModel.getScaleRotateViewState() == null) {
            return;
        }

        ScaleRotateViewState copiedState =
                dataModel.getScaleRotateViewState();
        ScaleRotateViewState ocursor =
                (host.getScaleRotateState() != null ? host.getScaleRotateState() : copiedState);
        if (ocursor.getRectArea() == null) {
            return;
        }

        Rect position = RectUtils.toRect(ocursor.getRectArea(), stage.getSurfaceSize().width, stage.getSurfaceSize().height);
        EffectKeyFrameCollection config = dataModel.keyFrameCollection;
        // This copy is the default old collection, and modes 8 and 16 and the effectDataModel
        // branch below may replace it.
        EffectKeyFrameCollection oldConfig = EffectDataModel.copyKeyFrameCollection(config);

        int relativeTime = time - dataModel.getDestRange().getmPosition();

        EffectKeyFrameCollection nextOld = oldConfig;
        switch (keyFrameMode) {
            case 1: {
                PositionModel positionModel = findPositionModel(config);
                if (!removePositionKeyFrame()) {
                    return;
                }
                putPositionKeyFrame(config, time, relativeTime, position.centerX(), position.centerY(), positionModel);
                break;
            }
            case 2: {
                ScaleModel scaleModel = findScaleModel(config);
                if (!removeScaleKeyFrame()) {
                    return;
                }
                putScaleKeyFrame(config, position, time, relativeTime, scaleModel);
                break;
            }
            case 4: {
                RotationModel rotationModel = findRotationModel(config);
                if (!removeRotationKeyFrame()) {
                    return;
                }
                putRotationKeyFrame(config, time, relativeTime, ocursor.mDegree, rotationModel);
                break;
            }
            case 8: {
                EffectKeyFrameCollection opacityOldConfig = keepOtherKeyFrames ? oldConfig : null;
                OpacityModel opacityModel = findOpacityModel(config);
                removeOpacityKeyFrame();
                float opacityPercent = opacityProvider != null ? opacityProvider.getOpacityPercent() : stage.getEffectAlphaDefault();
                putOpacityKeyFrame(config, time, relativeTime, opacityPercent / 100f, opacityModel);
                nextOld = opacityOldConfig;
                break;
            }
            case 16: {
                if (keepOtherKeyFrames) {
                    // Same saved-copy rule as in insertKeyFrame, applied to the old collection
                    // handed to the stage.
                    nextOld = savedMaskCollection != null ? EffectDataModel.copyKeyFrameCollection(savedMaskCollection) : nextOld;
                    savedMaskCollection = null;
                } else {
                    if (savedMaskCollection == null) {
                        savedMaskCollection = EffectDataModel.copyKeyFrameCollection(config);
                    }
                    nextOld = null;
                }
                removeMaskKeyFrame();
                // allowEmpty is true so the host still gets the flag when removing the single mask
                // keyframe just emptied the list.
                putMaskKeyFrame(config, time, relativeTime, true);
                break;
            }
            case 6: { // scale + rotation
                ScaleModel scaleModel = findScaleModel(config);
                RotationModel rotationModel = findRotationModel(config);
                removeScaleKeyFrame();
                removeRotationKeyFrame();
                putScaleKeyFrame(config, position, time, relativeTime, scaleModel);
                putRotationKeyFrame(config, time, relativeTime, ocursor.mDegree, rotationModel);
                break;
            }

            case 7: {
                PositionModel positionModel = findPositionModel(config);
                ScaleModel scaleModel = findScaleModel(config);
                RotationModel rotationModel = findRotationModel(config);
                removePositionKeyFrame();
                removeScaleKeyFrame();
                removeRotationKeyFrame();
                putPositionKeyFrame(config, time, relativeTime, position.centerX(), position.centerY(), positionModel);
                putScaleKeyFrame(config, position, time, relativeTime, scaleModel);
                putRotationKeyFrame(config, time, relativeTime, ocursor.mDegree, rotationModel);
                break;
            }
        }


        hasKeyFrame = true;
        buttonIcon.setBackground(ContextCompat.getDrawable(AppHolder.getApplication(), R.mipmap.editor_btn_effect_delete_key_new_frame));
        setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.DELETE);
        // When an attached effectDataModel exists and keepOtherKeyFrames is on, its collection is
        // the old collection instead of nextOld.
        EffectKeyFrameCollection mergeOld = effectDataModel != null && keepOtherKeyFrames ? effectDataModel.keyFrameCollection : nextOld;
        // Mask mode uses updateKeyFramesAt with maskFlags; the other modes pass keyFrameMode as
        // the last argument.
        if (keyFrameMode == 16) {
            stage.updateKeyFramesAt(effectDataModel, dataModel.keyFrameCollection, mergeOld, false, false, keyFrameMode, maskFlags);
        } else {
            stage.updateKeyFrames(effectDataModel, dataModel.keyFrameCollection, mergeOld, false, false, keyFrameMode);
        }
    }

    /**
     * Takes the index from the host's current collection but reads it from config, which in
     * updateKeyFrameAt is that data model's collection. It returns null when no entry sits at
     * lastRelativeTime, so the replacement gets no easing. The next three helpers work the same
     * way.
     */
    private PositionModel findPositionModel(EffectKeyFrameCollection config) {
        if (config == null) return null;
        int index = findKeyFrameIndex(KeyFrameType.POSITION, (int) lastRelativeTime);
        if (index >= 0 && config.getPositionList() != null) {
            return config.getPositionList().get(index);
        }

        return null;
    }

    private ScaleModel findScaleModel(EffectKeyFrameCollection config) {
        if (config == null) return null;
        int index = findKeyFrameIndex(KeyFrameType.SCALE, (int) lastRelativeTime);
        if (index >= 0 && config.getScaleList() != null) {
            return config.getScaleList().get(index);
        }

        return null;
    }

    private RotationModel findRotationModel(EffectKeyFrameCollection config) {
        if (config == null) return null;
        int index = findKeyFrameIndex(KeyFrameType.ROTATE, (int) lastRelativeTime);
        if (index >= 0 && config.getRotationList() != null) {
            return config.getRotationList().get(index);
        }

        return null;
    }

    private OpacityModel findOpacityModel(EffectKeyFrameCollection config) {
        if (config == null) return null;
        int index = findKeyFrameIndex(KeyFrameType.TRANSPARENCY, (int) lastRelativeTime);
        if (index >= 0 && config.getOpacityList() != null) {
            return config.getOpacityList().get(index);
        }

        return null;
    }

    /**
     * Turns a whole-effect move, resize or turn into offsets on every existing keyframe, leaving
     * the keyframe values alone. It returns when there are no position, scale or rotation
     * keyframes. Modes 1 to 7 apply the position offset and the scale and rotation offsets, mode 8
     * reaches an empty case, and mode 16 does nothing.
     */
    private void applyTransformOffset(FakeViewModel fakeViewModel, boolean saveEvent) {
        if (fakeViewModel == null || stage == null || host.getCurEffectDataModel() == null) {
            return;
        }

        if (host.getCurEffectDataModel().keyFrameCollection == null) {
            return;
        }

        EffectKeyFrameCollection config = host.getCurEffectDataModel().keyFrameCollection;
        if ((config.getPositionList() == null || config.getPositionList().isEmpty())
                && (config.getScaleList() == null || config.getScaleList().isEmpty())
                && (config.getRotationList() == null || config.getRotationList().isEmpty())) {
            return;
        }

        EffectDataModel dataModel = host.getCurEffectDataModel();
        if (dataModel == null || dataModel.getScaleRotateViewState() == null) {
            return;
        }

        ScaleRotateViewState copiedState =
                dataModel.getScaleRotateViewState();
        ScaleRotateViewState ocursor =
                (host.getScaleRotateState() != null ? host.getScaleRotateState() : copiedState);
        if (ocursor.getRectArea() == null) {
            return;
        }

        EffectKeyFrameCollection oldConfig = EffectDataModel.copyKeyFrameCollection(config);
        switch (keyFrameMode) {
            case 1:
            case 2:
            case 4:
            case 6: // scale + rotation
            case 7:
                applyOffsetToModels(1, config, fakeViewModel);
                applyOffsetToModels(4, config, fakeViewModel);
                break;
            case 8:
                applyOffsetToModels(8, config, fakeViewModel);
                break;
        }


        // Saving events send a null old collection; each call also passes true as the fourth stage
        // argument.
        EffectKeyFrameCollection updateOldConfig = saveEvent ? null : oldConfig;
        stage.updateKeyFrames(effectDataModel, dataModel.keyFrameCollection, updateOldConfig, true, saveEvent, keyFrameMode);
    }

    /**
     * Computes one offset from the fake view's origin and current rects and writes it to every
     * model in a family, overwriting earlier offsets. Case 4 covers scale and rotation together.
     */
    private void applyOffsetToModels(int mode, EffectKeyFrameCollection config, FakeViewModel fakeViewModel) {
        if (config == null || fakeViewModel == null) {
            return;
        }

        switch (mode) {
            case 1:
                ArrayList<PositionModel> positionModels = config.getPositionList();
                if (positionModels == null || stage == null) {
                    break;
                }
                VeMSize realSize = stage.getSurfaceSize();
                if (realSize == null) {
                    break;
                }

                RectF fakeOldRectF = fakeViewModel.getOriginRectF();
                RectF fakeRectF = fakeViewModel.getCurrentRectF();
                // Empty rects give no usable centre or ratio, so the offsets are left as they
                // were.
                if (fakeOldRectF.isEmpty() || fakeRectF.isEmpty()) {
                    break;
                }

                Rect oldSize = RectUtils.toRect(fakeOldRectF, realSize.width, realSize.height);
                Rect newSize = RectUtils.toRect(fakeRectF, realSize.width, realSize.height);

                if (newSize == null || oldSize == null) {
                    break;
                }

                QKeyFrameTransformPosData transformPosData = EffectPropertyUtils.getTransformPosData(stage.getCurrentEffect());
                // Centre shift plus base position; for example an origin centre (500, 500), a
                // current one (560, 470) and a base (10, 20) give (70, -10).
                int offsetX = newSize.centerX() - oldSize.centerX();
                int offsetY = newSize.centerY() - oldSize.centerY();
                if (transformPosData != null) {
                    offsetX += transformPosData.baseX;
                    offsetY += transformPosData.baseY;
                }

                for (PositionModel item : positionModels) {
                    item.setOffsetX(offsetX);
                    item.setOffsetY(offsetY);
                }

                break;

            case 2:
            case 4:
                ArrayList<ScaleModel> scaleModels = config.getScaleList();
                if (scaleModels == null || stage == null) {
                    break;
                }

                VeMSize realScaleSize = stage.getSurfaceSize();
                if (realScaleSize == null) {
                    break;
                }

                RectF fakeOldScaleRectF = fakeViewModel.getOriginRectF();
                RectF fakeScaleRectF = fakeViewModel.getCurrentRectF();
                if (fakeOldScaleRectF.isEmpty() || fakeScaleRectF.isEmpty()) {
                    break;
                }

                Rect oldScaleSize = RectUtils.toRect(fakeOldScaleRectF, realScaleSize.width, realScaleSize.height);
                Rect newScaleSize = RectUtils.toRect(fakeScaleRectF, realScaleSize.width, realScaleSize.height);
                float[] oldScales = this.stage.getScaleRatio(oldScaleSize);
                float[] newScales = this.stage.getScaleRatio(newScaleSize);
                float oldWidthScale = oldScales[0];
                float oldHeightScale = oldScales[1];
                float newWidthScale = newScales[0];
                float newHeightScale = newScales[1];

                float widthRatio = 1;
                float heightRatio = 1;
                QKeyFrameTransformScaleData transformScaleData = EffectPropertyUtils.getTransformScaleData(this.stage.getCurrentEffect());
                // Changes of 0.04 or less keep a ratio of 1. For example old 1.0 and new 1.5 give
                // 1.5, while 1.0 and 1.03 give 1.
                if (Math.abs(oldWidthScale - newWidthScale) > 0.04) {
                    widthRatio = newWidthScale / oldWidthScale;
                }
                if (Math.abs(oldHeightScale - newHeightScale) > 0.04) {
                    heightRatio = newHeightScale / oldHeightScale;
                }


                // The base ratio is multiplied in, the reverse of the division done when scale
                // keyframes are stored.
                if (transformScaleData != null) {
                    widthRatio *= transformScaleData.baseWidthRatio;
                    heightRatio *= transformScaleData.baseHeightRatio;
                }

                for (ScaleModel item : scaleModels) {
                    item.setOffsetWidthRatio(widthRatio);
                    item.setOffsetHeightRatio(heightRatio);
                }

                // Rotation offsets are reached only after the scale step passed its checks, so a
                // null scale list, a missing surface size or empty rects also skip rotation.
                ArrayList<RotationModel> rotationModels = config.getRotationList();
                if (rotationModels == null) {
                    break;
                }

                QKeyFrameTransformRotationData transformRotationData = EffectPropertyUtils.getTransformRotationData(this.stage.getCurrentEffect());
                // Every rotation keyframe gets the fake view's rotation plus the base rotation.
                float rotation = fakeViewModel.getRotate();
                if (transformRotationData != null) {
                    rotation += transformRotationData.baseRotation;
                }


                for (RotationModel item : rotationModels) {
                    item.setOffsetRotate(rotation);
                }

                break;

            case 8:
                break;
        }
    }

    /**
     * With a null relativeTime only the flag changes and the icon is left as is. lastRelativeTime
     * updates only when a keyframe is reported, so a later delete or move targets that time.
     */
    public void setHasKeyFrame(boolean hasKeyFrame, Long relativeTime) {
        this.hasKeyFrame = hasKeyFrame;
        if (buttonIcon != null && relativeTime != null) {
            buttonIcon.setBackground(ContextCompat.getDrawable(AppHolder.getApplication(),
                    hasKeyFrame ? R.mipmap.editor_btn_effect_delete_key_new_frame : R.mipmap.editor_btn_effect_add_key_new_frame));
            setButtonState(hasKeyFrame ? EditorKeyFrameCopyDeleteView.KeyFrameState.DELETE : EditorKeyFrameCopyDeleteView.KeyFrameState.ADD);
        }

        if (hasKeyFrame && relativeTime != null) {
            lastRelativeTime = relativeTime;
        }
    }

    /**
     * The flag changes even before the button exists; re-enabling restores the icon and state from
     * hasKeyFrame.
     */
    public void setEnabled(boolean enabled) {
        this.enable = enabled;
        if (buttonIcon != null) {
            if (enabled) {
                buttonIcon.setBackground(ContextCompat.getDrawable(AppHolder.getApplication(),
                        hasKeyFrame ? R.mipmap.editor_btn_effect_delete_key_new_frame : R.mipmap.editor_btn_effect_add_key_new_frame));
                setButtonState(hasKeyFrame ? EditorKeyFrameCopyDeleteView.KeyFrameState.DELETE : EditorKeyFrameCopyDeleteView.KeyFrameState.ADD);
            } else {
                buttonIcon.setBackground(ContextCompat.getDrawable(AppHolder.getApplication(), R.mipmap.editor_btn_effect_disable_key_new_frame));
                setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState.UNENABLE);
            }
        }
    }

    /**
     * Gives "null" with no data model or another group id. Group ids 3, 8 and 20 map to the text,
     * sticker and overlay tags, with the mask variant when the host reports keyframes enabled.
     */
    private String getTrackTag() {
        String tag = "null";
        if (host.getCurEffectDataModel() != null) {
            int groupId = host.getCurEffectDataModel().groupId;
            if (groupId == 3) {
                tag = host.isKeyFrameEnabled() ? "text_mask" : "text";
            } else if (groupId == 8) {
                tag = host.isKeyFrameEnabled() ? "sticker_mask" : "sticker";
            } else if (groupId == 20) {
                tag = host.isKeyFrameEnabled() ? "overlay_mask" : "overlay";
            }
        }

        return tag;
    }

    /**
     * Looks up the host's current collection and returns -1 when the host, data model or
     * collection is missing.
     */
    private int findKeyFrameIndex(KeyFrameType type, int relativeTime) {
        if (host == null) {
            return -1;
        }

        EffectDataModel dataModel = host.getCurEffectDataModel();
        if (dataModel != null && dataModel.keyFrameCollection != null) {
            return findKeyFrameIndexIn(dataModel.keyFrameCollection, type, relativeTime);
        }

        return -1;
    }

    /**
     * A null list or the MIX type leaves the empty placeholder, giving -1. The first exact time
     * match wins, and lists built by the insert helpers hold at most one entry per time.
     */
    private int findKeyFrameIndexIn(EffectKeyFrameCollection collection, KeyFrameType type, int relativeTime) {
        if (collection == null) {
            return -1;
        }

        List<? extends BaseKeyFrameModel> list = new ArrayList<>();
        switch (type) {
            case POSITION:
                if (collection.getPositionList() != null) list = collection.getPositionList();
                break;
            case SCALE:
                if (collection.getScaleList() != null) list = collection.getScaleList();
                break;
            case ROTATE:
                if (collection.getRotationList() != null) list = collection.getRotationList();
                break;
            case TRANSPARENCY:
                if (collection.getOpacityList() != null) list = collection.getOpacityList();
                break;
            case MASK:
                if (collection.getMaskList() != null) list = collection.getMaskList();
                break;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getRelativeTime() == relativeTime) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Attaches the given data model for one refresh only and clears it afterwards; anchorPoint is
     * passed on as the time of refreshKeyFrameAt.
     */
    public void updateKeyFrames(boolean atTimelineStart, int anchorPoint, EffectDataModel effectDataModel) {
        this.effectDataModel = effectDataModel;
        refreshKeyFrameAt(atTimelineStart, anchorPoint);
        this.effectDataModel = null;
    }

    /**
     * With copyModel the field holds a duplicate, or null for null input; if duplicating throws,
     * the trace is printed and the old field stays. It refreshes at the host's current time, then
     * clears the field only when keepOtherKeyFrames is on, and always resets that flag to true.
     */
    public void attachEffectData(EffectDataModel dataModel, boolean atTimelineStart, boolean keepOtherKeyFrames, boolean copyModel) {
        this.keepOtherKeyFrames = keepOtherKeyFrames;
        try {
            if (copyModel) {
                effectDataModel = dataModel == null ? null : dataModel.duplicate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        refreshKeyFrames(atTimelineStart);
        if (keepOtherKeyFrames) {
            effectDataModel = null;
        }
        this.keepOtherKeyFrames = true;
    }

    public void onTransformChanged(FakeViewModel fakeViewModel, boolean saveEvent) {
        applyTransformOffset(fakeViewModel, saveEvent);
    }

    /**
     * Acts only when opacity keyframes exist, and forwards the value to the stage's
     * setEffectSpeed.
     */
    public void setOpacity(float opacity) {
        EffectDataModel dataModel = host.getCurEffectDataModel();
        if (dataModel == null
                || dataModel.keyFrameCollection == null
                || dataModel.keyFrameCollection.getOpacityList() == null
                || dataModel.keyFrameCollection.getOpacityList().isEmpty()) {
            return;
        }

        stage.setEffectSpeed(opacity);
    }

    /**
     * Forces maskVisible, keeps maskFlags for later rewrites and sets keepOtherKeyFrames for one
     * refresh that is not at timeline start.
     */
    public void applyMaskKeyFrame(boolean keepOtherKeyFrames, int maskFlags) {
        maskVisible = true;
        this.keepOtherKeyFrames = keepOtherKeyFrames;
        this.maskFlags = maskFlags;
        refreshKeyFrameState();
        this.keepOtherKeyFrames = true;
    }

    /**
     * Changes no list here; it pushes the current collection to the stage with a null old
     * collection in mode 16.
     */
    public void clearMaskKeyFrames() {
        EffectDataModel dataModel = host.getCurEffectDataModel();
        if (dataModel == null || dataModel.getScaleRotateViewState() == null) {
            return;
        }

        stage.updateKeyFrames(effectDataModel, dataModel.keyFrameCollection, null, false, false, 16);
    }

    public void refreshKeyFrames(boolean atTimelineStart) {
        refreshKeyFrameAt(atTimelineStart, host.getCurTime());
    }

    /**
     * At timeline start a missing collection is created and the refresh goes on. Otherwise
     * non-mask modes need a non-empty position list, even in modes 2, 4 and 8, and mode 16 needs a
     * non-empty mask list, or nothing happens.
     */
    public void refreshKeyFrameAt(boolean atTimelineStart, int time) {
        if (host.getCurEffectDataModel() == null) {
            return;
        }

        if (atTimelineStart) {
            if (host.getCurEffectDataModel().keyFrameCollection == null) {
                host.getCurEffectDataModel().keyFrameCollection = new EffectKeyFrameCollection(
                        new ArrayList<>(),
                        new ArrayList<>(),
                        new ArrayList<>(),
                        new ArrayList<>(),
                        new ArrayList<>()
                );
            }
        } else {
            if (keyFrameMode != 16) {
                if (host.getCurEffectDataModel().keyFrameCollection == null || host.getCurEffectDataModel().keyFrameCollection.getPositionList() == null
                        || host.getCurEffectDataModel().keyFrameCollection.getPositionList().isEmpty()) {
                    return;
                }
            } else {
                if (host.getCurEffectDataModel().keyFrameCollection == null || host.getCurEffectDataModel().keyFrameCollection.getMaskList() == null
                        || host.getCurEffectDataModel().keyFrameCollection.getMaskList().isEmpty()) {
                    return;
                }
            }
        }

        // An existing keyframe is moved to the time; otherwise a new one is inserted and logged as
        // an automatic add.
        if (hasKeyFrame) {
            updateKeyFrameAt(time);
        } else {
            // keyFrameMode is passed as the anchor argument that insertKeyFrame forwards to the
            // stage.
            insertKeyFrame(time, keyFrameMode);
            KeyFrameEventTracker.trackKeyFrameAdd(getTrackTag(), "auto");
        }
    }

    public void refreshKeyFrameState() {
        refreshKeyFrames(false);
    }

    /**
     * Does nothing without a host or board service.
     */
    public void setButtonState(EditorKeyFrameCopyDeleteView.KeyFrameState keyFrameState) {
        if (host != null && host.getBoardService() != null) {
            host.getBoardService().setKeyFrameState(keyFrameState);
        }
    }

    /**
     * Reads the stage's keyframe transform at the time, turns it into a rect and angle, and moves
     * the player view's frame. It does nothing when the value or rect is null or there is no
     * player view.
     */
    public void updateScaleView(int time) {
        QKeyFrameTransformData.Value curValue = stage.getKeyframeTransformValue(time);
        if (curValue == null) {
            return;
        }


        Rect curPosition = stage.getTransformRect(curValue);
        float curRotation = stage.getTransformRotation(curValue);

        if (curPosition != null && host.getPlayerView() != null) {
            LogUtils2.d("keyframeLog", "updateScaleViewPosition  rotation is:" + curRotation);
            host.getPlayerView().updateTransform(curPosition, curRotation);
        }
    }

    /**
     * Returns a percent; insertKeyFrame and updateKeyFrameAt divide it by 100.
     */
    public interface OpacityProvider {
        int getOpacityPercent();
    }

    public void setOpacityProvider(OpacityProvider provider) {
        this.opacityProvider = provider;
    }

    /**
     * Removes entries at the relative time from each family the current mode covers, working on
     * the given collection, which insertKeyFrame passes as its copy. Families are separate lists,
     * so removal order does not matter, and an unknown mode changes nothing.
     */
    private void removeKeyFramesAt(EffectKeyFrameCollection config, int relativeTime) {
        if (config == null) {
            return;
        }

        switch (keyFrameMode) {
            case 1: {
                int index = findKeyFrameIndexIn(config, KeyFrameType.POSITION, relativeTime);
                if (index >= 0 && config.getPositionList() != null) {
                    config.getPositionList().remove(index);
                }
                break;
            }
            case 2: {
                int index = findKeyFrameIndexIn(config, KeyFrameType.SCALE, relativeTime);
                if (index >= 0 && config.getScaleList() != null) {
                    config.getScaleList().remove(index);
                }
                break;
            }
            case 4: {
                int index = findKeyFrameIndexIn(config, KeyFrameType.ROTATE, relativeTime);
                if (index >= 0 && config.getRotationList() != null) {
                    config.getRotationList().remove(index);
                }
                break;
            }
            case 8: {
                int index = findKeyFrameIndexIn(config, KeyFrameType.TRANSPARENCY, relativeTime);
                if (index >= 0 && config.getOpacityList() != null) {
                    config.getOpacityList().remove(index);
                }
                break;
            }
            case 16: {
                int index = findKeyFrameIndexIn(config, KeyFrameType.MASK, relativeTime);
                if (index >= 0 && config.getMaskList() != null) {
                    config.getMaskList().remove(index);
                }
                break;
            }
            case 6: {
                int rotationIndex = findKeyFrameIndexIn(config, KeyFrameType.ROTATE, relativeTime);
                if (rotationIndex >= 0 && config.getRotationList() != null) {
                    config.getRotationList().remove(rotationIndex);
                }
                int scaleIndex = findKeyFrameIndexIn(config, KeyFrameType.SCALE, relativeTime);
                if (scaleIndex >= 0 && config.getScaleList() != null) {
                    config.getScaleList().remove(scaleIndex);
                }
                break;
            }
            case 7: {
                int positionIndex = findKeyFrameIndexIn(config, KeyFrameType.POSITION, relativeTime);
                if (positionIndex >= 0 && config.getPositionList() != null) {
                    config.getPositionList().remove(positionIndex);
                }
                int rotationIndex = findKeyFrameIndexIn(config, KeyFrameType.ROTATE, relativeTime);
                if (rotationIndex >= 0 && config.getRotationList() != null) {
                    config.getRotationList().remove(rotationIndex);
                }
                int scaleIndex = findKeyFrameIndexIn(config, KeyFrameType.SCALE, relativeTime);
                if (scaleIndex >= 0 && config.getScaleList() != null) {
                    config.getScaleList().remove(scaleIndex);
                }
                break;
            }
        }
    }
}
