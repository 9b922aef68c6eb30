/*
 * Declares the music panel's callbacks for choose and back clicks, a handler that takes a
 * ClickAction, and a setter that enables or disables choose.
 */
package com.dordeno.vivacut.editor.music.callback;

public interface MusicPanelListener {
    enum ClickAction {
        clickChoose, clickBack
    }

    void onChooseClicked();

    void onBackClicked();

    void handleClick(ClickAction action);

    void setChooseEnabled(boolean enabled);
}
