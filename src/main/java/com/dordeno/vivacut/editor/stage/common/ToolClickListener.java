/*
 * Receives taps on a tool entry, with its adapter position and configuration.
 */
package com.dordeno.vivacut.editor.stage.common;

public interface ToolClickListener {
    void onItemClick(int position, StageItemConfig item);
}
