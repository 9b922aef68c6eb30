/*
 * Draws a tappable "add music" strip on the timeline: a rounded bar whose width is totalProgress
 * divided by the time scale, with an icon and a text label on top. The label and icon are shifted
 * right by the scroll value passed to setTimeLineScrollX. setTotalProgress and setTimeScale feed
 * the wanted width, and onMeasure applies it as the measured size. Any click goes to the
 * OnAddClickListener, if one is set.
 */
package com.dordeno.mobile.supertimeline.plug.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.DensityUtils;
import com.dordeno.mobile.supertimeline.view.ViewResourceProvider;

public class MusicAddView extends BasePlugView {
    private Bitmap bitmap;
    private int radius = (int) DensityUtils.dpToPx(getContext(), 1);
    private Paint paint = new Paint();
    private float inset = DensityUtils.dpToPx(getContext(), 1);
    private float defaultHeight = DensityUtils.dpToPx(getContext(), 48);
    /**
     * The bar fills the 48dp height minus this 12dp bottom gap, so it is drawn 36dp tall.
     */
    private float bottomMargin = DensityUtils.dpToPx(getContext(), 12);
    private float iconPadding = DensityUtils.dpToPx(getContext(), 4);
    private Paint textPaint = new Paint();
    private float textBaseline;
    private String label = "添加音乐";
    private float textWidth;
    /**
     * The label starts 27dp right of the scrolled left edge, leaving room for the icon drawn at
     * 4dp.
     */
    private float textOffsetX = DensityUtils.dpToPx(getContext(), 27);
    private RectF rect = new RectF();
    private int scrollX;

    private long totalProgress;
    private OnAddClickListener listener;

    public MusicAddView(Context context, ViewResourceProvider provider) {
        super(context, provider);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.timeline_music_back_color));

//        text
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.timeline_music_add_music_color));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getContext().getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.LEFT);

        final Paint.FontMetrics fmText = textPaint.getFontMetrics();
        // This offset, added to the vertical centre, centres the glyph box on it; for example top
        // -30 and bottom 8 give 15 - 4 = 11.
        textBaseline = -fmText.top / 2 - fmText.bottom / 2;

        // The icon is loaded once here, and onDraw reads its height to centre it.
        bitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_add_music);
        setStr(label);

        // The click is ignored while no listener has been set.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    @Override
    public void setTimeScale(float timeScale, long duration) {
        super.setTimeScale(timeScale, duration);
        invalidate();
    }

    public void setTimeLineScrollX(int scrollX) {
        this.scrollX = scrollX;
        invalidate();
    }

    @Override
    protected float calcHopeWidth() {
        // For example, a total progress of 10000 at a time scale of 10 asks for 1000 px;
        // setTotalProgress only stores the value and does not redraw.
        return totalProgress * 1.0f / timeScale;
    }

    @Override
    protected float calcHopeHeight() {
        return defaultHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the parent measured, so the view always takes its wanted size whatever
        // the measure specs allow.
        this.setMeasuredDimension((int) hopeWidth, (int) hopeHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by 1dp on both sides so neighbouring strips do not touch, and stopping above the
        // bottom margin.
        rect.left = inset;
        rect.top = 0;
        rect.right = getHopeWidth() - inset;
        rect.bottom = getDrawHeight();

        canvas.drawRoundRect(rect, radius, radius, paint);
        // The text is vertically centred in the drawn bar, not in the whole view, using the
        // baseline offset from init.
        canvas.drawText(label, textOffsetX + scrollX, getDrawHeight() / 2 + textBaseline, textPaint);
        // The icon is drawn after the text and uses the same scroll shift, 4dp from the scrolled
        // edge.
        canvas.drawBitmap(bitmap, scrollX + iconPadding, (getDrawHeight() - bitmap.getHeight()) / 2, paint);
    }

    private float getDrawHeight() {
        return getHopeHeight() - bottomMargin;
    }

    public void setStr(String label) {
        this.label = label;
        // The width is measured again for each new label; this does not trigger a redraw.
        textWidth = textPaint.measureText(label);
    }

    public void setTotalProgress(long totalProgress) {
        this.totalProgress = totalProgress;
    }

    public void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddClickListener {
        void onClick();
    }
}
