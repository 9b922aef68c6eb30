/*
 * Shows NPS choice rows in a RecyclerView, each row showing an item's content text and a checked
 * or unchecked icon taken from its selected flag. Each holder's row view is inflated once in
 * createItemViewHolder, which also attaches a click listener. On a click, that listener reports
 * the holder's current layout position and the row view to the adapter's NpsItemClickListener, if
 * one is set.
 */
package com.dordeno.vivacut.editor.widget.nps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

public final class NpsAdapter extends RecyclerView.Adapter<NpsAdapter.ViewHolder> {
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView statusIcon;

        private TextView contentText;

        /**
         * Looks up the status icon and content text once per row view, so each later bind only
         * sets values on the cached views.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.statusIcon = (ImageView) itemView.findViewById(R.id.nps_item_selected_status);
            this.contentText = (TextView) itemView.findViewById(R.id.nps_item_content);
        }

        public final ImageView getStatusIcon() {
            return this.statusIcon;
        }

        public final TextView getContentText() {
            return this.contentText;
        }
    }
    public interface NpsItemClickListener {
        /**
         * npsPoint receives the clicked row's layout position in the adapter's list; npsView is
         * the root view of that row.
         */
        void onItemClick(int npsPoint, View npsView);
    }

    /**
     * Starts empty, so getItemCount returns 0 until the list holds items; bind positions index
     * straight into it.
     */
    private List<NpsModel.NpsItem> items = new ArrayList<>();

    /**
     * Read on every click rather than captured at creation, and a null listener makes clicks do
     * nothing.
     */
    private NpsItemClickListener listener;

    public final NpsItemClickListener getListener() {
        return this.listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder( ViewHolder viewHolder, int position) {
        bindItemViewHolder(viewHolder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }

    public void bindItemViewHolder( ViewHolder viewHolder, int position) {
        NpsModel.NpsItem npsItem = this.items.get(position);
        viewHolder.getContentText().setText(npsItem.getContent());
        boolean selected = npsItem.getSelected();
        // Unselected is the default and only a true selected flag swaps in the chosen drawable;
        // both branches set an image, so a recycled holder never keeps the previous row's icon.
        int drawableRes = R.drawable.baser_checkbox_uncheck;
        if (selected) {
            drawableRes = R.drawable.base_common_choose_slc;
        }
        viewHolder.getStatusIcon().setImageResource(drawableRes);
    }

    public ViewHolder createItemViewHolder( ViewGroup viewGroup, int viewType) {
        // The Ref wrappers let the anonymous click listener below reach the view and holder
        // created in this method.
        Ref.ObjectRef<View> itemViewRef = new Ref.ObjectRef<>();
        Ref.ObjectRef<ViewHolder> holderRef = new Ref.ObjectRef<>();
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.editor_nps_item_view, viewGroup, false);
        itemViewRef.element = inflate;
        holderRef.element = new ViewHolder(inflate);
        itemViewRef.element.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NpsItemClickListener listener = NpsAdapter.this.getListener();
                // Taken at click time, not bind time, so the reported position follows the row
                // after items move or are inserted.
                int layoutPosition = holderRef.element.getLayoutPosition();
                View itemView = itemViewRef.element;
                if (listener != null) {
                    listener.onItemClick(layoutPosition,  itemView);
                }
            }
        });
        return holderRef.element;
    }
}
