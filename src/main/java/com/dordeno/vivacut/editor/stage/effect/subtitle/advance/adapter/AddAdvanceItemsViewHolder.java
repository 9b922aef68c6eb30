/*
 * Holds the views of one row inflated from layout_add_advance_item, looked up once so the adapter
 * can switch their visibility and colors on every bind.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.util.HoverUtils;

public final class AddAdvanceItemsViewHolder extends RecyclerView.ViewHolder {
    private final CardView cardBackground;
    private final ImageView addIcon;
    private final View deleteContainer;
    private final TextView nameView;
    private final Space space;

    public AddAdvanceItemsViewHolder(@NonNull View view) {
        super(view);
        // Sets the hover cursor on the whole row once per created holder, not on every bind.
        HoverUtils.setHoverCursor(view);
        cardBackground = view.findViewById(R.id.cv_bg);
        addIcon = view.findViewById(R.id.iv_add);
        deleteContainer = view.findViewById(R.id.fl_del);
        nameView = view.findViewById(R.id.tv_item_name);
        space = view.findViewById(R.id.space);
    }

    public final CardView getCardBackground() {
        return cardBackground;
    }

    public final ImageView getAddIcon() {
        return addIcon;
    }

    /**
     * Visible only on a selected item row, although the adapter attaches its click listener on
     * every bind.
     */
    public final View getDeleteContainer() {
        return deleteContainer;
    }

    public final TextView getNameView() {
        return nameView;
    }


    /**
     * Shown on unselected item rows and hidden on the add row and on selected rows.
     */
    public final Space getSpace() {
        return space;
    }
}
