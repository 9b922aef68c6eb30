/*
 * Maps an attribute view type to the board panel that edits it, and holds two small int and
 * boolean helpers used with attribute modes.
 */
package com.dordeno.vivacut.editor.stage.plugin.util;

import android.content.Context;

import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.plugin.board.BoardPluginHost;
import com.dordeno.vivacut.editor.stage.plugin.board.BoardPluginView;
import com.dordeno.vivacut.editor.stage.plugin.board.GearPluginView;
import com.dordeno.vivacut.editor.stage.plugin.board.SeekbarPluginView;
import com.dordeno.vivacut.editor.stage.plugin.board.SwitchPluginView;
import com.dordeno.vivacut.editor.stage.plugin.board.TabPluginView;
import com.dordeno.vivacut.editor.stage.plugin.board.callbacks.ColorPluginView;

public class BoardPluginFactory {
    /**
     * Types 1 to 5 give the tab, switch, gear, seekbar and colour panels; any other value returns
     * null, so callers must check the result. For example, 5 gives ColorPluginView.
     */
    public static BoardPluginView createBoardPlugin(int attributeViewType, Context context,
                                                    BoardPluginHost host,
                                                    StageServices services) {
        BoardPluginView view = null;
        switch (attributeViewType) {
            case 1:
                view = new TabPluginView(context, host, services);
                break;
            case 2:
                view = new SwitchPluginView(context, host, services);
                break;
            case 3:
                view = new GearPluginView(context, host, services);
                break;
            case 4:
                view = new SeekbarPluginView(context, host, services);
                break;
            case 5:
                view = new ColorPluginView(context, host, services);
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * true maps to 1 and false maps to 0.
     */
    public static int boolToInt(boolean is) {
        return is ? 1 : 0;
    }

    /**
     * Same mode-1 test that attribute rows use to choose the delete icon.
     */
    public static boolean isFirstMode(int mode) {
        return mode == 1;
    }
}
