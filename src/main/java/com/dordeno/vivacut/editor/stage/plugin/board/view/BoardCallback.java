package com.dordeno.vivacut.editor.stage.plugin.board.view;

import com.dordeno.mobile.component.utils.presenter.ViewHost;

/**
 * Marker interface that adds nothing beyond the ViewHost contract.
 */
public interface BoardCallback extends ViewHost {
}
