/*
 * Image view that ignores recycled bitmaps and swallows any error thrown while drawing, so a bad
 * bitmap cannot crash the draw pass.
 */
package com.dordeno.vivacut.explorer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SafeDrawImageView extends AppCompatImageView {

    public SafeDrawImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SafeDrawImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap still passes through and clears the image. Only a non-null bitmap that is
        // already recycled is ignored, which leaves the previous image in place.
        if ((null == bitmap || !bitmap.isRecycled())) {
            super.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any Throwable from the parent draw is discarded, so it never propagates out of onDraw.
        try {
            super.onDraw(canvas);
        } catch (Throwable ignore) {
        }
    }
}
