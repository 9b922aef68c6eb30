/*
 * Editor host contract that also exposes the RelativeLayout used as the hover container.
 */
package com.dordeno.vivacut.editor.controller;

import android.widget.RelativeLayout;

public interface HoverLayerHost extends com.dordeno.vivacut.editor.controller.base.EditorHost {

    RelativeLayout getHoverContainer();
}
