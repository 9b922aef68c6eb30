/*
 * Custom view that draws a discrete slider: a horizontal track, a short vertical tick and a
 * centered label for each item, and a filled circle at the focused item. Item centers are
 * itemWidth pixels apart, starting paddingX from the left, and onDraw derives itemWidth from the
 * view width when it is not set. Touch and the left and right D-pad keys move focusIndex and
 * report it to the FpsSeekBarListener: onDragStarted while pressing or moving, onProgressChanged
 * on release, cancel or a key step. texts must hold at least ratioItemCount labels, because each
 * draw reads one label per item.
 */
package com.dordeno.vivacut.editor.exportv2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.editor.R;

public final class RatioSeekBar extends View {

    private Paint paint;
    private final Paint mTextPaint;
    /**
     * Number of positions on the bar; it starts at 1, matching the single default label in texts.
     */
    private int ratioItemCount;

    private String[] texts;

    /**
     * Pixel distance from the view top to the top of each tick; the track and the pointer are
     * centered on the tick's height.
     */
    private final int barTopOffset;
    private final int paddingX;
    /**
     * Serves as the tick's width and also as the track's thickness.
     */
    private final int itemBarWidth;
    private final int itemBarHeight;
    private final int radius;
    private final int textDrawY;
    private final int inactiveColor;
    private final int activeColor;
    /**
     * Index of the selected item; it is 0 until a touch, a key or setFocusIndex changes it, and
     * the pointer is drawn at it.
     */
    private int focusIndex;
    /**
     * Pixel distance between adjacent item centers; while it is 0 or less, onDraw computes it from
     * the width, and a positive value is then kept.
     */
    private int itemWidth;
    public FpsSeekBarListener listener;

    public RatioSeekBar(Context mContext, AttributeSet mAttributeSet) {
        super(mContext, mAttributeSet);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ratioItemCount = 1;
        this.texts = new String[]{"30"};
        this.barTopOffset = DensityUtils.dipToPxRounded(getContext(), 18.0f);
        this.paddingX = DensityUtils.dipToPxRounded(getContext(), 24.0f);
        this.itemBarWidth = DensityUtils.dipToPxRounded(getContext(), 4.0f);
        this.itemBarHeight = DensityUtils.dipToPxRounded(getContext(), 12.0f);
        this.radius = DensityUtils.dipToPxRounded(getContext(), 8.0f);
        // The label baseline sits 15dp below the bottom of the ticks.
        this.textDrawY = this.barTopOffset + this.itemBarHeight + DensityUtils.dipToPxRounded(getContext(), 15.0f);
        this.inactiveColor = Color.parseColor("#fff4f4f5");
        this.activeColor = Color.parseColor("#ff7b61ff");
        this.mTextPaint.setColor(Color.parseColor("#ff9e9ea4"));
        this.mTextPaint.setAntiAlias(true);
        this.mTextPaint.setTextSize(getResources().getDimension(R.dimen.font_size_12sp));
        // Center alignment makes drawText treat x as the label's middle, and drawItemLabel relies
        // on this for its half-width shift.
        this.mTextPaint.setTextAlign(Paint.Align.CENTER);
        this.paint.setAntiAlias(true);
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final void setPaint(Paint paint) {
        this.paint = paint;
    }

    public final int getRatioItemCount() {
        return this.ratioItemCount;
    }

    public final void setRatioItemCount(int i) {
        this.ratioItemCount = i;
    }

    public final String[] getTexts() {
        return this.texts;
    }

    public final void setTexts(String[] strArr) {
        this.texts = strArr;
    }

    public final FpsSeekBarListener getListener() {
        return this.listener;
    }

    public final void setListener(FpsSeekBarListener fpsSeekBarListener) {
        this.listener = fpsSeekBarListener;
    }

    public final int getPaddingX() {
        return this.paddingX;
    }

    public final int getItemBarWidth() {
        return this.itemBarWidth;
    }

    public final int getItemBarHeight() {
        return this.itemBarHeight;
    }

    public final int getRadius() {
        return this.radius;
    }

    public final int getTextDrawY() {
        return this.textDrawY;
    }

    public final int getFocusIndex() {
        return this.focusIndex;
    }

    public final void setFocusIndex(int i) {
        this.focusIndex = i;
    }

    public final int getItemWidth() {
        return this.itemWidth;
    }

    public final void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Masking with 255 keeps the action code and drops the pointer index bits, the same as
        // MotionEvent.getActionMasked().
        int actionMasked = event.getAction() & 255;
        if (actionMasked == 0) {
            // ACTION_DOWN
            updateFocusIndexByX((int) event.getX());
            // A press only selects the item and signals the start of a drag; the index is reported
            // later, on release or cancel.
            FpsSeekBarListener listener = this.listener;
            if (listener != null) {
                listener.onDragStarted();
            }
            invalidate();
        } else if (actionMasked == 1) {
            // ACTION_UP
            invalidate();
            // Release commits the last position through onProgressChanged; invalidate only
            // schedules a redraw, so the index updated here is the one that gets drawn.
            updateFocusIndexByX((int) event.getX());
            FpsSeekBarListener listener = this.listener;
            if (listener != null) {
                listener.onProgressChanged(this.focusIndex);
            }
        } else if (actionMasked == 2) {
            // ACTION_MOVE
            event.getX();
            // Each move event picks the item under the finger again and calls onDragStarted again,
            // not only once per gesture.
            updateFocusIndexByX((int) event.getX());
            FpsSeekBarListener listener = this.listener;
            if (listener != null) {
                listener.onDragStarted();
            }
            invalidate();
        } else if (actionMasked == 3) {
            // ACTION_CANCEL
            invalidate();
            // Cancel is handled like release, so the item at the cancel position is committed and
            // reported.
            updateFocusIndexByX((int) event.getX());
            FpsSeekBarListener listener = this.listener;
            if (listener != null) {
                listener.onProgressChanged(this.focusIndex);
            }
        }
        // Returns true for every action while the view is enabled, so it keeps receiving the rest
        // of the gesture; when disabled it returns false and ignores touches.
        return true;
    }

    /**
     * Maps x to the item whose zone holds it. Zone 0 runs from 0 to paddingX + itemWidth/2 and
     * each later zone is itemWidth wide, so boundaries fall midway between item centers. With
     * paddingX 60 and itemWidth 200, x 100 lies in (0,160) and gives 0, and x 300 lies in
     * (160,360) and gives 1. An x exactly on a boundary, at 0 or below, or past the last zone
     * leaves focusIndex unchanged.
     */
    public final void updateFocusIndexByX(int x) {
        int left = 0;
        int right = this.paddingX + (this.itemWidth / 2);
        int index = 0;
        while (true) {
            if (index >= this.ratioItemCount) {
                break;
            }
            if (x > left && x < right) {
                this.focusIndex = index;
                break;
            }
            int next = right + this.itemWidth;
            index++;
            left = right;
            right = next;
        }
    }

    /**
     * Right (22) and left (21) move focus one step only on key down, limited to
     * 0..ratioItemCount-1. Both keys are consumed on down and on up, so default focus navigation
     * does not act on them; other keys get the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == 22) {
            // KEYCODE_DPAD_RIGHT
            if (keyEvent.getAction() == 0) {
                int nextIndex = this.focusIndex + 1;
                FpsSeekBarListener listener = this.listener;
                // The index only moves when a listener is set, so without one the arrow keys are
                // consumed but change nothing.
                if (listener != null && nextIndex < this.ratioItemCount) {
                    this.focusIndex = nextIndex;
                    invalidate();
                    listener.onProgressChanged(this.focusIndex);
                }
            }
            return true;
        } else if (keyEvent.getKeyCode() == 21) {
            // KEYCODE_DPAD_LEFT
            if (keyEvent.getAction() == 0) {
                int previousIndex = this.focusIndex - 1;
                FpsSeekBarListener listener = this.listener;
                if (listener != null && previousIndex >= 0) {
                    this.focusIndex = previousIndex;
                    invalidate();
                    listener.onProgressChanged(this.focusIndex);
                }
            }
            return true;
        } else {
            return super.dispatchKeyEvent(keyEvent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(this.inactiveColor);
        // Spacing is usable width divided by the gaps between items; for example width 1080,
        // paddingX 60 and 5 items give (1080-120)/4 = 240.
        if (this.itemWidth <= 0) {
            this.itemWidth = (getWidth() - (this.paddingX * 2)) / (this.ratioItemCount - 1);
        }

        // draw item line
        int x_start = this.paddingX;
        // The track, itemBarWidth thick, is centered on the tick's vertical middle and spans the
        // padded width no matter what itemWidth is.
        int y_start = this.barTopOffset + ((this.itemBarHeight / 2) - (this.itemBarWidth / 2));
        int x_end = getWidth() - this.paddingX;
        int y_end = y_start + this.itemBarWidth;

        if (canvas != null) {
            canvas.drawRect(x_start, y_start, x_end, y_end, this.paint);
        }

        // Ticks use the inactive color set above; the active color is applied only afterwards, for
        // the pointer.
        for (int index = 0; index < this.ratioItemCount; index++) {
            drawItemBar(this.itemWidth, index, canvas);
            drawItemLabel(this.itemWidth, index, canvas);
        }

        // draw pointer
        this.paint.setColor(this.activeColor);
        // The pointer center sits on the focused item's tick; for example focusIndex 2 with
        // spacing 240 and paddingX 60 puts it at x 540.
        int pointerX = this.paddingX + (this.focusIndex * this.itemWidth);
        int pointerY = this.barTopOffset + (this.itemBarHeight / 2);

        if (canvas != null) {
            canvas.drawCircle(pointerX, pointerY, this.radius, this.paint);
        }
    }

    /**
     * Draws one tick in the paint's current color, itemBarWidth wide and itemBarHeight tall, from
     * barTopOffset down.
     */
    private final void drawItemBar(int spacing, int index, Canvas canvas) {
        // center x of the item at index
        int centerX = this.paddingX + (spacing * index);
        int left = centerX - (this.itemBarWidth / 2);
        int top = this.barTopOffset;
        int right = left + this.itemBarWidth;
        int bottom = top + this.itemBarHeight;
        if (canvas != null) {
            // draw the vertical bar of the item
            canvas.drawRect(left, top, right, bottom, this.paint);
        }
    }

    private final void drawItemLabel(int spacing, int index, Canvas canvas) {
        String label = this.texts[index];
        // shift the first label right and the last label left by half its width
        int shift = (index <= 0 || index >= this.ratioItemCount - 1) ? index == this.ratioItemCount - 1 ? -1 : 1 : 0;
        float measureText = this.mTextPaint.measureText(label);
        // Labels are center-aligned, so the half-width shift makes the first label start and the
        // last label end at their tick; a 40px last label at tick x 1020 is drawn centered at
        // 1000. With a single item, index 0 counts as the last one and shifts left.
        float x = this.paddingX + (spacing * index) + (((measureText / 2) * shift));
        canvas.drawText(label, x, this.textDrawY, this.mTextPaint);
    }
}
