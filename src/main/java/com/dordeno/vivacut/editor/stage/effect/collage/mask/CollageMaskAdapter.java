/*
 * Shows one mask option in the editor's tool strip and reports taps on it. Each instance wraps a
 * single MaskItem, and binding picks the icon, title and colour from the item's selected and
 * inverted flags, dimming the row when it is disabled. A tap goes through ItemClickListener to
 * onItemClick, which tells the listener the item was chosen. It then posts an ItemPostRunnable, so
 * dispatchMaskGeometry reads the row's left edge and width later on the UI thread. The listener
 * may be null, and each call to it is guarded.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.List;

public class CollageMaskAdapter extends RecyclerItem<MaskItem> {

    private MaskToolListener listener;
    private int mainColor;
    private int grayColor;

    public CollageMaskAdapter(Context context, MaskItem data, MaskToolListener listener) {
        super(context, data);
        this.listener = listener;
        // Both colours are resolved once, from the application's resources rather than the passed
        // context, and are reused on every bind.
        mainColor = AppHolder.getApplication().getResources().getColor(R.color.main_color);
        grayColor = AppHolder.getApplication().getResources().getColor(R.color.color_B1B3B8);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_tool_item_view_layout;
    }

    @Override
    protected void onBindItem(BaseHolder holder, int position) {
        MaskItem data = getData();
        ImageView imageView = (ImageView) holder.findViewById(R.id.icon);
        TextView textView = (TextView) holder.findViewById(R.id.common_tool_title);
        // A selected item shows invertSelectedIconRes when inverted and selectedIconRes otherwise;
        // an unselected item always shows iconRes.
        if (data.selected) {
            imageView.setImageResource(data.inverted ? data.invertSelectedIconRes : data.selectedIconRes);
            textView.setTextColor(mainColor);
        } else {
            imageView.setImageResource(data.iconRes);
            textView.setTextColor(grayColor);
        }
        // When the item is selected and inverted it keeps its own title; when it is selected but
        // not inverted it shows the invert label instead.
        if (data.selected) {
            textView.setText(data.inverted ? data.titleResId : R.string.ve_collgae_mask_invert);
        } else {
            textView.setText(data.titleResId);
        }
        // A disabled item is only drawn at 20% opacity here; onItemClick does not check enable, so
        // the listener still hears the tap, but dispatchMaskGeometry skips it.
        imageView.setAlpha(data.enable ? 1.0f : 0.2f);
        textView.setAlpha(data.enable ? 1.0f : 0.2f);
        holder.findViewById(R.id.content_layout).setOnClickListener(new ItemClickListener(this, data, position, holder));
        HoverUtils.setHoverCursor(holder.itemView);
    }

    final void onItemClick(MaskItem data, int position, BaseHolder holder, View view) {
        // Taps are dropped while the listener reports that interaction is locked.
        if (listener != null && listener.isInteractionLocked()) {
            return;
        }
        // A selected item that is not clickable ignores further taps; in the factory's list this
        // is the none item once it is chosen.
        if (data.selected && !data.clickable) {
            return;
        }
        if (listener != null) {
            listener.onItemChosen(data, position);
        }
        // Posting defers the geometry callback until the queued runnable runs on the view's
        // thread, after this click has been handled.
        holder.itemView.post(new ItemPostRunnable(this, holder, data));
    }

    void dispatchMaskGeometry(BaseHolder holder, MaskItem item) {
        int left = holder.itemView.getLeft();
        int width = holder.itemView.getWidth();
        // left is the row's left edge in its parent and width is its width, passed as the float y
        // argument.
        if (listener != null && item.enable) {
            listener.onMaskGeometryChanged(left, width, item.mode);
        }
    }

    @Override
    protected void onBindItemWithPayloads(BaseHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. A Boolean payload refreshes only the icon,
        // colour and title, leaving alpha and the click listener as last bound; other payload
        // types do nothing.
        if (payloads.isEmpty()) {
            onBindItem(holder, position);
        } else {
            for (Object payload : payloads) {
                if (payload instanceof Boolean) {
                    refreshItemView(holder, position);
                }
            }
        }
    }

    private void refreshItemView(BaseHolder holder, int position) {
        MaskItem data = getData();
        ImageView imageView = (ImageView) holder.findViewById(R.id.icon);
        TextView textView = (TextView) holder.findViewById(R.id.common_tool_title);
        if (data.selected) {
            imageView.setImageResource(data.inverted ? data.invertSelectedIconRes : data.selectedIconRes);
            textView.setTextColor(mainColor);
        } else {
            imageView.setImageResource(data.iconRes);
            textView.setTextColor(grayColor);
        }
        if (data.selected) {
            textView.setText(data.inverted ? data.titleResId : R.string.ve_collgae_mask_invert);
        } else {
            textView.setText(data.titleResId);
        }
    }

    public interface MaskToolListener {
        boolean isInteractionLocked();

        void onItemChosen(MaskItem data, int pos);

        /**
         * Called with the row's left edge, its width and the item's mode.
         */
        void onMaskGeometryChanged(int x, float y, int mode);
    }

}
