/*
 * Replaces the sub items of one storyboard effect with a single new sub item loaded from a media
 * path, then sets the display range of that sub item. executeOperation destroys every sub item
 * listed in the cached model's subGlitchList, sets one effect property to false and registers the
 * new source under the given sub type. It then reads the new sub item back to apply start and
 * length. The applied flag records whether that last step returned 0, and the getters expose the
 * inputs to callers.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.SubGlitchModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

public class EffectInsertCommand extends EffectOperation {

    private int index;

    private EffectDataModel cacheItem;

    private long timestamp;

    private String path;

    private int subType;

    private int start;

    private int length;

    private boolean applied;

    public EffectInsertCommand(EditorContext mStoryboardOpService, int index, EffectDataModel cacheItem,
                               long timestamp, String path, int subType, int start, int length) {
        super(mStoryboardOpService);

        this.index = index;
        this.cacheItem = cacheItem;
        this.timestamp = timestamp;
        this.path = path;
        this.subType = subType;
        this.start = start;
        this.length = length;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        try {
            return cacheItem.copy();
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
    public boolean isRunnableNow() {
        return false;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return super.createUndoOperation();
    }

    @Override
    public boolean executeOperation() {
        QEffect effect = EffectUtils.getStoryboardEffect(getEditor().getStoryboard(),
                getGroupId(), index);
        // Stops early when no effect exists at this index in the group.
        if (effect == null) {
            return false;
        }
        if (!ensureSubItem(effect)) {
            return false;
        }

        // Each listed sub type is destroyed at layer 0 before the new source is set, so sub items
        // recorded in the model do not remain next to the new one.
        for (SubGlitchModel glitch : cacheItem.subGlitchList) {
            effect.destorySubItemEffect(glitch.getEffectSubtype(), 0.0f);
        }

        // Engine setters report success with 0; any other code ends the insert with false.
        if (effect.setProperty(4297, Boolean.valueOf(false)) != 0) {
            return false;
        }

        // The source goes to layer 0 with the caller's sub type, so the getSubItemEffect call
        // below finds it with the same pair.
        QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
        source.m_fLayerID = 0.0f;
        source.m_nEffctSubType = subType;
        source.m_nFrameType = 1;
        source.m_mediaSource = new QMediaSource(0, false,
                path);
        source.m_nEffectMode = 0;

        if (effect.setSubItemSource(source) != 0) {
            return false;
        }

        QEffect subItemEffect = effect.getSubItemEffect(subType, 0.0f);

        // sets the display time range of the inserted sub item
        int ret = subItemEffect
                .setProperty(4307, new QRange(start, length));
        // applied is assigned only here, so an early return leaves it at whatever an earlier run
        // set.
        applied = ret == 0;
        return applied;
    }

    public int getSubType() {
        return subType;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    public String getPath() {
        return path;
    }

    public boolean isApplied() {
        return applied;
    }

    @Override
    public int getOpType() {
        return 20;
    }

    @Override
    public boolean needsStoryboard() {
        return false;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
