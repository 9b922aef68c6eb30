/*
 * Builds the motion tile toolbar as two recycler rows in a fixed order: an on/off toggle with mode
 * 0, then a mirror toggle with mode 1. Both rows share one click listener. The selected argument
 * marks the toggle as on and also gates the mirror row, which is enabled only while the toggle is
 * on.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.motiontile.tool;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.ArrayList;

public final class MotionTileFactory {
    public static final MotionTileFactory INSTANCE = new MotionTileFactory();

    private MotionTileFactory() {
    }

    /**
     * Each call creates new items and a new list. For example, selected false with mirrorSelected
     * true gives a mirror row drawn as selected but dimmed, because its enable flag comes from
     * selected.
     */
    public static final ArrayList<RecyclerItem<?>> createToolItems(MotionTileAdapter.OnItemClickListener listener, boolean selected, boolean mirrorSelected) {
        RecyclerItem<MotionTileItem> itemClose = new MotionTileAdapter(AppHolder.getIns(),
                new MotionTileItem.Builder().setMode(0)
                        .setIconResId(R.drawable.editor_icon_motion_tile_off)
                        .setSelectedIconResId(R.drawable.editor_icon_motion_tile_on)
                        .setTitleResId(R.string.ve_editor_motion_tile_close)
                        .setSelectedTitleResId(R.string.ve_editor_motion_tile_open)
                        .setSelected(selected).build(), listener);
        RecyclerItem<MotionTileItem> itemMirror = new MotionTileAdapter(AppHolder.getIns(),
                new MotionTileItem.Builder().setMode(1)
                        .setIconResId(R.drawable.editor_icon_motion_tile_mirror_off)
                        .setSelectedIconResId(R.drawable.editor_icon_motion_tile_mirror_on)
                        .setTitleResId(R.string.ve_editor_motion_tile_mirror_off)
                        .setSelectedTitleResId(R.string.ve_editor_motion_tile_mirror_on)
                        .setSelected(mirrorSelected)
                        .setEnabled(selected).build(), listener);
        ArrayList<RecyclerItem<?>> list = new ArrayList<>();
        list.add(itemClose);
        list.add(itemMirror);
        return list;
    }
}
