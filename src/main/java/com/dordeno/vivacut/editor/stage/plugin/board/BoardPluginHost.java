/*
 * Callback contract between a plugin board and its host: the host receives the board panel's
 * controller, reports the current attribute and playhead time, and may take over a touch value as
 * a seek.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.vivacut.editor.stage.plugin.AttributeEasePresenter;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;

public interface BoardPluginHost extends StageBoardCallback {
    void setPluginController(AttributeEasePresenter pluginController);

    void setEditEnabled(boolean isEnabled);

    XPAttribute getCurrentAttribute();

    int getCurrentTime();

    void setCurrentTime(int targetTime);

    boolean tryHandleSeek(int currentValue, int lastValue, int diffValue);
}
