/*
 * Adapter that binds a list of icon and title resource pairs to rows inflated from
 * act_recyleview_proitem. The constructor copies the caller's list into its own, so later changes
 * to that list do not reach the adapter. onCreateViewHolder and onBindViewHolder forward to the
 * public createItemViewHolder and bindItem, which inflate a row and then set its image and text
 * from resource ids.
 */
package com.dordeno.vivacut.iap.front;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.R;

import java.util.ArrayList;
import java.util.List;

public final class ProIntroRecycleViewAdaptor extends RecyclerView.Adapter<ProIntroRecycleViewAdaptor.ProIntroViewHolder> {
    private LayoutInflater layoutInflater;
    /**
     * The adapter's own copy of the rows; its size is the item count, and RecyclerView positions
     * index straight into it.
     */
    private final List<ProIntroItem> items;

    @Override
    public ProIntroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ProIntroViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public ProIntroRecycleViewAdaptor(Context context, ArrayList<ProIntroItem> datalist) {
        LayoutInflater from = LayoutInflater.from(context);
        layoutInflater = from;

        items = new ArrayList<ProIntroItem>();
        // The rows are copied here, and a null datalist throws.
        items.addAll(datalist);
    }

    public ProIntroViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = layoutInflater.inflate(R.layout.act_recyleview_proitem, parent, false);
        return new ProIntroViewHolder(view);
    }

    public void bindItem(ProIntroViewHolder holder, int position) {
        ProIntroItem item = items.get(position);
        holder.getIcon().setImageResource(item.getIconRes());
        holder.getNameText().setText(item.getTitleRes());
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the icon and name views once when a row is created, so binding only sets their
     * content.
     */
    public static final class ProIntroViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        private TextView nameText;

        public ProIntroViewHolder(View view) {
            super(view);
            View iconView = view.findViewById(R.id.id_proitem_icon);
            this.icon = (ImageView) iconView;

            View nameView = view.findViewById(R.id.id_proitem_name);
            this.nameText = (TextView) nameView;


        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public final TextView getNameText() {
            return this.nameText;
        }
    }

    /**
     * Holds a drawable id and a string id; bindItem passes titleRes to setText(int), which
     * resolves it as a string resource.
     */
    public static final class ProIntroItem {
        private int iconRes;

        private int titleRes;

        public ProIntroItem(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public final int getIconRes() {
            return this.iconRes;
        }

        public final int getTitleRes() {
            return this.titleRes;
        }
    }

}
