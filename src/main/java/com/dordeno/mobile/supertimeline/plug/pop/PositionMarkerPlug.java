/*
 * Draws one key-frame marker bitmap at a horizontal offset, hidden until updateMarker turns it on.
 * The bitmap is the selected icon for the current key-frame type. It is fetched from the
 * timeline's bitmap cache at construction and again on every updateMarker call.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.util.KeyFrameUtils;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public class PositionMarkerPlug extends BasePlugView {

    private Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean visible = false;
    private float leftPos;
    private KeyFrameType keyFrameType = KeyFrameType.POSITION;
    private Bitmap bitmap;

    public PositionMarkerPlug(Context context, ViewResourceProvider timelineImpl, int leftPos) {
        super(context, timelineImpl);
        bitmap = getTimeline().getBitmapCache().getBitmap(KeyFrameUtils.getKeyFrameIcon(keyFrameType, true));
        this.leftPos = leftPos;
    }

    @Override
    protected float calcHopeWidth() {
        // Both hope dimensions divide the bitmap's pixel size by timeScale.
        return bitmap.getWidth() / timeScale;
    }

    @Override
    protected float calcHopeHeight() {
        return bitmap.getHeight() / timeScale;
    }

    public void setLeftPos(float left) {
        // Moving the marker requests a redraw immediately.
        leftPos = left;
        invalidate();
    }

    public void updateMarker(boolean visible, KeyFrameType type) {
        // Changes visibility and icon without requesting a redraw, so the new state appears on the
        // next draw.
        this.visible = visible;
        keyFrameType = type;
        bitmap = getTimeline().getBitmapCache().getBitmap(KeyFrameUtils.getKeyFrameIcon(keyFrameType, true));
    }

    public float getLeftPos() {
        return leftPos;
    }

    public int getDrawableWidth() {
        return bitmap.getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!visible) return;
        // Drawn at the stored left offset, along the view's top edge.
        canvas.drawBitmap(bitmap, leftPos, 0f, iconPaint);
    }

}
