/*
 * Describes one popup menu entry as a mode code, a label string and an icon resource, and builds
 * the default plugin tool list with labels read from the application's resources.
 */
package com.dordeno.vivacut.editor.widget.pop;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;

import java.util.ArrayList;
import java.util.List;

public class PopupItem {

    public final int mode;
    public final int icon;
    public final String text;

    public PopupItem(int mode, String text, int icon) {
        this.mode = mode;
        this.icon = icon;
        this.text = text;
    }

    /**
     * Order is duplicate (1), copy (2), optional paste (3), then open or close (4); for example,
     * buildDefaultItems(true, false) gives modes 1, 2 and 4, the last with the close label and
     * icon.
     */
    public static List<PopupItem> buildDefaultItems(boolean isClosed, boolean isPastable) {
        List<PopupItem> data = new ArrayList<>();
        data.add(new PopupItem(1, AppHolder.getApplication().getString(R.string.ve_editor_plugin_duplicate),R.drawable.plugin_tools_duplicate));
        data.add(new PopupItem(2, AppHolder.getApplication().getString(R.string.ve_editor_plugin_copy), R.drawable.plugin_tools_copy_it));
        if (isPastable) {
            data.add(new PopupItem(3, AppHolder.getApplication().getString(R.string.ve_editor_plugin_paste), R.drawable.plugin_tools_paste_it));
        }
         data.add(new PopupItem(4, isClosed ? AppHolder.getApplication().getString(R.string.ve_editor_plugin_close) : AppHolder.getApplication().getString(R.string.ve_editor_plugin_open), isClosed ? R.drawable.plugin_tools_close : R.drawable.plugin_tools_open));
        return data;
    }
}
