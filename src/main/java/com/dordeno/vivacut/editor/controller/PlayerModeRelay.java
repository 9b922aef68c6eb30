/*
 * Mode listener that forwards each new index to the player controller's seekPlayerView, so a mode
 * change reaches the player directly.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.editor.controller.observer.IndexListener;

class PlayerModeRelay implements IndexListener {

	private final EditorPlayerController playerController;

	public PlayerModeRelay(EditorPlayerController playerController) {
		this.playerController = playerController;
	}

	@Override
	public void onIndexChanged(int index) {
		playerController.seekPlayerView(index);
	}
}
