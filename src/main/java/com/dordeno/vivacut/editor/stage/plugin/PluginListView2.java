package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.plugin.model.XPluginInfo;

import java.util.List;

/**
 * Insert and remove work by position, so callers must keep their own list in step with the one
 * last shown.
 */
public interface PluginListView2 extends StageServices {
    /**
     * Display the list of plug-ins
     */
    void showPluginList(List<XPluginInfo> list);

    /**
     * Insert list item at the specified position
     */
    void showItemAt(int position);
    /**
     * Remove the list item at the specified position
     */
    void removeItemAt(int position);

    void setEmptyStatus(boolean show);
}
