/*
 * Adapts a list of FilterParent groups and their FilterChild entries to the expandable
 * RecyclerView library. The library calls the create and bind hooks: creation inflates the parent
 * or child row layout and wraps it in its holder, and binding hands each holder its model plus the
 * listener given to the constructor, so one listener receives every click from every row.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.filtergroup.FilterGroupListener;

import java.util.List;

public class FilterExpandableAdapter extends ExpandableRecyclerAdapter<FilterParent, FilterChild, ExpandableParentHolder, ExpandableChildHolder> {

    private LayoutInflater mInflater;

    private List<FilterParent> parents;

    private FilterGroupListener listener;

    public FilterExpandableAdapter(android.content.Context context, List<FilterParent> parents, FilterGroupListener listener) {
        // The list passed to the library is also kept here and handed to each parent bind.
        super(parents);
        this.mInflater = LayoutInflater.from(context);
        this.parents = parents;
        this.listener = listener;
    }

    @Override
    public ExpandableParentHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        return createParentHolder(parentViewGroup, viewType);
    }

    @Override
    public ExpandableChildHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        return createChildHolder(childViewGroup, viewType);
    }

    @Override
    public void onBindParentViewHolder(ExpandableParentHolder parentViewHolder, int position, FilterParent parent) {
        parentViewHolder.bind(parents, position, parent, listener);
    }

    @Override
    public void onBindChildViewHolder(ExpandableChildHolder childViewHolder, int parentPosition, int childPosition, FilterChild child) {
        // The parent position becomes the child's group, which decides where the VIP badge may
        // appear.
        childViewHolder.bind(parentPosition, child, listener);
    }

    public ExpandableParentHolder createParentHolder(ViewGroup parentViewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; every viewType
        // gets the same layout.
        View view = mInflater.inflate(R.layout.editor_clipeditor_filter_parent_item, parentViewGroup, false);
        ExpandableParentHolder holder = new ExpandableParentHolder(view);
        view.setTag(holder);
        return holder;
    }

    public ExpandableChildHolder createChildHolder(ViewGroup childViewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.editor_clipeditor_filter_child_item, childViewGroup, false);
        ExpandableChildHolder holder = new ExpandableChildHolder(view);
        return holder;
    }
}
