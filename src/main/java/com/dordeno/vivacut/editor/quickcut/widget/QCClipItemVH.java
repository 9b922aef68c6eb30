/*
 * Holds the views of one clip row in a RecyclerView list. The constructor looks up each child of
 * the inflated item view by id once, and the getters return those same references, so binding code
 * does not search the view tree on every bind. The fields are final, so a holder keeps the views
 * it found at construction for as long as it exists.
 */
package com.dordeno.vivacut.editor.quickcut.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.TabItem;

/**
 * The caller must pass an item view inflated from a layout that contains all ten ids used below.
 */
public final class QCClipItemVH extends RecyclerView.ViewHolder {

    private final Button leftButton;
    private final LinearLayout toolbar;
    private final ImageView sortIcon;

    private final View lineView;

    private final TabItem foldItem;
    private final TabItem splitItem;
    private final TabItem duplicateItem;
    private final TabItem deleteItem;

    private final FoldTimeLine timeLine;
    private final View unfoldBg;

    /**
     * Each findViewById result is cast to its declared type. If the layout lacks an id, that field
     * stays null. If a view has a different type, the cast throws ClassCastException here, during
     * construction, rather than later during binding.
     */
    public QCClipItemVH(View itemView) {
        super(itemView);
        this.leftButton = (Button) itemView.findViewById(R.id.quick_cut_left_btn);
        this.toolbar = (LinearLayout) itemView.findViewById(R.id.quick_cut_toolbar);
        this.sortIcon = (ImageView) itemView.findViewById(R.id.sort_icon);
        this.lineView = itemView.findViewById(R.id.quick_cut_line);
        this.foldItem = (TabItem) itemView.findViewById(R.id.quick_cut_fold);
        this.splitItem = (TabItem) itemView.findViewById(R.id.quick_cut_split);
        this.duplicateItem = (TabItem) itemView.findViewById(R.id.quick_cut_duplicate);
        this.deleteItem = (TabItem) itemView.findViewById(R.id.quick_cut_delete);
        this.timeLine = (FoldTimeLine) itemView.findViewById(R.id.quick_cut_timeline);
        this.unfoldBg = itemView.findViewById(R.id.quick_cut_unfold_bg);
    }

    public final Button getLeftButton() {
        return leftButton;
    }

    public final LinearLayout getToolbar() {
        return toolbar;
    }

    public final ImageView getSortIcon() {
        return sortIcon;
    }

    public final View getLineView() {
        return lineView;
    }

    public final TabItem getFoldItem() {
        return foldItem;
    }

    public final TabItem getSplitItem() {
        return splitItem;
    }

    public final TabItem getDuplicateItem() {
        return duplicateItem;
    }

    public final TabItem getDeleteItem() {
        return deleteItem;
    }

    public final FoldTimeLine getTimeLine() {
        return timeLine;
    }

    public final View getUnfoldBg() {
        return unfoldBg;
    }
}
