/*
 * Base view for blocks on the pop track. Width is the bean's length divided by timeScale, and
 * height is the viewHeight passed in. Shared sizes, paints, and the selection and mode state are
 * exposed to subclasses for drawing.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public abstract class PopPlugView extends BasePlugView {
    public static final String TAG = "c";
    private TrackItemBean bean;
    protected int mode;
    private float viewHeight;

    protected float defaultHeight = DensityUtils.dpToPx(getContext(), 36);
    protected float top = 0f;
    protected final int cornerRadius = (int) DensityUtils.dpToPx(getContext(), 4);
    protected final float iconTop = DensityUtils.dpToPx(getContext(), 8);
    protected final float iconLeft = DensityUtils.dpToPx(getContext(), 2);
    protected final float iconSize = DensityUtils.dpToPx(getContext(), 20);
    /**
     * Copied from defaultHeight when the object is built. Field initializers run in declaration
     * order, so defaultHeight is already set.
     */
    protected final float height = defaultHeight;

    protected Paint paint = new Paint();
    protected Paint bgPaint = new Paint();
    protected float selectAnim;

    public PopPlugView(Context context, TrackItemBean trackItemBean, float viewHeight, ViewResourceProvider viewResourceProvider) {
        super(context, viewResourceProvider);
        this.bean = trackItemBean;
        this.viewHeight = viewHeight;
        bgPaint.setColor(0x28000000);
    }

    @Override
    protected float calcHopeWidth() {
        // Example: length 3000 with timeScale 10 gives a block 300 px wide.
        return bean.length / timeScale;
    }

    @Override
    protected float calcHopeHeight() {
        return viewHeight;
    }

    public void setSelectAnimF(float v) {
        selectAnim = v;
        // The selection value also serves as the view's alpha.
        setAlpha(v);
    }

    public final void setMode(int mode) {
        this.mode = mode;
        // Mode 1 forces the view fully opaque, and other modes leave alpha unchanged.
        if (mode == 1) {
            setAlpha(1.0f);
        }
    }

    protected void drawBackground(Canvas canvas) {
        canvas.drawRoundRect(0, 0, getHopeWidth(), height, cornerRadius, cornerRadius, bgPaint);
    }
}
