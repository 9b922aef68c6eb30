/*
 * Shows an image fitted with FIT_CENTER until a pinch starts, then switches to MATRIX scaling,
 * starting from the fitted matrix, and applies zoom and pan to its own Matrix. The scale field
 * tracks the total zoom and is kept between 1 and MAX_SCALE. onTouchEvent passes every event to
 * the detector first, then pans on moves, and clicks on release only when unzoomed. reset restores
 * the fitted state, and uninit also drops the drawable.
 */
package com.dordeno.vivacut.gallery.widget.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The preview page's image: fits the picture, zooms by pinch (1x to 4x) and pans while zoomed;
 * reset() returns to the fitted picture.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;
    private boolean cropViewEnable = true;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new total is clamped first and the step is derived from it: at scale 3.5, a
                // pinch factor of 2 aims at 7, which is clamped to 4, so the matrix scales by
                // 4/3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                // The fitted matrix is copied only on the first zoom after FIT_CENTER, so the zoom
                // starts from the picture as shown rather than from its raw pixel size.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setCropViewEnable(boolean enable) {
        cropViewEnable = enable;
    }

    public boolean isCropViewEnable() {
        return cropViewEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning only while zoomed and not mid-pinch keeps a two-finger pinch from also
                // moving the picture; lastX and lastY are updated either way, so the next move has
                // no jump.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A release at scale 1 counts as a tap and fires the click listener; once zoomed,
                // a release never clicks, even without movement.
                if (scale == 1f) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so its later events keep coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Back to the fitted picture, unzoomed. */
    public void reset() {
        // Clearing the matrix and going back to FIT_CENTER makes the next pinch copy a fresh
        // fitted matrix.
        scale = 1f;
        matrix.reset();
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Lets go of the picture when the page is destroyed. */
    public void uninit() {
        reset();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The drawable's callback is cleared so it no longer refers back to this view.
            drawable.setCallback(null);
        }
        setImageDrawable(null);
    }
}
