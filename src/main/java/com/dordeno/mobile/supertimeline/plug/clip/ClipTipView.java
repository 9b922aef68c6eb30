/*
 * Draws a tip bitmap 24dp wide and 66dp tall, centred on a horizontal pixel position and anchored
 * to the top of the view. setLocation shows the view and redraws it only when the position
 * changes, while disable hides it with GONE. offsetHeight is only returned by its getter and plays
 * no part in drawing.
 */
package com.dordeno.mobile.supertimeline.plug.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public final class ClipTipView extends View {
    private final Bitmap tipIcon;

    private final Rect srcRect;
    private final RectF dstRect;

    private final float tipWidth, tipHeight, offsetHeight;

    private final Paint paint;

    //位置
    private float location;

    public ClipTipView(Context context, ViewResourceProvider timeline) {
        super(context);

        tipIcon = timeline.getBitmapCache().getBitmap(R.drawable.super_timeline_clip_tip_icon);
        srcRect = new Rect();
        dstRect = new RectF();

        tipWidth = DensityUtils.dpToPx(context, 24F);
        tipHeight = DensityUtils.dpToPx(context, 66F);
        offsetHeight = DensityUtils.dpToPx(context, 6F);

        paint = new Paint();
    }

    public final void setLocation(float location) {
        setVisibility(View.VISIBLE);

        // Visibility is set before this exact float check, so calling again with the same location
        // still shows a view that disable has hidden.
        if (location == this.location) {
            return;
        }

        this.location = location;
        invalidate();
    }

    public final float getLocation() {
        return location;
    }

    public final void disable() {
        setVisibility(View.GONE);
    }

    public final float getOffsetHeight() {
        return offsetHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The whole bitmap is scaled into the destination: at location 100 px with tipWidth 48 px,
        // it fills x from 76 to 124 and y from 0 to tipHeight.
        srcRect.set(0, 0, tipIcon.getWidth(), tipIcon.getHeight());
        dstRect.set(location - tipWidth / 2F, 0F, location + tipWidth / 2F, tipHeight);

        if (canvas != null) {
            canvas.drawBitmap(tipIcon, srcRect, dstRect, paint);
        }
    }
}
