package com.selterel.refresh;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.FrameLayout;

/**
 * The refresh header's round container: an oval of the given colour that clips its child (the
 * refresh animation) to the circle.
 */
public class ClipCommand extends FrameLayout {

    public ClipCommand(Context context, int backgroundColor) {
        super(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(backgroundColor);
        setBackground(circle);
        setClipToOutline(true);
    }
}
