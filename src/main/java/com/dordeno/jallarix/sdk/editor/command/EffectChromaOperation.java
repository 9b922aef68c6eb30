package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QEffect;

/**
 * Sets the chroma key colour (the picked sample: the colour, then its red, green and blue) on the
 * effect's chroma sub item (type 1) while a pick is dragged (move) or when it stops (moveStop).
 * Only a stopped pick with a previous colour can be undone; undo puts the previous colour back.
 */
public class EffectChromaOperation extends EffectOperation {
    /** The chroma sub item's parameter holding the key colour. */
    public static final int PROP_CHROMA_COLOR = 1;

    private final int index;
    private final EffectDataModel cacheItem;
    private final int[] color;
    private final int[] previous;
    private final MaskEffectOperation.FrameParams phase;

    public EffectChromaOperation(EditorContext editor, int index, EffectDataModel item, int[] color, int[] previous,
                                 MaskEffectOperation.FrameParams phase) {
        super(editor);
        this.index = index;
        this.cacheItem = item;
        this.color = color;
        this.previous = previous;
        this.phase = phase;
    }

    public boolean isColorChanging() {
        return phase == MaskEffectOperation.FrameParams.move;
    }

    public int getColor() {
        return color == null || color.length == 0 ? 0 : color[0];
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
        return 45;
    }

    @Override
    public boolean needsStoryboard() {
        return phase == MaskEffectOperation.FrameParams.moveStop && previous != null;
    }

    @Override
    public boolean executeOperation() {
        QEffect effect = EffectUtils.getEffect(getEditor().getStoryboard(), getGroupId(), index);
        QEffect chroma = effect == null ? null : effect.getSubItemEffect(1, 0f);
        if (chroma == null || color == null || color.length == 0) {
            return false;
        }
        return chroma.setProperty(QEffect.PROP_EFFECT_PROPDATA, new QStyle.QEffectPropertyData(PROP_CHROMA_COLOR, color[0])) == 0;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return new EffectChromaOperation(getEditor(), index, cacheItem, previous, null, MaskEffectOperation.FrameParams.moveStop);
    }
}
