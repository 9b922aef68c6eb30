/*
 * Draws a horizontal slider with a rounded track, a filled progress segment and a two-circle
 * thumb, and moves the thumb under touch. Progress is an integer in 0..range and maps linearly to
 * thumbX between trackLeft and trackRight, which onMeasure derives from the width, the padding and
 * the thumb radius. In center mode, the fill runs from the track start to the thumb, or from the
 * thumb to the end in RTL; otherwise it runs between the track midpoint and the thumb. Drags and
 * setProgress calls update both values, invalidate the view, and report the thumb x to the
 * OnSeekListener.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.HapticUtils;

/**
 * 自定义多功能的SeekBar，左右形式
 */
public class AdjustSeekView extends View {

    private Context context;
    /**
     * This field is static, so every instance shares it and each setConfig call overwrites it with
     * range / 2; drawProgress uses it to pick which side of the midpoint to fill.
     */
    private static int centerValue = 50;
    private int[] gradientColors;

    /**
     * Cleared when a touch starts outside touchRect, so the moves that follow are ignored.
     */
    private boolean draggable = true;
    private boolean isRtl;

    private boolean centerMode = false;

    //轨道线
    private Paint trackPaint;
    //进度线
    private Paint progressPaint;
    //进度按钮
    private Paint thumbPaint;

    private int min;
    private int max;
    private int range = 100;

    private int lineHeight;
    private int thumbX = 0;
    private int thumbOuterRadius;
    private int thumbInnerRadius;

    /**
     * Progress in 0..range, kept in step with thumbX by onMeasure, moveThumbTo and
     * setProgressInternal.
     */
    private int currentProgress;
    private int trackWidth;
    private int height;
    private int stepSize;

    /**
     * Shared by drawTrack and drawProgress; each sets left and right before drawing, while top and
     * bottom come from onMeasure.
     */
    private RectF trackRect;
    //纵向区域
    private RectF verticalBounds;
    //区域
    private RectF touchRect;

    private int trackLeft;
    private int trackRight;
    private int bgColor;
    private OnSeekListener seekListener;

    public AdjustSeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustSeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        bgColor = ContextCompat.getColor(context, R.color.editor_adjust_seekbar_background_color);

        initPaints();
    }

    private void initPaints() {
        //轨道线
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStrokeWidth(1);
        trackPaint.setStyle(Paint.Style.FILL);

        //进度条
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(1);
        progressPaint.setStyle(Paint.Style.FILL);

        //拖动按钮
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStrokeWidth(1);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);

        //配置的区域
        lineHeight = (int) DimenUtils.dpToPxFloat(4.0F);
        thumbOuterRadius = (int) DimenUtils.dpToPxFloat(9.0F);
        thumbInnerRadius = (int) DimenUtils.dpToPxFloat(7.0F);
        trackRect = new RectF();
        verticalBounds = new RectF();
        touchRect = new RectF();
        isRtl = RtlUtils.isRtl();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        height = getMeasuredHeight();

        // Insets the track by half the outer thumb radius on each side. Example: width 300, no
        // padding and radius 28 px give trackLeft 14, trackRight 286 and trackWidth 272, and
        // progress 50 puts thumbX at 14 + 0.5 * 272 = 150.
        trackLeft = getPaddingLeft() + thumbOuterRadius / 2;
        trackRight = w - getPaddingRight() - thumbOuterRadius / 2;
        trackWidth = trackRight - trackLeft;
        stepSize = trackWidth / range;
        // The touch area is the whole view, not just the track.
        touchRect.set(0, 0, w, height);

        // A band lineHeight tall, centered vertically.
        trackRect.set(trackLeft, (height - lineHeight) / 2f, trackRight, (height + lineHeight) / 2f);
        // Recomputed here because the track width is unknown until measure, so progress set before
        // layout takes effect now.
        thumbX = (int) (trackLeft + currentProgress / (float) range * trackWidth);
        verticalBounds.top = getPaddingTop();
        verticalBounds.bottom = height - getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb is drawn last so it covers the track and the fill.
        drawTrack(canvas);
        drawProgress(canvas);

        drawThumb(canvas);
    }

    private void drawTrack(Canvas canvas) {
        // When colors are set, the whole track shows a gradient clamped to the track ends;
        // otherwise it is a solid background color.
        if (null != gradientColors) {
            trackPaint.setColor(Color.WHITE);
            LinearGradient gradient = new LinearGradient(trackLeft, lineHeight / 2f, trackRight, lineHeight / 2f, gradientColors, null, Shader.TileMode.CLAMP);
            trackPaint.setShader(gradient);
        } else {
            trackPaint.setShader(null);
            trackPaint.setColor(bgColor);
        }
        // Restores the full width, since drawProgress narrows this shared rectangle.
        trackRect.left = trackLeft;
        trackRect.right = trackRight;
        canvas.drawRoundRect(trackRect, lineHeight / 2f, lineHeight / 2f, trackPaint);
    }

    //画进度按钮
    private void drawThumb(Canvas canvas) {
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.white));
        // A white outer circle with a smaller dark circle on top leaves a ring as wide as the
        // outer minus the inner radius.
        canvas.drawCircle(thumbX, height / 2f, thumbOuterRadius, thumbPaint);

        thumbPaint.setColor(ContextCompat.getColor(context, R.color.color_1C2029));
        canvas.drawCircle(thumbX, height / 2f, thumbInnerRadius, thumbPaint);
    }

    private void drawProgress(Canvas canvas) {
        // The fill uses the main color on a plain track and light gray over a gradient.
        if (null == gradientColors) {
            progressPaint.setColor(ContextCompat.getColor(context, R.color.main_color));
        } else {
            progressPaint.setColor(Color.LTGRAY);
        }
        if (centerMode) {
            trackRect.left = trackLeft;
            // The fill ends half an outer radius before the thumb center, clamped to the track and
            // never inverted.
            trackRect.right = thumbX - thumbOuterRadius / 2f;

            if (trackRect.right > trackRight) {
                trackRect.right = trackRight;
            }

            if (trackRect.right < trackRect.left) {
                trackRect.right = trackRect.left;
            }

            // In RTL, the fill moves to the other side of the thumb, from just past it to
            // trackRight; when the thumb sits at trackLeft, the gap is only half a radius.
            if (isRtl) {
                if (trackRect.right == trackRect.left) {
                    trackRect.left = trackRect.right + thumbOuterRadius / 2f;
                } else {
                    trackRect.left = trackRect.right + thumbOuterRadius;
                }
                trackRect.right = trackRight;

                if (trackRect.right < trackRect.left) {
                    trackRect.right = trackRect.left;
                }
            }
        } else {
            // The fill spans from the midpoint to the thumb on whichever side the thumb lies; at
            // exactly centerValue the rectangle has zero width.
            if (currentProgress == centerValue) {
                trackRect.right = trackLeft + trackWidth / 2f;
                trackRect.left = trackLeft + trackWidth / 2f;
            } else if (currentProgress < centerValue) {
                trackRect.right = trackLeft + trackWidth / 2f;
                trackRect.left = thumbX;
            } else {
                trackRect.left = trackLeft + trackWidth / 2f;
                trackRect.right = thumbX;
            }

            // Drawing is skipped when thumbX and currentProgress place the thumb on different
            // sides of the midpoint, which would give an inverted rectangle.
            if (trackRect.left > trackRect.right) {
                return;
            }
        }

        // The corner radius here is a fixed 2 px, unlike the track's lineHeight / 2.
        canvas.drawRoundRect(trackRect, 2, 2, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggable = true;
                // A down outside touchRect is rejected and blocks later moves through draggable; a
                // down inside only starts tracking and does not move the thumb.
                if (!containsPoint(touchRect, event.getX(), event.getY())) {
                    draggable = false;
                    return false;
                } else {
                    if (seekListener != null) {
                        seekListener.onTrackingStart(thumbX, centerMode);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                if (!draggable) {
                    return false;
                } else {
                    moveThumbTo(x);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel ends tracking the same way as up, so the listener closes out a drag even when
            // it is cancelled.
            case MotionEvent.ACTION_UP:
                if (seekListener != null) {
                    seekListener.onTrackingStop(thumbX, centerMode);
                }

                break;
            default:
                break;
        }
        return true;
    }

    private boolean containsPoint(RectF rect, float x, float y) {
        return rect != null && rect.contains(x, y);
    }

    private void moveThumbTo(int x) {
        // Edge haptics fire only when the thumb reaches an end it is not already at, so holding at
        // the edge does not repeat them.
        boolean isEdge = (x <= trackLeft && thumbX != trackLeft) || (x >= trackRight && thumbX != trackRight);
        HapticUtils.performHapticEdgeFeedback(this, isEdge);
        if (x < trackLeft) {
            thumbX = trackLeft;
        } else {
            thumbX = Math.min(x, trackRight);
        }
        // Truncates toward zero. Example: trackLeft 14, trackWidth 272 and x 150 give (136 / 272)
        // * 100 = 50.
        currentProgress = (int) ((thumbX - trackLeft) / (float) trackWidth * range);

        invalidate();
        if (seekListener != null) {
            // Reports thumbX in pixels, not progress; listeners read getProgress for the value.
            seekListener.onProgressChanged(thumbX, true, centerMode);
        }
    }

    public void setCenterMode(boolean centerMode) {
        if (this.centerMode != centerMode) {
            this.centerMode = centerMode;
            invalidate();
        }
    }

    public boolean isCenterMode() {
        return centerMode;
    }

    public void setProgress(int progress) {
        setProgress(progress, true);
    }

    /**
     * @param progress [0-100]范围的值，不能传递项目类其他使用的值
     */
    public void setProgress(int progress, boolean animate) {
        setProgressInternal(progress, animate, false);
    }

    public void setProgressInternal(int progress, boolean animate, boolean fromUser) {
        // Equal values are skipped, so repeated calls neither redraw nor notify.
        if (Math.abs(currentProgress - progress) < 1) {
            return;
        }

        currentProgress = progress;

        //根据进度计算pivot位置
        thumbX = (int) (trackLeft + progress / (float) range * trackWidth);
        invalidate();
        // The animate flag only decides whether this callback runs; fromUser is passed through as
        // given.
        if (seekListener != null && animate) {
            seekListener.onProgressChanged(thumbX, fromUser, centerMode);
        }
    }

    public void setConfig(Builder builder) {
        if (builder.range != null) {
            // The range is the absolute span, so Range2(0, 100) and Range2(100, 0) both give 100;
            // min and max are stored as given.
            range = Math.abs(builder.range.max - builder.range.min);
            max = builder.range.max;
            min = builder.range.min;
        }

        // Recomputed from the current range even when no range was given.
        centerValue = range / 2;

        // Takes the builder's progress, which starts at -1; thumbX is not recomputed until the
        // next measure or setProgressInternal call.
        currentProgress = builder.progress;
    }

    public int getMax() {
        return max;
    }

    public int getRange() {
        return range;
    }

    public int getProgress() {
        return currentProgress;
    }

    public void setOnprogressChanged(OnSeekListener listener) {
        this.seekListener = listener;
    }

    public void setColorArray(int[] colors) {
        // Non-null colors switch the track to a gradient and the fill to light gray; null restores
        // the solid colors.
        this.gradientColors = colors;
        invalidate();
    }

    /**
     * Every callback passes the thumb x in pixels relative to this view, plus the current center
     * mode.
     */
    public interface OnSeekListener {

        void onProgressChanged(int thumbX, boolean fromUser, boolean center);

        void onTrackingStart(int thumbX, boolean center);

        void onTrackingStop(int thumbX, boolean center);
    }

    public static final class Builder {
        private Range2 range;
        private int progress = -1;

        public Builder setRange(Range2 range) {
            this.range = range;
            return this;
        }
    }

    public static class Range2 {

        int min;
        int max;

        public Range2(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }
}
