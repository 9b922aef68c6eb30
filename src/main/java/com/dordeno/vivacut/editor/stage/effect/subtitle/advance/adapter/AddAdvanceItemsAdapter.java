/*
 * Backs a RecyclerView whose first row is a fixed add entry and whose remaining rows each show one
 * AdvanceItem from the list given to setNewData, with row p mapping to list index p - 1. Tapping
 * an item row clears the selected flag on every item, marks the tapped one, redraws all rows and
 * then reports the adapter position to the listener. Tapping a row's delete area reports the list
 * index instead. Selection is stored in the AdvanceItem objects themselves, so the caller's list
 * is mutated.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class AddAdvanceItemsAdapter extends RecyclerView.Adapter<AddAdvanceItemsViewHolder> {
    private final Context context;

    /**
     * Assigned by reference in setNewData, so it is the caller's own list. It is null until that
     * call, and while it is null only the add row is shown.
     */
    private List<AdvanceItem> items;
    private AddAdvanceItemsListener listener;

    public AddAdvanceItemsAdapter(Context context) {
        this.context = context;
    }

    public final List<AdvanceItem> getItems() {
        return items;
    }

    public final AddAdvanceItemsListener getListener() {
        return listener;
    }

    @NonNull
    @Override
    public AddAdvanceItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_advance_item, parent, false);
        return new AddAdvanceItemsViewHolder(view);
    }

    /**
     * A null or empty list yields one row, and three items yield four.
     */
    @Override
    public int getItemCount() {
        // Position 0 is always the "add" entry, followed by the items
        return (items == null || items.isEmpty()) ? 1 : items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull AddAdvanceItemsViewHolder holder, int position) {
        if (position == 0) {
            holder.getCardBackground().setCardBackgroundColor(context.getResources().getColor(R.color.color_2e333d));
            holder.getAddIcon().setVisibility(View.VISIBLE);
            holder.getDeleteContainer().setVisibility(View.GONE);
            holder.getNameView().setVisibility(View.GONE);
            holder.getSpace().setVisibility(View.GONE);
        } else {
            // getOrNull returns null for an index outside the list, so a row with no backing item
            // is skipped rather than throwing.
            AdvanceItem item = items != null ? CollectionsKt.getOrNull(items, position - 1) : null;
            if (item != null) {
                if (item.getSelected()) {
                    holder.getCardBackground().setCardBackgroundColor(context.getResources().getColor(R.color.main_color));
                    holder.getAddIcon().setVisibility(View.GONE);
                    holder.getDeleteContainer().setVisibility(View.VISIBLE);
                    holder.getNameView().setVisibility(View.VISIBLE);
                    holder.getSpace().setVisibility(View.GONE);
                    holder.getNameView().setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.getCardBackground().setCardBackgroundColor(context.getResources().getColor(R.color.color_2e333d));
                    holder.getAddIcon().setVisibility(View.GONE);
                    holder.getDeleteContainer().setVisibility(View.GONE);
                    holder.getNameView().setVisibility(View.VISIBLE);
                    holder.getSpace().setVisibility(View.VISIBLE);
                    holder.getNameView().setTextColor(context.getResources().getColor(R.color.color_71747a));
                }
                // The adapter position is appended to the name, so an item named Text at row 2
                // shows Text2.
                holder.getNameView().setText(item.getName() + position);
            }
        }
        // The lambda captures the position from this bind. The add row (0) skips the selection
        // change but still reaches the listener with 0.
        holder.itemView.setOnClickListener(view -> {
            if (items != null && position != 0) {
                for (AdvanceItem item : items) {
                    item.setSelected(false);
                }
                AdvanceItem item = CollectionsKt.getOrNull(items, position - 1);
                if (item != null) {
                    item.setSelected(true);
                }
                // No field records the previously selected row, so every row is rebound to clear
                // the old highlight.
                notifyDataSetChanged();
            }
            if (listener != null) {
                listener.onItemSelected(position);
            }
        });
        // Reports the list index, one less than the row, so item row 3 reports 2.
        holder.getDeleteContainer().setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemDelete(position - 1);
            }
        });
    }

    public final void setNewData(@NotNull List<AdvanceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setListener(AddAdvanceItemsListener listener) {
        this.listener = listener;
    }
}
