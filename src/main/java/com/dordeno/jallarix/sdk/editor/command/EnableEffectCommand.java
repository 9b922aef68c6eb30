/*
 * Enables or disables one effect of a clip and picks the stretch setter or the plain setter from
 * the stretch flag. Undo is the same command with enable inverted, so running a command and then
 * its undo brings back the first state.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QEffect;
import jallarix.engine.storyboard.QStoryboard;

public class EnableEffectCommand extends EffectOperation {
    private int index;
    private EffectDataModel cacheItem;

    private boolean stretch;
    private boolean enable;
    private VeRange range;

    public EnableEffectCommand(EditorContext mStoryboardOpService, int index, EffectDataModel cacheItem,
                               boolean stretch, boolean enable, VeRange range) {
        super(mStoryboardOpService);

        this.index = index;
        this.stretch = stretch;
        this.enable = enable;
        this.range = range;

        this.cacheItem = cacheItem;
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
    public  int getGroupId() {
        return cacheItem.groupId;
    }

    public boolean isStretch() {
        return stretch;
    }

    public boolean isEnable() {
        return enable;
    }

    @Override
    public boolean executeOperation() {
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        // The effect is found in the storyboard's data clip, not in a storyboard group list, using
        // this command's group id and index.
        final QEffect effect = com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils.getClipEffect(getEditor().getStoryboard().getDataClip(),
                getGroupId(), index);

        if (effect == null) {
            return false;
        }

        int ret;
        // Both setters take the inverse of enable as the disabled flag, together with the range's
        // time length, so range must not be null. Example: enable true passes false, which means
        // not disabled.
        if (stretch) {
            ret = EffectPropertyUtils.setStretchEffectDisabled(effect, !enable, range.getmTimeLength());
        } else {
            ret = EffectPropertyUtils.setEffectDisabled(effect, !enable, range.getmTimeLength());
        }
        // A 0 return from the engine setter counts as success.
        return ret == 0;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // Only the enable flag is inverted; index, model, stretch mode and range are reused, so
        // undo targets the same effect with the same length.
        return new EnableEffectCommand(getEditor(), index, cacheItem,
                stretch, ! isEnable(), range);
    }

    @Override
    public int getOpType() {
        return 5;
    }

    @Override
    public boolean isFullRefresh() {
        return false;
    }
}
