package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a list of effects to the storyboard, each from its model as EffectAddCommand adds one. All
 * or nothing is kept only through the operation stack's snapshots.
 */
public class ListAddCommand extends EffectOperation {
    private final int index;
    private final List<EffectDataModel> items;
    private final int position;
    private final boolean select;

    public ListAddCommand(EditorContext editor, int index, List<EffectDataModel> items, int position, boolean select) {
        super(editor);
        this.index = index;
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        this.position = position;
        this.select = select;
    }

    @Override
    public boolean executeOperation() {
        if (items.isEmpty()) {
            return false;
        }
        for (EffectDataModel item : items) {
            if (!new EffectAddCommand(getEditor(), item).executeOperation()) {
                return false;
            }
        }
        return true;
    }

    public List<EffectDataModel> getItems() {
        return items;
    }

    /** Where the effects go in their group, -1 at its top. */
    public int getPosition() {
        return position;
    }

    /** Whether the added effects are to be selected in the editor. */
    public boolean isSelect() {
        return select;
    }

    @Override
    public EffectDataModel getEffectInfo() {
        return items.isEmpty() ? null : items.get(0).cloneModel();
    }

    @Override
    public int getGroupId() {
        return items.isEmpty() ? -1 : items.get(0).groupId;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getOpType() {
        return 41;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
