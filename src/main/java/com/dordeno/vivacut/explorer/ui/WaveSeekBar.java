/*
 * Draws a horizontal range selector over an audio waveform, with two draggable thumbs and a
 * formatted duration label above each. The selection is held as normalizedMin and normalizedMax in
 * 0..1 of the track between the paddings. configure maps caller values in absoluteMin..absoluteMax
 * into that space with valueToNormalized. Touches move through xToNormalized and the clamping
 * setNormalizedMinValue or setNormalizedMaxValue. onDraw maps back to pixels with normalizedToX.
 * onDraw also rewrites minGap and the label x positions on every pass. The listener receives
 * START, MOVE and END for the thumb being held.
 */
package com.dordeno.vivacut.explorer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.agconnect.apms.instrument.BitmapFactoryInstrumentation;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.explorer.R;
import com.dordeno.vivacut.explorer.utils.MediaPathUtils;

public class WaveSeekBar extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();

    private final Bitmap minBitmapNormal = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.explorer_wave_seek_drag_bar_left_normal);
    private final Bitmap maxBitmapNormal = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.explorer_wave_seek_drag_bar_right_normal);
    private final Bitmap minBitmapPressed = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.explorer_wave_seek_drag_bar_left_normal);
    private final Bitmap maxBitmapPressed = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.explorer_wave_seek_drag_bar_right_normal);
    private final Bitmap cursorBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.explorer_xyui_music_trim_seek_cursor);

    private final int mainColor = getResources().getColor(R.color.main_color);

    /**
     * Thumbs are 13dp wide and 41dp tall. For example, at a density of 2 that is 26px by 82px.
     */
    private final float thumbWidth = DimenUtils.dpToPixel(13.0f);
    private final float thumbHalfWidth = 0.5f * thumbWidth;
    private final float thumbHalfHeight = 0.5f * DimenUtils.dpToPixel(41.0f);

    private final float barThickness = thumbHalfHeight * 0.1f;

    /**
     * Each side keeps two thumb widths free, so thumbs and labels at the ends stay inside the
     * view. At a density of 2 this is 52px per side.
     */
    private final float horizontalPadding = thumbWidth * 2;

    private Integer absoluteMin = 0;
    private Integer absoluteMax = 100;

    /**
     * These are double copies of the absolute bounds, used by every value/normalized conversion.
     */
    private double rangeMinValue = 0;
    private double rangeMaxValue = 1;
    /**
     * minGap is the smallest normalized distance kept between the thumbs. onDraw replaces it on
     * each pass.
     */
    private double minGap = 0.0;

    /**
     * progressValue is in absolute units and stays null until configure or setProgressValue is
     * called.
     */
    private Integer progressValue;

    /**
     * drawMinThumb and drawMaxThumb write these during onDraw, and the label code later in the
     * same pass reads them.
     */
    private float minTextX = 0;
    private float maxTextX = 0;

    private double normalizedMin = 0;
    private double normalizedMax = 1;

    private Thumb pressedThumb = null;

    private Rect bitmapSrcRect = new Rect();
    private RectF thumbRect = new RectF();

    private boolean notifyWhileDragging = true;

    private OnRangeChangeListener waveChangeCallback;

    private final RectF mRect = new RectF();

    private double[] waveData;

    public WaveSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default 0..100 range is applied here, which also sets up the label paints and the
        // touch slop.
        initRange(absoluteMin, absoluteMax);
    }

    /**
     * Initializes range method.
     *
     * @param absoluteMin permissible minimum
     * @param absoluteMax permissible maximum
     */
    public final void initRange(Integer absoluteMin, Integer absoluteMax) {
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        rangeMinValue = getAbsoluteMinValue();
        rangeMaxValue = getAbsoluteMaxValue();

        setFocusable(true);
        setFocusableInTouchMode(true);

        mTextPaint.reset();
        mTextPaint.setColor(0xff71747a);
        mTextPaint.setAntiAlias(true);
        float textSize = getResources().getDimension(R.dimen.font_size_12sp);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        selectedTextPaint.reset();
        selectedTextPaint.setColor(mainColor);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setTextSize(textSize);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);

        // touchSlop is the distance in pixels a finger must move before a move counts as a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 初始化设置
     */
    public void configure(int absoluteMin, int absoluteMax, double[] waveData, int normalizedMin, int normalizedMax){
        this.normalizedMin = 0;
        this.normalizedMax = 1;

        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        rangeMinValue = getAbsoluteMinValue();
        rangeMaxValue = getAbsoluteMaxValue();

        progressValue = 0;
        // This gap only holds until the first onDraw recomputes it from the view width.
        minGap = 0.1;

        this.waveData = waveData;

        // The last two arguments are converted against the new range, so they are taken in
        // absolute units. For example, in 0..60000 the value 15000 gives 0.25. They are assigned
        // directly, without the gap clamping of the setters.
        this.normalizedMin = valueToNormalized(normalizedMin);
        this.normalizedMax = valueToNormalized(normalizedMax);

        invalidate();
    }


    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    public int getAbsoluteMinValue() {
        return absoluteMin;
    }

    public int getAbsoluteMaxValue() {
        return absoluteMax;
    }


    /**
     * Returns the currently selected min value.
     *
     * @return The currently selected min value.
     */
    public int getSelectedMinValue() {
        return normalizedToValue(normalizedMin);
    }

    /**
     * Sets the currently selected minimum. The widget will be invalidated and
     * redrawn.
     *
     * @param value The Number to set as the selected minimum value.
     */
    public void setSelectedMinValue(int value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero
        // when normalizing.
        if (0 == (rangeMaxValue - rangeMinValue)) {
            // When the range has collapsed to a single value, the min thumb is pinned to the left
            // end.
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    /**
     * Returns the currently selected max value.
     *
     * @return The currently selected max value.
     */
    public int getSelectedMaxValue() {
        return normalizedToValue(normalizedMax);
    }

    /**
     * Sets the currently selected maximum. The widget will be invalidated and
     * redrawn.
     *
     * @param value The Number to set as the selected maximum value.
     */
    public void setSelectedMaxValue(int value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero
        // when normalizing.
        if (0 == (rangeMaxValue - rangeMinValue)) {
            // When the range has collapsed, the max thumb is pinned to the right end.
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    public void setWaveChangeCallback(OnRangeChangeListener waveChangeCallback) {
        this.waveChangeCallback = waveChangeCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;

        // The mask drops the pointer-index bits, so the pointer-down and pointer-up cases match
        // for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // The newest pointer in the event becomes the one whose x drives the thumb.
                mActivePointerId = event.getPointerId(event.getPointerCount() - 1);
                final int pointerIndex = event.findPointerIndex(mActivePointerId);
                touchDownX = event.getX(pointerIndex);

                // If the touch is not near a thumb, pressedThumb stays null, so the move cases
                // ignore the gesture and the up case moves nothing.
                pressedThumb = pressedThumbAt(touchDownX);

                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                if (waveChangeCallback != null) {
                    waveChangeCallback.onRangeAction(this,
                            TouchAction.START,
                            pressedThumb == Thumb.MIN);
                }
                setPressed(true);

                onStartTrackingTouch();
                // Tracking starts at once on a thumb press, so the thumb jumps under the finger.
                // Blocking parent interception keeps a scrolling container from taking over the
                // drag.
                moveThumb(event);
                invalidate();
                disallowParentIntercept();
                break;

            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    if (tracking) {
                        moveThumb(event);
                    } else {
                        // Without tracking, a drag only begins once the active pointer has moved
                        // more than touchSlop from touchDownX.
                        final int activePointerIndex = event.findPointerIndex(mActivePointerId);
                        final float x = event.getX(activePointerIndex);

                        if (Math.abs(x - touchDownX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            onStartTrackingTouch();
                            moveThumb(event);
                            disallowParentIntercept();
                        }
                    }
                    // When enabled, MOVE is reported on every move event while a thumb is held,
                    // even before the slop is passed.
                    if (notifyWhileDragging && waveChangeCallback != null) {
                        waveChangeCallback.onRangeAction(this,
                                TouchAction.MOVE,
                                pressedThumb == Thumb.MIN);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    // The final finger position is applied before tracking ends.
                    moveThumb(event);
                    onStopTrackingTouch();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold should
                    // be interpreted as a tap-seek to that location.
                    onStartTrackingTouch();
                    moveThumb(event);
                    onStopTrackingTouch();
                }
                // The isMin flag is read here, before pressedThumb is cleared below.
                if (waveChangeCallback != null) {
                    waveChangeCallback.onRangeAction(this,
                            TouchAction.END,
                            pressedThumb == Thumb.MIN);
                }
                pressedThumb = null;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The finger that just went down takes over, and its x becomes the new reference
                // for the slop check.
                final int index = event.getPointerCount() - 1;
                touchDownX = event.getX(index);
                mActivePointerId = event.getPointerId(index);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                invalidate();
                break;
            // END is sent when a thumb was held, and pressedThumb is cleared after the callback.
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                if (pressedThumb != null && waveChangeCallback != null) {
                    waveChangeCallback.onRangeAction(this,
                            TouchAction.END,
                            pressedThumb == Thumb.MIN);
                }
                pressedThumb = null;
                invalidate();
                break;
        }
        return true;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        // The index of the lifted pointer is taken from the action's pointer-index bits.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            touchDownX = ev.getX(newPointerIndex);
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private void moveThumb(MotionEvent event) {
        // The active pointer's id is looked up again because pointer indices can change between
        // events, while ids stay fixed.
        final int pointerIndex = event.findPointerIndex(mActivePointerId);
        final float x = event.getX(pointerIndex);
        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(xToNormalized(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(xToNormalized(x));
        }
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * This is called when the user has started touching this widget.
     */
    void onStartTrackingTouch() {
        tracking = true;
    }

    /**
     * This is called when the user either releases his touch or the touch is
     * canceled.
     */
    void onStopTrackingTouch() {
        tracking = false;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        // The height is fixed at 78dp and is only lowered to fit a parent limit. Mode 0 is
        // UNSPECIFIED.
        int height = DimenUtils.dpToPixel(78.0f);

        if (MeasureSpec.getMode(widthMeasureSpec) != 0) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // set default Width
            width = 2 * height;
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != 0) {
            // set custom height according to measureSpec
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }

        setMeasuredDimension(width, height);
    }

    private boolean tracking;
    private int mActivePointerId = 255;
    private float touchDownX;
    private int touchSlop;

    @Override
    synchronized protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gap is two thumb widths as a fraction of the whole view width. For example,
        // 2*26/1040 gives 0.05.
        minGap = 2 * thumbWidth / getWidth();

        mRect.left = horizontalPadding;
        mRect.top = 0.5f * (getHeight() - barThickness);
        mRect.right = getWidth() - horizontalPadding;
        mRect.bottom = 0.5f * (getHeight() + barThickness);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff313131);
        paint.setAntiAlias(true);


        // The progress cursor is only drawn while the view is pressed and the progress is above
        // zero. It is centred on its x position and vertically.
        if (progressValue != null && progressValue.doubleValue() > 0 && isPressed()) {
            float cursor_x = normalizedToX(valueToNormalized(progressValue));
            canvas.drawBitmap(cursorBitmap,
                    cursor_x - cursorBitmap.getWidth() * 0.5f,
                    getHeight() * 0.5f - cursorBitmap.getHeight() * 0.5f,
                    paint);
        }
        if (waveData != null && waveData.length > 0) {
            // The waveform uses 48% of the view height and is centred vertically.
            float full_power = getHeight() * 0.48f;
            float top_start = (getHeight() - full_power) / 2f;
            // On every pixel x divisible by 6, one 2px bar is drawn for the next sample t, so t
            // counts bars rather than pixels. Bars inside the selection use mainColor and the rest
            // use grey. Once the samples run out, the remaining positions get 10px placeholder
            // bars.
            for (int i = (int) horizontalPadding, t = 0; i < getWidth() - horizontalPadding; i++) {
                if (i % 6 == 0) {
                    if (i < normalizedToX(normalizedMin) || i > normalizedToX(normalizedMax)) {
                        paint.setColor(0xff313131);
                    } else {
                        paint.setColor(mainColor);
                    }
                    if (t > waveData.length - 1) {
                        canvas.drawRect(i, (float) (getHeight() * 0.5 - 5), i + 2, (float) (getHeight() * 0.5 + 5), paint);
                        t++;
                        continue;
                    }
                    // Each bar is centred on the middle of the view. For example, at a height of
                    // 156, full_power is 74.88 and top_start is 40.56. A sample of 0.5 then gives
                    // a top of 59.28 and a height of 37.44, so the bar is centred at 78.
                    float top = top_start + (float) ((0.5 - (waveData[t] / 2)) * full_power);
                    float height = (float) waveData[t] * full_power;
                    // silent or too small samples are drawn as a fixed 10px bar
                    if (waveData[t] == 0 || (waveData[t] / 2) * full_power < 1) {
                        canvas.drawRect(i, (float) (getHeight() * 0.5 - 5), i + 2, (float) (getHeight() * 0.5 + 5), paint);
                    } else {
                        canvas.drawRect(i, top, i + 2, top + height, paint);
                    }
                    t++;
                }
            }
        }


        // draw min thumb
        float normalizedToScreen = normalizedToX(normalizedMin);
        // The thumbs are drawn after the waveform so they sit on top of it. These calls also set
        // minTextX and maxTextX, which the labels below use.
        drawMinThumb(normalizedToScreen, Thumb.MIN.equals(pressedThumb), canvas);

        // draw max thumb
        normalizedToScreen = normalizedToX(normalizedMax);
        drawMaxThumb(normalizedToScreen, Thumb.MAX.equals(pressedThumb), canvas);

        // Each label is placed above its thumb, raised by its own text height. The held thumb's
        // label uses the main colour.
        float textY = getHeight() * 0.5f - thumbHalfHeight;

        String minValue = MediaPathUtils.formatDuration(getSelectedMinValue());
        if (!TextUtils.isEmpty(minValue)) {
            mTextPaint.getTextBounds(minValue, 0, minValue.length(), textBounds);
            int height = textBounds.height();
            canvas.drawText(minValue, minTextX + 1F, textY - height, Thumb.MIN.equals(pressedThumb) ? selectedTextPaint : mTextPaint);
        }

        String maxValue = MediaPathUtils.formatDuration(getSelectedMaxValue());
        if (!TextUtils.isEmpty(maxValue)) {
            mTextPaint.getTextBounds(maxValue, 0, maxValue.length(), textBounds);
            int height = textBounds.height();
            canvas.drawText(maxValue, maxTextX + 1F, textY - height, Thumb.MAX.equals(pressedThumb) ? selectedTextPaint : mTextPaint);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        // Only the two normalized positions are saved. The range, the wave data and the progress
        // are not.
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // The cast relies on the parcel being the Bundle built in onSaveInstanceState.
        Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
    }

    private void drawMinThumb(float x, boolean pressed, Canvas canvas) {
        final Bitmap buttonToDraw = pressed ? minBitmapPressed : minBitmapNormal;

        // The bitmap is scaled into a thumb-sized rectangle centred on x and on the view's
        // vertical middle.
        float left = x - thumbHalfWidth;
        float top = getHeight() * 0.5f - thumbHalfHeight;

        bitmapSrcRect.left = 0;
        bitmapSrcRect.top = 0;
        bitmapSrcRect.right = minBitmapNormal == null ? 0 : minBitmapNormal.getWidth();
        bitmapSrcRect.bottom = minBitmapNormal == null ? 0 : minBitmapNormal.getHeight();

        thumbRect.left = left;
        thumbRect.top = top;
        thumbRect.right = left + thumbWidth;
        thumbRect.bottom = top + (thumbHalfHeight * 2f);

        // This works out to x itself, so the label is centred over the thumb.
        minTextX = thumbRect.right - thumbHalfWidth;

        canvas.drawBitmap(buttonToDraw, bitmapSrcRect, thumbRect, paint);
    }


    private void drawMaxThumb(float x, boolean pressed, Canvas canvas) {
        final Bitmap buttonToDraw = pressed ? maxBitmapPressed : maxBitmapNormal;

        float left = x - thumbHalfWidth;
        float top = getHeight() * 0.5f - thumbHalfHeight;

        bitmapSrcRect.left = 0;
        bitmapSrcRect.top = 0;
        bitmapSrcRect.right = maxBitmapNormal.getWidth();
        bitmapSrcRect.bottom = maxBitmapNormal.getHeight();

        thumbRect.left = left;
        thumbRect.top = top;
        thumbRect.right = left + thumbWidth;
        thumbRect.bottom = top + (thumbHalfHeight * 2f);

        // As for the min thumb, this equals x.
        maxTextX = thumbRect.left + thumbHalfWidth;

        canvas.drawBitmap(buttonToDraw, bitmapSrcRect, thumbRect, paint);
    }

    private Thumb pressedThumbAt(float touchX) {
        Thumb pressedThumb = null;

        // A touch counts as near a thumb within two thumb widths on either side. For example, at
        // 26px thumbs that is 52px each way.
        boolean minThumbPressed = isThumbNear(touchX, normalizedMin);
        boolean maxThumbPressed = isThumbNear(touchX, normalizedMax);

        if (minThumbPressed && maxThumbPressed) {
            // if both thumbs are pressed (they lie on top of each other),
            // choose the one with more room to drag. this avoids "stalling" the
            // thumbs in a corner, not being able to drag them apart anymore.
            pressedThumb = (touchX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            pressedThumb = Thumb.MIN;
        } else if (maxThumbPressed) {
            pressedThumb = Thumb.MAX;
        }
        return pressedThumb;
    }

    private boolean isThumbNear(float touchX, double normalizedThumbValue) {
        return Math.abs(touchX - normalizedToX(normalizedThumbValue)) <= 4 * thumbHalfWidth;
    }

    /**
     * Sets normalized min value to value so that 0 <= value <= normalized max
     * value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized min value to set.
     */
    public void setNormalizedMinValue(double value) {
        // The value is first kept at least minGap below the max and then clamped to 0..1. For
        // example, with max 0.5, a gap of 0.05 and a value of 0.7, the result is 0.45.
        normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax - minGap)));
        invalidate();
    }

    /**
     * Sets normalized max value to value so that 0 <= normalized min value <=
     * value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized max value to set.
     */
    public void setNormalizedMaxValue(double value) {
        // The value is first kept at least minGap above the min and then clamped to 0..1. For
        // example, with min 0.4, a gap of 0.05 and a value of 0.3, the result is 0.45.
        normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin + minGap)));
        invalidate();
    }

    /**
     * Converts a normalized value to an int in the value space between
     * absolute minimum and maximum.
     */
    private int normalizedToValue(double normalized) {
        // The cast truncates toward zero. For example, 0.3337 in 0..1000 gives 333.
        return (int) (rangeMinValue + normalized * (rangeMaxValue - rangeMinValue));
    }

    /**
     * Converts the given Number value to a normalized double.
     *
     * @param value The Number value to normalize.
     * @return The normalized double.
     */
    private double valueToNormalized(Integer value) {
        if (0.0 == (rangeMaxValue - rangeMinValue)) {
            // prevent division by zero, simply return 0.
            return 0d;
        }
        // For example, 250 in 0..1000 gives 0.25.
        return (value.doubleValue() - rangeMinValue) / (rangeMaxValue - rangeMinValue);
    }

    /**
     * Converts a normalized value into screen space.
     *
     * @param value The normalized value.
     * @return The converted value in screen space.
     */
    private float normalizedToX(double value) {
        // For example, with a width of 1000 and padding of 52, the value 0.5 maps to 52 + 0.5*896
        // = 500.
        return (float) (horizontalPadding + value * (getWidth() - 2 * horizontalPadding));
    }

    /**
     * Converts screen space x-coordinates into normalized values.
     *
     * @param screenCoord The x-coordinate in screen space to convert.
     * @return The normalized value.
     */
    private double xToNormalized(float screenCoord) {
        // This covers a track width of zero or less, for instance before layout.
        if (getWidth() <= 2 * horizontalPadding) {
            // prevent division by zero, simply return 0.
            return 0d;
        } else {
            double result = ((screenCoord - horizontalPadding) / (getWidth() - 2 * horizontalPadding));
            // The result is clamped, so touches inside the paddings pin the thumb to an end.
            return Math.min(1d, Math.max(0d, result));
        }
    }

    public int getProgressValue() {
        return progressValue;
    }

    /**
     * The progress is in absolute units. Its cursor only shows while the view is pressed.
     */
    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    /**
     * A callback that receives notifications when one of the seek bar thumbs
     * is touched, dragged or released.
     */
    public interface OnRangeChangeListener {

        /**
         * isMin is true when the held thumb is the min thumb.
         */
        void onRangeAction(WaveSeekBar bar, TouchAction action, boolean isMin);

    }

    /**
     * START comes when a thumb is pressed down, MOVE during a drag, and END on release or cancel.
     */
    public enum TouchAction {
        START,
        MOVE,
        END
    }

    /**
     * Thumb constants (min and max).
     */
    private static enum Thumb {
        MIN, MAX
    }
}
