/*
 * RecyclerView adapter that shows export options as rows, each with a name and an icon. The
 * constructor copies the given options into its own list, so later changes to the caller's list do
 * not reach the adapter. Binding colors the name and shows or hides the icon by the option's
 * availability, then wires a click on the row to the listener with that option. The first time row
 * 0 is bound while a keyboard is reported, that row takes focus.
 */
package com.dordeno.vivacut.editor.exportv2;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.ArrayList;
import java.util.List;

public final class ExpHDListAdapter extends RecyclerView.Adapter<ExpHDListAdapter.ProIntroViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private final List<ExportOption> items;
    private int selectedTextColor;
    private int normalTextColor;
    private ExportItemClickListener listener;
    /**
     * True until row 0 has been bound while a keyboard is reported; once it is cleared, rebinding
     * row 0 no longer requests focus.
     */
    private boolean mFirstFocusPending;

    public ExpHDListAdapter(Context context, ArrayList<ExportOption> datalist, ExportItemClickListener listener, int selectedTextColor, int normalTextColor) {
        this.context = context;
        LayoutInflater layoutInflater1 = LayoutInflater.from(context);
        layoutInflater = layoutInflater1;
        // A fresh list filled from datalist below, so the adapter owns its rows.
        this.items = new ArrayList<>();
        this.selectedTextColor = selectedTextColor;
        this.normalTextColor = normalTextColor;
        this.listener = listener;
        this.mFirstFocusPending = true;
        this.items.addAll(datalist);
    }

    public final ExportItemClickListener getListener() {
        return listener;
    }

    @Override
    public ProIntroViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.dialog_bottom_sheet_recycleview_item, parent, false);
        return new ProIntroViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProIntroViewHolder holder, int p2) {
        // Give the first item focus once when a hardware keyboard is present
        if (p2 == 0 && mFirstFocusPending) {
            Resources resources = context.getResources();
            // Configuration.keyboard value 1 is KEYBOARD_NOKEYS, so focus is requested only when
            // some keyboard type is reported; otherwise the flag stays set and the check runs
            // again on the next bind of row 0.
            if (resources.getConfiguration().keyboard != 1) {
                holder.itemView.setFocusable(true);
                holder.itemView.setFocusableInTouchMode(true);
                holder.itemView.requestFocus();
                mFirstFocusPending = false;
            }
        }
        ExportOption beanItemInfo = items.get(p2);
        holder.getNameView().setText(beanItemInfo.getTitleRes());
        // Available options get the selected color and a visible icon; unavailable ones get the
        // normal color and INVISIBLE, which keeps the icon's layout space.
        if (beanItemInfo.isAvailable()) {
            holder.getNameView().setTextColor(selectedTextColor);
            holder.getIconView().setVisibility(View.VISIBLE);
        } else {
            holder.getNameView().setTextColor(normalTextColor);
            holder.getIconView().setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind, so a recycled row reports the option it now shows;
        // getListener() is read at click time, so with a null listener clicks are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (getListener() != null) {
                    getListener().onItemClick(beanItemInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the icon and name views once per inflated row and gives the row a hover cursor.
     */
    public static final class ProIntroViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public ProIntroViewHolder(View view) {
            super(view);
            HoverUtils.setHoverCursor(view);
            iconView = (ImageView) view.findViewById(R.id.id_pro_icon);
            nameView = (TextView) view.findViewById(R.id.id_proitem_name);
        }

        public final ImageView getIconView() {
            return iconView;
        }

        public final TextView getNameView() {
            return nameView;
        }
    }
}
