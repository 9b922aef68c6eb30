/*
 * Base for pop-track blocks that show a coloured rounded block with an optional icon and a
 * one-line, ellipsized name. Subclasses supply the name, icon resource and colour through the
 * three abstract methods. The constructor loads the icon and text metrics once in init, and onDraw
 * paints fill, background, icon and text in that order.
 */
package com.dordeno.mobile.supertimeline.plug.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.util.TextEllipsizer;
import com.dordeno.mobile.supertimeline.view.BitmapCache;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public abstract class PopIconTextView extends PopPlugView {

    private final Paint textPaint;
    private final Paint colorFillPaint;
    private Bitmap icon;
    protected int paddingLeft;
    protected int paddingRight;
    private float ellipsisWidth;
    private float textBaseline;
    private float scale;
    StringBuilder stringBuilder;
    private final BitmapCache bitmapLoader;
    private final Matrix matrix;
    private final Paint iconPaint;

    abstract String getName();

    abstract int getIcon();

    abstract int getPaintColor();

    /**
     * init runs inside this constructor, so subclass overrides of getIcon are called before the
     * subclass constructor body runs and must not read subclass fields.
     */
    public PopIconTextView(Context context, TrackItemBean trackItemBean, float viewHeight, ViewResourceProvider viewResourceProvider) {
        super(context, trackItemBean, viewHeight, viewResourceProvider);

        textPaint = new Paint();
        colorFillPaint = new Paint();
        paddingLeft = (int) DensityUtils.dpToPx(getContext(), 4);
        paddingRight = (int) DensityUtils.dpToPx(getContext(), 4);
        ellipsisWidth = 0f;
        stringBuilder = new StringBuilder();
        matrix = new Matrix();
        iconPaint = new Paint();
        bitmapLoader = new BitmapCache(context);

        init();
    }

    private void init() {
        colorFillPaint.setAntiAlias(true);
        colorFillPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getContext().getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Offset from the vertical centre to a baseline that centres the glyphs. With top -14 and
        // bottom 4, it is 7 - 2 = 5 px.
        textBaseline = -fontMetrics.top / 2f - fontMetrics.bottom / 2f;
        ellipsisWidth = textPaint.measureText("...");

        // A resource of -1 means no icon, so icon stays null, drawIcon is skipped and the text
        // starts at paddingLeft.
        if (getIcon() != -1) {
            icon = bitmapLoader.getBitmap(getIcon());
            // Scale that makes the icon iconSize tall. A 40 px bitmap with iconSize 60 gives 1.5.
            scale = iconSize / icon.getHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        colorFillPaint.setColor(getPaintColor());
        // The fill runs from top to height (defaultHeight), not to the full view height.
        canvas.drawRoundRect(0, top, getHopeWidth(), height, cornerRadius, cornerRadius, colorFillPaint);

        drawBackground(canvas);

        if (icon != null) {
            drawIcon(canvas);
        }
        drawText(canvas);
    }

    private void drawIcon(Canvas canvas) {
        matrix.reset();
        matrix.preScale(scale, scale);
        matrix.postTranslate(iconLeft, iconTop);
        // The icon is opaque while selectAnim is above 0, otherwise at alpha 153 of 255 (60%).
        if (selectAnim > 0) {
            iconPaint.setAlpha(255);
        } else {
            iconPaint.setAlpha(153);
        }
        canvas.drawBitmap(icon, matrix, iconPaint);
    }

    private void drawText(Canvas canvas) {
        String name = getName();
        // A null or empty name draws no text.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Width left for text after both paddings and the icon. The builder is reused between draws.
        float text_len = hopeWidth - paddingLeft - paddingRight - (icon != null ? iconLeft + iconSize : 0);
        // The builder passed in is replaced by the one returned.
        stringBuilder = TextEllipsizer.ellipsize(stringBuilder, name, text_len, ellipsisWidth, textPaint);

        int textX;
        if (icon != null) {
            textX = (int) (paddingLeft + iconLeft + iconSize);
        } else {
            textX = paddingLeft;
        }
        canvas.drawText(stringBuilder.toString(), textX, getHopeHeight() / 2f + textBaseline, textPaint);
    }
}
