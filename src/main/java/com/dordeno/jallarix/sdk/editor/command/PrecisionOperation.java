package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;

/**
 * Sets the chroma key accuracy on the effect's chroma sub item (type 1): parameter 4 holds the
 * accuracy times 100 (accuracy 25 is stored as 2500). A final change (one with a previous
 * accuracy) can be undone.
 */
public class PrecisionOperation extends EffectOperation {
    /** The chroma sub item's parameter holding the accuracy. */
    public static final int PROP_CHROMA_ACCURACY = 4;

    private final int index;
    private final EffectDataModel cacheItem;
    private final float accuracy;
    private final float previous;

    /** previous is negative for a change that is not final (no undo). */
    public PrecisionOperation(EditorContext editor, int index, EffectDataModel item, float accuracy, float previous) {
        super(editor);
        this.index = index;
        this.cacheItem = item;
        this.accuracy = accuracy;
        this.previous = previous;
    }

    public float getAccuracy() {
        return accuracy;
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
        return 46;
    }

    @Override
    public boolean needsStoryboard() {
        return previous >= 0;
    }

    @Override
    public boolean executeOperation() {
        QEffect effect = EffectUtils.getEffect(getEditor().getStoryboard(), getGroupId(), index);
        QEffect chroma = effect == null ? null : effect.getSubItemEffect(1, 0f);
        if (chroma == null) {
            return false;
        }
        return chroma.setProperty(QEffect.PROP_EFFECT_PROPDATA,
                new QStyle.QEffectPropertyData(PROP_CHROMA_ACCURACY, (int) (accuracy * 100))) == 0;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return new PrecisionOperation(getEditor(), index, cacheItem, previous, -1f);
    }
}
