/*
 * Editor host contract that also exposes the top RelativeLayout and the ViewGroup holding the
 * stage.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

public interface StageLayerHost extends com.dordeno.vivacut.editor.controller.base.EditorHost {

    RelativeLayout getTopContainer();

    ViewGroup getStageContainer();
}
