/*
 * Declares what a host view provides so that a Bezier point editor can attach, detach and toggle
 * interception.
 */
package com.dordeno.vivacut.editor.widget.transform;

import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.BezierPointView;

public interface BezierPointHost {

    BezierPointView addBezierView();

    void removeBezierView();

    void setInterceptAndHide(boolean bInterceptX);

}
