/*
 * Applies a filter to one clip, or to every non-excluded clip when the parameters are pairwise, as
 * an undoable command. executeOperation routes each clip through applyFilter. That method either
 * loads the filter file onto the clip and then sets its level, or only sets the level on the
 * existing effect. The undo is a new command that carries the inverse parameters and no inverse of
 * its own, so that undo yields no further undo. previousValue starts as the command's own level
 * and, on an undo command, is overwritten with the level being undone.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.List;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.storyboard.QStoryboard;

public class FilterOperation extends ClipCommand {

    private int mClipIndex;
    private FilterParams filter;
    private FilterParams inverseFilter;
    /**
     * Level before the change, as reported by getPreviousValue.
     */
    private int previousValue;

    public FilterOperation(EditorContext editor, int clipIndex, FilterParams filter, FilterParams inverse) {
        super(editor);
        this.mClipIndex = clipIndex;
        this.filter = filter;
        this.previousValue = filter.mValue;
        this.inverseFilter = inverse;
    }

    @Override
    public boolean executeOperation() {
        // Pairwise mode ignores mClipIndex and any per-clip failures: it visits each non-excluded
        // clip and returns true.
        if (filter.isPairwise()) {
            List<ClipModel> clips = ClipUtils.getClipModels(getEditor().getStoryboard());
            for (ClipModel clip : clips) {
                if (!clip.isExcluded()) {
                    applyFilter(clip.getClipIndex(), filter.filterPath);
                }
            }
            return true;
        } else {
            return applyFilter(mClipIndex, filter.filterPath);
        }
    }

    public String getFilterName() {
        return filter.getName();
    }

    @Override
    public boolean needsStoryboard() {
        // Pairwise changes touch many clips, so a storyboard is needed even without an inverse.
        return inverseFilter != null || filter.isPairwise();
    }

    @Override
    public boolean isStoryboardRecorded() {
        return filter.isPairwise();
    }

    @Override
    protected EditOperation createUndoOperation() {
        if (inverseFilter != null) {
            // Passing null as the inverse means this undo command's own createUndoOperation
            // returns null.
            FilterOperation undoOp = new FilterOperation(getEditor(), mClipIndex, inverseFilter, null);
            // For example, if a level of 80 replaces 40, the undo command applies 40 and reports
            // 80 as its previous value.
            undoOp.previousValue = filter.mValue;
            return undoOp;
        }
        return null;
    }

    private boolean applyFilter(int clipIndex, String filterPath) {
        if (getEditor() == null) {
            return false;
        }
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        QClip clip = EffectUtils.getClip(storyboard, clipIndex);
        if (clip == null) {
            return false;
        }
        // Type 0 loads the filter at filterPath before setting the level. Success then depends
        // only on that load returning 0, not on the property update.
        if (filter.isParamBased()) {
            int applyResult = EffectUtils.applyClipFilter(storyboard, clipIndex, filterPath, true);
            applyEffectProperty(clip, filter.mParamId, filter.mValue);
            return applyResult == 0;
        } else {
            // Other types only adjust the existing effect and report success even when no effect
            // is found.
            applyEffectProperty(clip, filter.mParamId, filter.mValue);
            return true;
        }
    }

    /**
     * Looks up the clip effect with the arguments 2 and 0 and does nothing if there is none. A
     * parameter id of 0 or more sends an id and value pair. A negative id instead sets property
     * 4164 to the level divided by 100, so a level of 75 becomes 0.75.
     */
    private void applyEffectProperty(QClip clip, int mID, int mValue) {
        QEffect effect = ClipRangeUtils.getClipEffect(clip, 2, 0);
        if (effect == null) {
            return;
        }
        if (filter.mParamId > -1) {
            QStyle.QEffectPropertyData data = new QStyle.QEffectPropertyData();
            data.mID = mID;
            data.mValue = mValue;
            effect.setProperty(QEffect.PROP_EFFECT_PROPDATA, data);
        } else {
            effect.setProperty(4164, filter.mValue / 100.0f);
        }
    }

    @Override
    public int getClipIndex() {
        return mClipIndex;
    }

    public boolean isPairwiseMode() {
        return filter.isPairwise();
    }

    public boolean isParamBased() {
        return filter.isParamBased();
    }

    public String getFilterPath() {
        return filter.filterPath;
    }

    public int getFilterLevel() {
        return filter.mValue;
    }

    public int getPreviousValue() {
        return previousValue;
    }

    public FilterParams getFilter() {
        return filter;
    }

    @Override
    public int getCommandType() {
        return 5;
    }

    @Override
    protected boolean isUndoOnly() {
        return true;
    }

    /**
     * mType 0 marks param-based filters. filterId becomes mParamId, and a negative value selects
     * the scaled-level path in applyEffectProperty.
     */
    public static class FilterParams {
        private String filterPath;
        private int mParamId;
        private int mValue;
        private boolean pairwise;
        private int mType;
        private String name;

        public FilterParams(String filterPath, int value, int filterId, String filterName, int type, boolean pairwise) {
            this.filterPath = filterPath;
            this.mValue = value;
            this.mParamId = filterId;
            this.name = filterName;
            this.mType = type;
            this.pairwise = pairwise;
        }

        public int getValue() {
            return mValue;
        }

        public String getFilterPath() {
            return filterPath;
        }

        public boolean isPairwise() {
            return pairwise;
        }

        public boolean isParamBased() {
            return mType == 0;
        }

        public String getName() {
            return name;
        }
    }
}
