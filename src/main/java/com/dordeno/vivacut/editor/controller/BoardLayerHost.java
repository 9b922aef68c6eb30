/*
 * Editor host contract extended with access to the RelativeLayout containers that a board layer
 * attaches its views to.
 */
package com.dordeno.vivacut.editor.controller;

import android.widget.RelativeLayout;

public interface BoardLayerHost extends com.dordeno.vivacut.editor.controller.base.EditorHost {

    RelativeLayout getTopContainer();

    RelativeLayout getBottomContainer();

    RelativeLayout getBoardContainer();
}
