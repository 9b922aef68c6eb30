/*
 * Editor host contract that also gives access to the player's ViewGroup container and a switch for
 * showing or hiding the player.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.ViewGroup;

public interface PlayerLayerHost extends com.dordeno.vivacut.editor.controller.base.EditorHost {

    ViewGroup getPlayerContainer();

    void setPlayerVisible(boolean visible);
}
