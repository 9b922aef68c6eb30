/*
 * Finds the effect by group id and index and writes the opacity onto its blend sub item (type 15),
 * creating that sub item from a fixed blend template when missing. A non-negative previous value
 * makes the change ask for a storyboard snapshot. Its undo writes previous back with -1, so the
 * undo asks for none.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

/**
 * Sets an effect's opacity (percent): parameter 1 of its blend sub item (type 15), which is made
 * with the normal blend template first when the effect has none. A final change (one with a
 * previous opacity) can be undone.
 */
public class ProgressOperation extends EffectOperation {
    private static final long NORMAL_BLEND_ID = 0x4B000000000F000BL;
    private static final String NORMAL_BLEND_PATH = "assets_android://jallarix/imageeffect/0x4B000000000F000B.xyt";

    private final int index;
    private final EffectDataModel cacheItem;
    private final int progress;
    /**
     * Only its sign matters to needsStoryboard; its value is what the undo writes.
     */
    private final int previous;

    /** previous is negative for a change that is not final (no undo). */
    public ProgressOperation(EditorContext editor, int index, EffectDataModel item, int progress, int previous) {
        super(editor);
        this.index = index;
        this.cacheItem = item;
        this.progress = progress;
        this.previous = previous;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        return cacheItem;
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public int getOpType() {
        return 47;
    }

    @Override
    public boolean needsStoryboard() {
        return previous >= 0;
    }

    @Override
    public boolean executeOperation() {
        // Looks the effect up in the current storyboard on each run, by the model's group id and
        // this index.
        QEffect effect = EffectUtils.getEffect(getEditor().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }
        // Creation happens only on a run that finds no blend sub item; later runs skip straight to
        // setting the value.
        if (effect.getSubItemEffect(15, 0f) == null) {
            QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
            source.m_nEffctSubType = QEffect.getSubItemType(NORMAL_BLEND_ID);
            source.m_nFrameType = 1;
            source.m_mediaSource = new QMediaSource(0, false, NORMAL_BLEND_PATH);
            source.m_nEffectMode = 1;
            effect.setSubItemSource(source);
        }
        // Fetched again because the first lookup returned null before creation; still null if
        // creation did not take, which fails the run.
        QEffect blend = effect.getSubItemEffect(15, 0f);
        // Parameter 1 takes the percentage unscaled, e.g. progress 60 is written as 60.
        return blend != null && blend.setProperty(QEffect.PROP_EFFECT_PROPDATA, new QStyle.QEffectPropertyData(1, progress)) == 0;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return new ProgressOperation(getEditor(), index, cacheItem, previous, -1);
    }
}
