/*
 * Binds one motion tile tool entry to a recycler row. The item's selected flag picks the icon,
 * title and text color, and its enable flag dims the row. Taps on the content area go to the
 * listener with the bound position. The two colors are read once from the app resources in the
 * constructor, so each bind reuses them.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.motiontile.tool;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

public final class MotionTileAdapter extends RecyclerItem<MotionTileItem> {
    private final int mainColor;
    private final int grayColor;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(MotionTileItem item, int position);
    }

    public MotionTileAdapter(Context context, MotionTileItem item, OnItemClickListener clickListener) {
        super(context, item);
        this.listener = clickListener;
        mainColor = AppHolder.getIns().getResources().getColor(R.color.main_color);
        grayColor = AppHolder.getIns().getResources().getColor(R.color.gray_common);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_motion_tile_tool_item_view_layout;
    }

    @Override
    protected void onBindItem(BaseHolder baseHolder, final int position) {
        // The row shows the item this adapter was built with, read through getData, not an item
        // looked up by position.
        MotionTileItem item = this.getData();
        final ImageView imageView = (ImageView) baseHolder.findViewById(R.id.icon);
        TextView textView = (TextView) baseHolder.findViewById(R.id.common_tool_title);
        assert item != null;
        if (item.selected) {
            imageView.setImageResource(item.selectedIconResId);
            textView.setTextColor(mainColor);
            textView.setText(item.selectedTitleResId);
        } else {
            imageView.setImageResource(item.iconResId);
            textView.setTextColor(grayColor);
            textView.setText(item.titleResId);
        }
        // Disabled items are drawn at 20% opacity (0.2f against 1f). The click handler below does
        // not check enable, so a disabled row still reports taps.
        imageView.setAlpha(item.enable ? 1f : 0.2f);
        textView.setAlpha(item.enable ? 1f : 0.2f);
        baseHolder.findViewById(R.id.content_layout).setOnClickListener(v -> {
            // With a null listener, taps are ignored.
            if (null != listener) {
                listener.onItemClick(item, position);
            }
        });
    }


}
