/*
 * Builds a new engine effect from the model, sets its source file, timeline and source ranges,
 * volume, unique id, text and text style, and inserts it into the storyboard's data clip. The
 * model's index and layer are then filled in from the result. Without a storyboard, data clip or
 * effect path it fails before creating anything. getEffectDataModel hands out the live model, so
 * after a run it carries the assigned layer, id and index, while getEffectInfo gives a clone.
 */
package com.dordeno.jallarix.sdk.editor.command;

import android.text.TextUtils;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory;

import java.util.List;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

/**
 * Adds an effect (text, sticker, overlay ...) described by an EffectDataModel to the storyboard:
 * its template, range on the timeline, layer and, for a text, its text. Undo and redo swap
 * storyboard snapshots.
 */
public class EffectAddCommand extends EffectOperation {

    /** The unique id an effect carries (String). */
    public static final int PROP_EFFECT_UNIQUE_ID = 4182;

    /**
     * A clone of the caller's model, or a blank model for null; executeOperation writes the layer,
     * id and index into it.
     */
    private final EffectDataModel effectDataModel;
    /**
     * Stays -1 until the effect is inserted, then holds its index as EffectUtils finds it in the
     * storyboard.
     */
    private int index;

    public EffectAddCommand(EditorContext editor, EffectDataModel effectDataModel) {
        super(editor);
        this.effectDataModel = effectDataModel == null ? new EffectDataModel() : effectDataModel.cloneModel();
        this.index = -1;
    }

    @Override
    public boolean executeOperation() {
        if (getEditor() == null || getEditor().getStoryboard() == null) {
            return false;
        }
        QClip dataClip = getEditor().getStoryboard().getDataClip();
        if (dataClip == null || TextUtils.isEmpty(effectDataModel.getEffectPath())) {
            return false;
        }
        List<QEffect> group = EffectUtils.getEffects(dataClip, effectDataModel.groupId);
        float layerId = effectDataModel.effectLayerId;
        // A layer of 0 or below asks for the top of the group: an empty group 3 starts at 30000,
        // otherwise one above the last listed effect, so 30002 after 30001; the choice is stored
        // in the model.
        if (layerId <= 0) {
            layerId = group.isEmpty() ? effectDataModel.groupId * 10000f : group.get(group.size() - 1).getLayerId() + 1f;
            effectDataModel.effectLayerId = layerId;
        }
        QEffect effect = new QEffect();
        if (effect.create(getEditor().getEngine(), 1, 2, effectDataModel.groupId, layerId) != 0) {
            return false;
        }
        effect.setProperty(QEffect.PROP_EFFECT_SOURCE,
                new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, effectDataModel.getEffectPath()));
        VeRange range = effectDataModel.getDestRange();
        if (range != null) {
            effect.setProperty(QEffect.PROP_EFFECT_RANGE, new QRange(range.getmPosition(), range.getmTimeLength()));
        }
        VeRange src = effectDataModel.getSrcRange();
        if (src != null && src.getmTimeLength() > 0) {
            // The model's source range is set as the effect's PROP_EFFECT_DST_RANGE, and only when
            // its length is positive.
            effect.setProperty(QEffect.PROP_EFFECT_DST_RANGE, new QRange(src.getmPosition(), src.getmTimeLength()));
        }
        effect.setProperty(ClipCacheFactory.PROP_EFFECT_AUDIO_VOLUME, effectDataModel.volume);
        // A model without an id gets a new one here, and it stays in the model for later reads.
        if (TextUtils.isEmpty(effectDataModel.getUniqueId())) {
            effectDataModel.setUniqueId(UniqueIdFactory.createEffectId());
        }
        effect.setProperty(PROP_EFFECT_UNIQUE_ID, effectDataModel.getUniqueId());
        String text = effectDataModel.getScaleRotateViewState() == null ? null
                : effectDataModel.getScaleRotateViewState().getTextBubbleText();
        if (text != null) {
            effect.setProperty(QEffect.PROP_EFFECT_TEXT, text);
        }
        ClipCacheFactory.applyTextStyle(effect, effectDataModel);
        // A failed insert destroys the effect just created, so no engine object is left behind,
        // and reports failure with the index still -1.
        if (dataClip.insertEffect(effect) != 0) {
            effect.destroy();
            return false;
        }
        // The index is looked up after the insert, since the data clip decides where the effect
        // lands.
        index = EffectUtils.indexOf(getEditor().getStoryboard(), effect);
        effectDataModel.setEffectIndex(index);
        return true;
    }

    public EffectDataModel getEffectDataModel() {
        return effectDataModel;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        return effectDataModel.cloneModel();
    }

    @Override
    public int getGroupId() {
        return effectDataModel.groupId;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getOpType() {
        return 0;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
