/*
 * Attaches a media file as a sub-item of one storyboard effect, at layer 0 with frame type 1 and
 * effect mode 1, with the sub type derived from a long id by QEffect.getSubItemType. Undo is the
 * same operation applied with the alternate source and no alternate of its own. needsStoryboard
 * always reports false.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QMediaSource;

public class SubItemSourceEffect extends EffectOperation {

    private int index;
    private EffectDataModel cacheItem;
    private SubItemSource source;
    /**
     * The source that the undo operation applies.
     */
    private SubItemSource altSource;

    public SubItemSourceEffect(EditorContext editor, int index, EffectDataModel item,
                               SubItemSource source, SubItemSource altSource) {
        super(editor);
        this.index = index;
        this.cacheItem = item;
        this.source = source;
        this.altSource = altSource;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        try {
            return cacheItem.duplicate();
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
        QEffect effect = EffectUtils.getStoryboardEffect(getEditor().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }

        QEffect.QEffectSubItemSource subItemSource = new QEffect.QEffectSubItemSource();
        subItemSource.m_fLayerID = 0;
        // The stored id is a long; getSubItemType turns it into the int sub type the engine
        // stores.
        subItemSource.m_nEffctSubType = QEffect.getSubItemType(source.subItemType);
        subItemSource.m_nFrameType = 1;
        subItemSource.m_mediaSource = new QMediaSource(0, false, source.mediaPath);
        subItemSource.m_nEffectMode = 1;
        // setSubItemSource returns 0 on success.
        return effect.setSubItemSource(subItemSource) == 0;
    }

    @Override
    public int getOpType() {
        return 10;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // The undo shares cacheItem by reference.
        return new SubItemSourceEffect(getEditor(), index, cacheItem, altSource, null);
    }

    @Override
    public boolean needsStoryboard() {
        return false;
    }

    /**
     * Value pair of a sub-item id and its media path, read only inside this class.
     */
    public static class SubItemSource {

        private String mediaPath;
        private long subItemType;

        public SubItemSource(long subItemType, String mediaPath) {
            this.subItemType = subItemType;
            this.mediaPath = mediaPath;
        }
    }
}
