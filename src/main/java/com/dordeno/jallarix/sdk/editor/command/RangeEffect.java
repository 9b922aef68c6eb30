package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

/**
 * Puts a template as the sub item of its type on one effect. Undo applies the secondary range.
 */
public class RangeEffect extends EffectOperation {

    private int index;
    private EffectDataModel cacheItem;
    private RangeInfo range;
    private RangeInfo secondaryRange;

    public RangeEffect(EditorContext editor, int index, EffectDataModel item, RangeInfo range,
                       RangeInfo input) {
        super(editor);
        this.index = index;
        this.cacheItem = item;
        this.range = range;
        this.secondaryRange = input;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        try {
            return cacheItem.deepCopy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public boolean executeOperation() {
        return applyRange(index);
    }

    @Override
    public int getOpType() {
        return 9;
    }

    @Override
    public boolean needsStoryboard() {
        // An undo is wanted only when there is a secondary range to restore.
        return secondaryRange != null;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // The undo gets null as its secondary, so it wants no undo of its own.
        return new RangeEffect(getEditor(), index, cacheItem, secondaryRange, null);
    }

    private boolean applyRange(int index) {
        // range must be non-null. The template (id and path) becomes the effect's sub item of the
        // type the id names (its bits 16..31), as SubItemSourceEffect does.
        QEffect effect = EffectUtils.getEffect(getEditor().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }
        QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
        source.m_nEffctSubType = QEffect.getSubItemType(range.start);
        source.m_nFrameType = 1;
        source.m_mediaSource = new QMediaSource(0, false, range.name);
        source.m_nEffectMode = 1;
        return effect.setSubItemSource(source) == 0;
    }

    public String getRangeName() {
        return range.name;
    }

    /**
     * Value pair of a template id and its path.
     */
    public static class RangeInfo {
        private long start;
        private String name;

        public RangeInfo(long start, String name) {
            this.start = start;
            this.name = name;
        }
    }
}
