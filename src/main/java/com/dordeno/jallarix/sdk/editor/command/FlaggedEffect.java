/*
 * Records an on/off flag for one effect without touching the storyboard: executeOperation always
 * succeeds and does no work, and the flag is read back through isEnabled. It asks for no
 * storyboard and no full refresh.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

public class FlaggedEffect extends EffectOperation {

    int index;
    boolean enabled;

    /**
     * Held by reference; getEffectInfo hands out deepCopy results, and null if copying throws.
     */
    EffectDataModel cacheItem;

    public FlaggedEffect(EditorContext editor, EffectDataModel item,
                         int index, boolean enable) {
        super(editor);
        cacheItem = item;
        this.index = index;
        enabled = enable;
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
        return true;
    }

    @Override
    public boolean needsStoryboard() {
        return false;
    }

    @Override
    public int getOpType() {
        return 17;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isFullRefresh() {
        return false;
    }
}
