/*
 * Duplicates the effects described by a list of cached models at one position in the storyboard
 * and keeps the duplicated QEffect objects so that release() can free them later. executeOperation
 * first checks that the editor's data provider, its clip list for group 20 and this command's
 * model list are all present, and that the index lies within that clip list. Each model must also
 * have an effect path, which may have to match an existing storyboard effect. Undo is a
 * ListAddCommand built from the same index and model list.
 */
package com.dordeno.jallarix.sdk.editor.command;

import android.text.TextUtils;

import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.clip.QEffect;
import jallarix.engine.storyboard.QStoryboard;

public class EffectGroupCommand extends EffectOperation {

    private int index;

    private List<EffectDataModel> cacheItems;

    private int order;

    /**
     * Filled by executeOperation and emptied by release; entries from earlier executions stay
     * until release() clears them.
     */
    private List<QEffect> effects = new ArrayList<>();

    public EffectGroupCommand(EditorContext mStoryboardOpService, int index, List<EffectDataModel> cacheItems, int order) {
        super(mStoryboardOpService);
        this.index = index;
        this.cacheItems = cacheItems;
        this.order = order;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        return null;
    }

    @Override
    public int getGroupId() {
        // Fixed group id for the path check and its storyboard lookups; duplication uses each
        // model's own groupId instead.
        return 20;
    }

    @Override
    public boolean isRunnableNow() {
        return false;
    }

    @Override
    protected EditOperation createUndoOperation() {
        return new ListAddCommand(getEditor(), index, cacheItems, -1, true);
    }

    @Override
    public boolean executeOperation() {
        EffectEditor editor = getEditor().getDataProvider();
        if (editor == null) {
            return false;
        }
        // This local list hides the field: it holds the provider's current clips for group 20 and
        // only bounds the index, while this.cacheItems supplies the effects to duplicate.
        List<EffectDataModel> cacheItems = editor.getClipsAt(20);
        if (cacheItems == null) {
            return false;
        }

        if (this.cacheItems == null || this.cacheItems.isEmpty()) {
            return false;
        }

        int size = cacheItems.size();
        // Example: with 3 clips, index 0 to 2 pass and index 3 returns false before anything is
        // duplicated.
        if (index < 0 || index >= size) {
            return false;
        }

        // A model with an empty path stops the loop with false, but effects already duplicated for
        // earlier models stay in the list.
        for (EffectDataModel info : this.cacheItems) {
            final String path = info.getEffectPath();
            if (TextUtils.isEmpty(path)) {
                return false;
            }

            // When the group requires it, the path must match an effect already in the storyboard
            // group.
            if (ClipCacheFactory.requiresPathCheck(getGroupId())) {
                if (!containsEffectNamed(path)) {
                    return false;
                }
            }

            QEffect effect = ClipCacheFactory.duplicateEffect(
                    getEditor().getStoryboard(), info.groupId, index);
            // A null duplicate is skipped rather than treated as failure, so the result is true
            // when at least one duplicate was made.
            if (effect != null) {
                effects.add(effect);
            }
        }

        return !effects.isEmpty();
    }

    /**
     * Frees each collected effect through EffectUtils and clears the list, so a second call
     * returns at once.
     */
    public void release() {
        if (effects == null || effects.isEmpty()) {
            return;
        }

        for (QEffect effect : effects) {
            EffectUtils.releaseEffect(effect);
        }

        effects.clear();
    }

    /**
     * Walks the group's storyboard effects by index and compares each one's path property with the
     * given path. A null storyboard or a count of zero or less yields false, and null effects are
     * skipped.
     */
    private boolean containsEffectNamed(String path) {
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        int count = EffectUtils.getEffectCount(
                getEditor().getStoryboard(), getGroupId());
        if (count <= 0) {
            return false;
        }

        for (int i = 0; i < count; i++) {
            QEffect effect = EffectUtils.getStoryboardEffect(
                    getEditor().getStoryboard(), getGroupId(), i);
            if (effect == null) {
                continue;
            }
            String oldPath = (String) effect.getProperty(4302);
            // Calling equals on the argument means a null property value simply fails to match.
            if (path.equals(oldPath)) {
                return true;
            }
        }
        return false;
    }

    public List<EffectDataModel> getCacheItems() {
        return cacheItems;
    }

    @Override
    public int getOpType() {
        return 40;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
