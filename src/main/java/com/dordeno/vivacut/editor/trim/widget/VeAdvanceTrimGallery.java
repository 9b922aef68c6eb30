/*
 * Draws trim handles, dimming masks, edge lines and a playback needle over a scrolling strip of
 * thumbnails, and turns touches into trim or seek changes that it reports through
 * OnTrimGalleryListener. Each trim edge is held twice, as a millisecond value and as a content
 * pixel position. valueToX/timeToX and pixelToTime/pixelToTimeEqual keep the two in step using
 * childItemWidth, perChildDuration, clipDuration and the item count, so setPerChildDuration and
 * setClipDuration must run before any trim value is set. dispatchTouchEvent sends touches to
 * handleTrimTouch while handles are shown and to handleSeekTouch during playback or seeking; drags
 * clamp the edges, enforce the minimum length through adjustTrimRange, and start TrimAutoScroller
 * near the view edges. dispatchDraw paints overlays only while fading is set, and mode bit 1
 * switches to a fixed selection frame bounded by minLeftPos and maxRightPos.
 */
package com.dordeno.vivacut.editor.trim.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SpinnerAdapter;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;

/**
 * VeAdvanceTrimGallery - Advanced trim/seek gallery widget for video editing
 * 
 * <p>This class extends {@link VeGallery} and provides sophisticated trimming
 * functionality for video clips, including:
 * <ul>
 *   <li>Independent left and right trim point adjustment</li>
 *   <li>Minimum trim duration enforcement (500ms)</li>
 *   <li>Auto-scrolling during trim adjustment</li>
 *   <li>Visual trim range indicators with drawable handles</li>
 *   <li>Seek functionality within trimmed range</li>
 *   <li>Fade in/out overlay support</li>
 * </ul>
 * 
 * <p>Key features:
 * <ul>
 *   <li>Customizable left and right trim bar drawables</li>
 *   <li>Selection frame with mask overlay outside trim range</li>
 *   <li>Time conversion between pixel positions and time values</li>
 *   <li>Drag handling for trim adjustment and seeking</li>
 *   <li>Automatic range validation and correction</li>
 * </ul>
 * 
 * @see VeGallery
 * @see VeAdvanceTrimGallery.OnTrimGalleryListener
 */
public class VeAdvanceTrimGallery extends VeGallery {

    private static int sTrimPaddingPx = DimenUtils.dpToPixel(10.0f);
    // Minimum trim duration in milliseconds
    public static int minTrimDurationMs = 500;
    // Line thickness for trim bars
    private static final int lineThicknessPx = DimenUtils.dpToPixel(2.0f);
    // Inset for trim bar drawing
    private static final int trimBarInsetPx = DimenUtils.dpToPixel(2.0f);

    // Drawables for trim bars and handles
    private Drawable leftTrimBar = null;
    private Drawable rightTrimBar = null;
    /**
     * Selected variants are drawn for the side being dragged or last grabbed; if the drawable
     * chosen for a side is null, the draw methods skip that handle and its bubble.
     */
    private Drawable leftTrimBarSelected = null;
    private Drawable rightTrimBarSelected = null;
    /**
     * Disabled variants replace the chosen handle drawable when clipDuration is not longer than
     * minTrimDurationMs.
     */
    private Drawable leftTrimBarDisabled = null;
    private Drawable rightTrimBarDisabled = null;
    /**
     * Stretched by drawTrimContent over the visible part of the kept range, only while handles are
     * shown; the disabled variant is used for clips no longer than the minimum.
     */
    private Drawable trimContentDrawable = null;
    private Drawable trimContentDisabledDrawable = null;
    /**
     * Drawn at curPlayPos instead of the top and bottom edge lines while playing or seeking.
     */
    private Drawable curTimeNeedleDrawable = null;
    /**
     * Drawn above the selected handle, or above the needle, only while messageVisible is set.
     */
    private final Drawable bubbleDrawable = getContext().getResources().getDrawable(R.drawable.editor_icon_timeline_bubble);
    /**
     * A color resource id, resolved to a color on each drawBubble call.
     */
    private final int bubbleTextColor = R.color.color_333333;
    private final int bubbleTextSize = 12;

    // Left and right boundary positions for trim range
    public int minLeftPos;
    /**
     * In content pixels. hasBoundLimits needs both this and minLeftPos above zero; then drags
     * clamp to them, and mode 1 draws its masks and frame from them.
     */
    public int maxRightPos;
    /**
     * Reused for every bubble's text; drawBubble sets its size and color before each drawText.
     */
    private Paint mTextPaint = new Paint();
    /**
     * When true, each handle is centered on its edge. Otherwise the left handle sits wholly left
     * of its edge and the right handle starts at its edge.
     */
    private boolean centerAlign = false;

    // Drag state: 0=none, 1=left trim, 2=right trim
    private int dragState = 0;
    // Touch tracking positions
    private int downX = 0;
    /**
     * X of the previous move event. Comparing the new X with it gives the finger's direction,
     * which decides whether auto-scroll may start.
     */
    private int lastX = 0;
    /**
     * Content position of the grabbed edge at touch down. A move sets the edge to touchPos plus
     * total finger travel since down, and the auto-scroller shifts touchPos by each scrolled
     * amount so the edge stays under the finger.
     */
    private int touchPos = 0;

    // Listener for trim events
    private OnTrimGalleryListener listener = null;
    // Fade animation state
    private boolean fading = false;
    /**
     * Runs from 0 to 1 in steps of 0.1 per frame during a fade. It also scales the mask alpha, so
     * masks stay dim-scaled even after the fade ends.
     */
    private float fadeAlpha = 0;
    private int fadeDirection = 0;  // 0:no fade, 1:fade in, -1:fade out

    // Current clip information
    private int mClipIndex = 0;
    /**
     * End of the timeline in ms; pixel-to-time conversions cap results at clipDuration - 1.
     */
    private int clipDuration = 0;
    /**
     * Milliseconds covered by one item of width childItemWidth. At zero, valueToX returns 0 and
     * adjustTrimRange returns early.
     */
    private int perChildDuration = 0;
    // Trim left and right values in milliseconds
    private int trimLeftValue = 0;
    /**
     * Positions are content pixels measured from the strip's start, not view coordinates; draw and
     * hit-test code subtract getLeftBoundTrimPos to get screen X.
     */
    private int trimLeftPos = 0;
    private int trimRightValue = 0;
    private int trimRightPos = 0;
    /**
     * Latch, so onMaxRangeReached fires once each time the range becomes too short and again only
     * after it has widened.
     */
    private boolean maxRangeReached = false;
    // Seek state
    private boolean isSeeking = false;
    /**
     * Playback or seek time in ms; -1 until set.
     */
    private int curPlayPos = -1;
    private int prevCurPos = -1;
    private boolean playing = false;
    /**
     * Which side was grabbed last, kept after the drag ends. It picks the selected handle drawing
     * and feeds isDragging and getTrimTimeAtOffset. The default of true makes the left side start
     * selected.
     */
    private volatile boolean leftDragging = true;
    private boolean needsRelease = false;
    /**
     * Touch target width in pixels. If it exceeds the handle drawable width, the hit rect grows by
     * half the difference on each side, e.g. 120 with a 40 px drawable adds 40 px per side.
     */
    private int handleAreaWidth = 120;
    /**
     * Widens this gallery's child bounds when siblings in a parent VeGallery are aligned to them.
     */
    private int parentViewOffset = 0;

    // Mask overlay settings
    private int maskColor = Color.BLACK;
    /**
     * Out of 255; multiplied by fadeAlpha before each mask is drawn.
     */
    private int maskAlpha = 204;

    // Auto-scrollers for trim adjustment
    private TrimAutoScroller autoScroller = new TrimAutoScroller();
    /**
     * Index among the parent gallery's children whose click is pending; -1 means none. Every down,
     * seek start and scroll stop resets it.
     */
    private int pendingClickChild = -1;

    // Trim important points
    private int leftBarX;
    /**
     * Screen X at which the left handle, or the needle, was last drawn; the draw methods write
     * these two fields.
     */
    private int rightBarX;
    /**
     * Pixel gap enforced between the edges during a drag, before the one-pixel ordering clamp.
     */
    private int minTrimGap;
    /**
     * Shared by all overlay drawing. Color and alpha are set before each use, and
     * drawSelectionFrame resets it afterwards so its stroke style does not leak into later fills.
     */
    private Paint paint = new Paint();

    // Bubble messages
    private String leftMessage = null;
    private String rightMessage = null;
    /**
     * True from a down that lands on a handle until up or cancel; it gates the bubbles.
     */
    private boolean messageVisible = false;

    /**
     * Set while adjustTrimRange has pushed an edge to keep the minimum length. While it is set,
     * checkMaxRange treats the range as at its limit. A drag or auto-scroll step that needs no
     * adjustment clears it.
     */
    private boolean autoAdjusting = false;
    private boolean initialized = true;

    // Mode bit flags: 1 = bounded selection frame, 2 = trim handles
    private int mode = 2;

    /**
     * Constructor for VeAdvanceTrimGallery from XML.
     * 
     * @param context the context
     * @param attrs the attribute set from XML
     */
    public VeAdvanceTrimGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the two normal handle drawables come from XML attributes; selected, disabled,
        // content and needle drawables must be supplied through setters. The TypedArray is
        // recycled once they are read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.VeTrimGallery);
        leftTrimBar = attributes.getDrawable(R.styleable.VeTrimGallery_LeftTrimBar);
        rightTrimBar = attributes.getDrawable(R.styleable.VeTrimGallery_RightTrimBar);
        attributes.recycle();
        isTrimGallery = true;
    }
    
    /**
     * Constructor for VeAdvanceTrimGallery with style.
     * 
     * @param context the context
     * @param attrs the attribute set from XML
     * @param defStyleAttr default style
     */
    public VeAdvanceTrimGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads no attributes, so with this constructor every handle drawable stays null until a
        // setter provides it, and handles are neither drawn nor hit.
        super(context, attrs, defStyleAttr);
        isTrimGallery = true;
    }

    /**
     * Set the trim gallery listener.
     * 
     * @param listener the listener (may be null)
     */
    public void setOnTrimGalleryListener(OnTrimGalleryListener listener) {
        this.listener = listener;
    }

    /**
     * Set left trim bar drawables.
     * 
     * @param normal the normal drawable
     * @param selected the selected drawable
     */
    public void setLeftTrimBars(Drawable normal, Drawable selected) {
        this.leftTrimBar = normal;
        this.leftTrimBarSelected = selected;
    }

    /**
     * Set right trim bar drawables.
     * 
     * @param normal the normal drawable
     * @param selected the selected drawable
     */
    public void setRightTrimBars(Drawable normal, Drawable selected) {
        this.rightTrimBar = normal;
        this.rightTrimBarSelected = selected;
    }

    /**
     * Set the clip index for event notifications.
     * 
     * @param index the clip index
     */
    public void setClipIndex(int index) {
        mClipIndex = index;
    }

    /**
     * Get the current clip index.
     * 
     * @return the clip index
     */
    public int getClipIndex() {
        return mClipIndex;
    }

    /**
     * Set the total clip duration.
     * 
     * @param duration clip duration in milliseconds
     */
    public void setClipDuration(int duration) {
        this.clipDuration = duration;
    }

    /**
     * Set the trim left value (with limit detection).
     * 
     * @param value trim left value in milliseconds
     */
    public void setTrimLeftValue(int value) {
        this.trimLeftValue = value;
        // Converts using the current item count and perChildDuration, so both must already be set
        // or the position comes out 0.
        trimLeftPos = valueToX(value, getCount(), perChildDuration);
        // May fire onMaxRangeReached when the new value leaves less than the minimum plus 10 ms.
        checkMaxRange();
        invalidate();
    }

    /**
     * Set the trim left value without limit detection.
     * 
     * @param value trim left value in milliseconds
     */
    public void setTrimLeftValueWithoutLimitDetect(int value) {
        this.trimLeftValue = value;
        trimLeftPos = valueToX(value, getCount(), perChildDuration);
        invalidate();
    }

    /**
     * Get the current trim left value.
     * 
     * @return trim left value in milliseconds
     */
    public int getTrimLeftValue() {
        return trimLeftValue;
    }

    /**
     * Get the left trim position.
     * 
     * @return left position in pixels
     */
    public int getmTrimLeftPos() {
        return trimLeftPos;
    }

    /**
     * Get the right trim position.
     * 
     * @return right position in pixels
     */
    public int getmTrimRightPos() {
        return trimRightPos;
    }

    /**
     * Set the trim right value (with limit detection).
     * 
     * @param value trim right value in milliseconds
     */
    public void setTrimRightValue(int value) {
        this.trimRightValue = value;
        trimRightPos = valueToX(value, getCount(), perChildDuration);
        // A right position of 0 becomes 1, keeping the right edge strictly right of a left edge at
        // 0, as the drag clamp trimLeftPos <= trimRightPos - 1 also requires.
        if (trimRightPos == 0) {
            trimRightPos = 1;
        }
        checkMaxRange();
        invalidate();
    }

    /**
     * Get the time at the given pixel offset from the active trim position.
     * 
     * @param offset pixel offset
     * @return time in milliseconds
     */
    public int getTrimTimeAtOffset(int offset) {
        // The right edge is used only when no left drag is active, the last grab was not left, and
        // mode 1 is off; otherwise the left edge is used. With the left edge at 100 px, an offset
        // of 20 returns the time at pixel 120.
        return pixelToTime((!isDragging() && !hasMode(1) ? trimRightPos : trimLeftPos) + offset, getCount());
    }

    /**
     * Set the trim right value without limit detection.
     * 
     * @param value trim right value in milliseconds
     */
    public void setTrimRightValueWithoutLimitDetect(int value) {
        this.trimRightValue = value;
        trimRightPos = valueToX(value, getCount(), perChildDuration);
        if (trimRightPos == 0) {
            trimRightPos = 1;
        }
        invalidate();
    }

    /**
     * Nothing happens unless the right value is positive and the left value is non-negative.
     */
    private void checkMaxRange() {
        int rightValue = trimRightValue;
        if (rightValue > 0) {
            int leftValue = trimLeftValue;
            if (leftValue >= 0) {
                int minDuration = minTrimDurationMs;
                // The flag clears when the range exceeds the minimum by at least 10 ms and no auto
                // adjustment is in force, or when the whole clip is no longer than the minimum.
                // With a 500 ms minimum and left at 1000, right 1510 clears it; right 1505 sets it
                // and notifies once.
                if (rightValue - leftValue - minDuration >= 10 && !autoAdjusting || clipDuration <= minDuration) {
                    maxRangeReached = false;
                } else if (!maxRangeReached) {
                    maxRangeReached = true;
                    if (listener != null) {
                        listener.onMaxRangeReached();
                    }
                }
            }
        }
    }

    /**
     * Get the current trim right value.
     * 
     * @return trim right value in milliseconds
     */
    public int getTrimRightValue() {
        return trimRightValue;
    }

    /**
     * Set the duration per child item.
     * 
     * @param duration per child duration in milliseconds
     */
    public void setPerChildDuration(int duration) {
        this.perChildDuration = duration;
    }

    /**
     * Calculate the maximum range of this trim gallery.
     * 
     * @return the maximum trim range in pixels
     */
    public int getMaxTrimRange() {
        // Full strip width in content pixels, e.g. 10 items of 60 px give 600. It clamps the right
        // edge and maps to the last millisecond.
        return childItemWidth * getCount();
    }

    /**
     * Convert clip index to pixel position.
     * 
     * @param index the clip index
     * @return pixel position
     */
    public int indexToPixel(int index) {
        return childItemWidth * index;
    }

    /**
     * Convert time in milliseconds to X pixel position.
     * 
     * @param timeMs time in milliseconds
     * @param count total number of clips
     * @param duration per child duration (negative to use the configured one)
     * @return pixel X position
     */
    public int timeToX(int timeMs, int count, int duration) {
        // Splits the time into an item index and a remainder, moves the index relative to the
        // first visible item, and corrects for the first child's partial scroll. With per 1000,
        // width 60, time 2500, first visible 0 and no correction: index 2, remainder 500 gives 30
        // px, so x is 150.
        if (duration == 0) return 0;
        int per = duration < 0 ? perChildDuration : duration;
        int remainder = timeMs % per;
        // The index is capped at the last item, so times past it keep only their remainder within
        // that item.
        int idx = Math.min(timeMs / per, count - 1);
        int insideOffset = childItemWidth * remainder / per;
        int x = (idx - getFirstVisiblePosition()) * childItemWidth + insideOffset;
        if (hasBoundLimits()) x += Math.abs(getLeftLimitMoveOffset());
        int childLeft = 0;
        View v0 = getChildAt(0);
        // firstChildOffset minus the first child's left edge is how far that child has scrolled
        // past its resting place; subtracting it turns the value into a view position.
        if (v0 != null) childLeft = firstChildOffset - v0.getLeft();
        x -= childLeft;
        if (x < 0) x = 0;
        // Final result is clamped to [0, count * childItemWidth].
        x = x > indexToPixel(count) ? indexToPixel(count) : x;
        return x;
    }

    /**
     * Convert trim value to X pixel position.
     * 
     * @param value trim value in milliseconds
     * @param count total number of clips
     * @param duration per child duration (negative to use the configured one)
     * @return pixel X position
     */
    public int valueToX(int value, int count, int duration) {
        // Mode 1 uses the uniform conversion. The path below stretches a shorter last item to full
        // width and skips timeToX's correction for first-child scroll.
        if (hasMode(1)) return timeToX(value, count, duration);
        if (duration == 0) return 0;
        int per = duration < 0 ? perChildDuration : duration;
        int remainder = value % per;
        // Tail length of the last item minus one: clip 9500, per 1000 and count 10 give 9500 -
        // 9000 - 1 = 499.
        int lastDuration = clipDuration - (count - 1) * per - 1;
        // Values past the start of the last item measure their remainder from that item's start,
        // here value - 9000.
        if (value > clipDuration - lastDuration) remainder = value - (count - 1) * per;
        int idx = value / per;
        if (idx > count - 1) idx = count - 1;
        int inside;
        // Inner items scale by per, while the last item scales by the tail length so it still
        // spans the full width: with the numbers above, 9250 gives 60 * 250 / 499 = 30 px.
        if (idx < count - 1) inside = childItemWidth * remainder / per; else if (lastDuration == 0) inside = childItemWidth * remainder / per; else inside = childItemWidth * remainder / lastDuration;
        int x = (idx - getFirstVisiblePosition()) * childItemWidth + inside;
        if (hasBoundLimits()) x += Math.abs(getLeftLimitMoveOffset());
        if (x < 0) x = 0;
        x = x > indexToPixel(count) ? indexToPixel(count) : x;
        return x;
    }

    /**
     * Convert pixel position to time in milliseconds (used in mode 1).
     * 
     * @param pixel pixel position
     * @param count total number of clips
     * @return time in milliseconds
     */
    public int pixelToTimeEqual(int pixel, int count) {
        int px = pixel;
        // In bounded mode the limit offset is removed and added back, so the net effect is the
        // pixel minus the first child's left edge, or the pixel unchanged with no child; the
        // result is floored at 0.
        if (hasBoundLimits()) {
            px -= Math.abs(getLeftLimitMoveOffset());
            View v0 = getChildAt(0);
            if (v0 != null) px += (Math.abs(getLeftLimitMoveOffset()) - v0.getLeft()); else px += Math.abs(getLeftLimitMoveOffset());
            if (px < 0) px = 0;
        }
        int idx = px / childItemWidth;
        int insideOffset = px % childItemWidth;
        int firstPosition = 0;
        // The first visible position is added only in bounded mode, where positions are
        // view-relative rather than content-absolute.
        if (hasBoundLimits() && (firstPosition = getFirstVisiblePosition()) > 0) {
            idx += firstPosition;
        }
        // Float arithmetic keeps the in-item fraction before truncation: with width 60 and per
        // 1000, px 150 gives index 2 and 30 px inside, so 2500 ms.
        int time = idx * perChildDuration + (int) (insideOffset * perChildDuration * 1.0F / childItemWidth);
        if (time > clipDuration) {
            time = clipDuration - 1;
        }
        // The exact end of the strip maps to the clip's last millisecond.
        if (px == getMaxTrimRange()) {
            time = clipDuration - 1;
        }
        return time;
    }

    /**
     * Convert pixel position to time in milliseconds.
     * 
     * @param pixel pixel position
     * @param count total number of clips
     * @return time in milliseconds
     */
    public int pixelToTime(int pixel, int count) {
        if (hasMode(1)) return pixelToTimeEqual(pixel, count);
        int px = pixel;
        if (hasBoundLimits()) px -= Math.abs(getLeftLimitMoveOffset());
        // Real length of the last item, used so its full width covers only the tail: clip 9500,
        // per 1000 and 10 items give 500.
        int lastDuration = clipDuration - perChildDuration * (count - 1);
        int idx = px / childItemWidth;
        int insideOffset = px % childItemWidth;
        int firstPosition = 0;
        if (hasBoundLimits() && (firstPosition = getFirstVisiblePosition()) > 0) {
            idx += firstPosition;
        }
        // With width 60, px 570 falls in item 9 with 30 px inside, giving 9000 + 30 * 500 / 60 =
        // 9250. Inner items scale by perChildDuration instead.
        int time = idx * perChildDuration + (idx < count - 1 ? (insideOffset * perChildDuration / childItemWidth) : insideOffset * lastDuration / childItemWidth);
        // Results at or past the clip length become clipDuration - 1; px 600 would give 10000 and
        // is capped to 9499.
        if (time >= clipDuration) {
            time = clipDuration - 1;
        }
        if (px == getMaxTrimRange()) {
            time = clipDuration - 1;
        }
        return time;
    }

    /**
     * Adjust trim range to meet minimum duration requirement.
     * 
     * @param adjustLeft true to adjust left, false to adjust right
     */
    public void adjustTrimRange(boolean adjustLeft) {
        int range = trimRightValue - trimLeftValue;
        // Nothing to do once the range meets the minimum. A non-positive perChildDuration also
        // returns, since it is a divisor below.
        if (range >= minTrimDurationMs || perChildDuration <= 0) {
            return;
        }
        // Stays set after this returns, so checkMaxRange keeps reporting the limit until a later
        // drag step needs no adjustment.
        autoAdjusting = true;
        // Whole items inside the minimum duration, or 0 when the clip is not longer than the
        // minimum.
        int base = minTrimDurationMs < clipDuration ? minTrimDurationMs / perChildDuration : 0;
        // First pixel estimate of the minimum span. With a 500 ms minimum, per 1000 and width 60:
        // base 0, delta 60 * 500 / 1000 = 30 px; it is forced to at least 1.
        int delta = childItemWidth * (minTrimDurationMs % perChildDuration) / perChildDuration + base * childItemWidth;
        int total = getCount();
        if (delta == 0) delta = 1;
        if (adjustLeft) {
            // Starts delta left of the right edge, then steps one pixel further left until the
            // converted gap reaches the minimum or the position passes 0. Rounding in pixelToTime
            // is why the estimate alone may fall short.
            int leftPos = trimRightPos - delta;
            int leftValue = pixelToTime(leftPos, total);
            int diff = trimRightValue - leftValue;
            while (diff < minTrimDurationMs) {
                leftPos--;
                if (leftPos < 0) break;
                leftValue = pixelToTime(leftPos, total);
                diff = trimRightValue - leftValue;
                if (diff >= minTrimDurationMs) break;
            }
            trimLeftPos = leftPos;
            trimLeftValue = pixelToTime(leftPos, total);
        } else {
            // Mirror of the left case: steps right from the left edge until the gap is long enough
            // or the strip's end is reached. Callers redraw afterwards; this method does not
            // invalidate.
            int rightPos = trimLeftPos + delta;
            int rightValue = pixelToTime(rightPos, total);
            int diff = rightValue - trimLeftValue;
            while (diff < minTrimDurationMs) {
                rightPos++;
                if (rightPos >= getMaxTrimRange()) break;
                rightValue = pixelToTime(rightPos, total);
                diff = rightValue - trimLeftValue;
                if (diff >= minTrimDurationMs) break;
            }
            trimRightPos = rightPos;
            trimRightValue = pixelToTime(rightPos, total);
        }
    }

    private boolean hitTestTrimBar(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        // Trim positions are content pixels, so the scroll position is subtracted to compare them
        // with the touch X.
        int boundLeft = getLeftBoundTrimPos();
        int leftPos = trimLeftPos - boundLeft;
        int rightPos = trimRightPos - boundLeft;
        // Only the edge nearer the touch is tested, and ties go to the left. With the left at 100,
        // the right at 160 and a touch at 140, 40 - 20 > 0 selects the right bar. A miss resets
        // dragState to 0.
        if (Math.abs(eventX - leftPos) - Math.abs(eventX - rightPos) > 0) {
            if (isTouchOnBar(eventX, eventY, rightPos, rightTrimBar)) {
                dragState = 2;
                leftDragging = false;
                return true;
            }
        } else if (isTouchOnBar(eventX, eventY, leftPos, leftTrimBar)) {
            dragState = 1;
            leftDragging = true;
            return true;
        }
        dragState = 0;
        return false;
    }

    private boolean isTouchOnBar(int touchX, int touchY, int barX, Drawable drawable) {
        boolean result = false;
        if (drawable != null) {
            // Vertical slack is the content height left over beyond the drawable, minus 2. The hit
            // rect extends that much plus 20 px above and below.
            int common = getHeight() - getPaddingTop() - getPaddingBottom() - drawable.getIntrinsicHeight() - 2;
            // Width and the rect's height come from the left drawable whichever side is tested.
            int width = leftTrimBar.getIntrinsicWidth();
            int expand = 0;
            if (handleAreaWidth - width > 0) {
                expand = (handleAreaWidth - width) / 2;
            }
            Rect rect = new Rect(barX - width / 2 - expand, getPaddingTop() - 20 - common, barX + width / 2 + expand, getPaddingTop() + leftTrimBar.getIntrinsicHeight() + 20 + common);
            result = rect.contains(touchX, touchY);
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With touch disabled, every event is consumed and nothing scrolls.
        if (!touchEnabled) {
            return true;
        }
        // Mode 1 skips trim and seek handling, so the base gallery receives every event.
        if (hasMode(1)) return super.dispatchTouchEvent(event);
        int action = event.getAction();
        // Raw action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel.
        switch (action) {
            case 0:
                // This hit test also sets dragState; handleTrimTouch repeats it on the same down.
                if (hitTestTrimBar(event)) {
                    messageVisible = true;
                }
                break;
            case 1:
            case 3:
                messageVisible = false;

        }
        // While playing or seeking the handles are hidden, so touches seek instead of trimming.
        // Events the chosen handler does not consume fall through to the gallery.
        if (canDrawHandles()) {
            if (this.handleTrimTouch(event)) {
                return true;
            }
        } else {
            if (this.handleSeekTouch(event)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean handleSeekTouch(MotionEvent event) {
        if (event.getAction() == 0) {
            int x = (int) event.getX();
            // Converts the touch to a content pixel so it can be compared with the trim edges.
            touchPos = getLeftBoundTrimPos() + x;
            // Accepts touches up to 15 dp outside either edge. The starting time is not clamped
            // into the range, unlike later moves.
            boolean inRange = touchPos >= trimLeftPos - DimenUtils.dpToPixel(15.0f)
                    && touchPos <= trimRightPos + DimenUtils.dpToPixel(15.0f);
            if (inRange) {
                pendingClickChild = -1;
                downX = x;
                lastX = x;
                isSeeking = true;
                curPlayPos = pixelToTime(touchPos, getCount());
                this.invalidate();
                if (listener != null) {
                    this.listener.onSeekStart(curPlayPos);
                }
                return true;
            }
        } else {
            if (isSeeking) {
                int time = pixelToTime((int) (event.getX() + getLeftBoundTrimPos()), getCount());
                // Move, up and cancel times are clamped to [trimLeftValue, trimRightValue] before
                // being reported.
                if (time < trimLeftValue) time = trimLeftValue;
                if (time > trimRightValue) time = trimRightValue;
                curPlayPos = time;
                if (event.getAction() == 2) {
                    if (listener != null) {
                        this.listener.onSeekMove(time);
                    }
                    this.invalidate();
                    return true;
                } else if (event.getAction() == 1 || event.getAction() == 3) {
                    if (listener != null) {
                        this.listener.onSeekEnd(time);
                    }
                    // isSeeking clears 400 ms after release. Until then the needle stays visible
                    // and new touches still go to the seek path.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isSeeking = false;
                        }
                    }, 400L);
                    this.invalidate();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean handleTrimTouch(MotionEvent event) {
        // A down that misses both handles returns false, so the gallery can scroll.
        if (event.getAction() == 0) {
            int x = (int) event.getX();
            pendingClickChild = -1;
            downX = x;
            lastX = x;
            if (hitTestTrimBar(event)) {
                if (dragState == 1) {
                    // touchPos captures the grabbed edge's content position, which move events
                    // offset by finger travel.
                    touchPos = trimLeftPos;
                } else {
                    touchPos = trimRightPos;
                }

                invalidate();
                if (galleryListener != null) {
                    galleryListener.onTouchDown();
                }
                if (listener != null) {
                    listener.onTrimStart(mClipIndex, dragState == 1, dragState == 1 ? trimLeftValue : trimRightValue);
                }
                return true;
            }
        } else if (dragState > 0) {
            if (event.getAction() == 2) {
                // Total travel since the down, not since the last move, so the edge tracks the
                // finger absolutely.
                int offset = (int) (event.getX() - (float) downX);
                int leftBound = getLeftBoundTrimPos();
                int paddingLeft = getPaddingLeft();
                int rightEdge = getWidth() - getPaddingRight();
                int x = (int) event.getX();
                int total = getCount();
                if (dragState == 1) {
                    trimLeftPos = touchPos + offset;
                    // Clamp order: first the pixel gap, then the left edge is kept within [0,
                    // trimRightPos - 1].
                    if (trimRightPos - trimLeftPos < minTrimGap) trimLeftPos = trimRightPos - minTrimGap;
                    if (trimLeftPos < 0) trimLeftPos = 0; else if (trimLeftPos > trimRightPos - 1) trimLeftPos = trimRightPos - 1;
                    trimLeftValue = pixelToTime(trimLeftPos, total);
                    // A converted range under the minimum stops auto-scroll and pushes the left
                    // edge back. With the right at 1600 ms and a 500 ms minimum, a drag to 1300
                    // moves the left edge to the first pixel giving at most 1100 ms.
                    if (trimRightValue - trimLeftValue < minTrimDurationMs) {
                        autoScroller.stop();
                        adjustTrimRange(true);
                    } else {
                        // In bounded mode, either edge that overshoots its limit is pulled back,
                        // even while the left edge is dragged.
                        if (hasBoundLimits() && trimLeftPos < minLeftPos) {
                            trimLeftPos = minLeftPos;
                            trimLeftValue = pixelToTime(minLeftPos, getCount());
                        } else if (hasBoundLimits() && trimRightPos > maxRightPos) {
                            trimRightPos = maxRightPos;
                            trimRightValue = pixelToTime(maxRightPos, getCount());
                        } else {
                            autoAdjusting = false;
                            // barX is the edge in view coordinates; barEdgeX is the handle's outer
                            // left side, a full width or half a width away when centered.
                            int barX = trimLeftPos - leftBound;
                            int barEdgeX = barX;
                            if (rightTrimBar != null) {
                                int barWidth = leftTrimBar.getIntrinsicWidth();
                                if (isCenterAligned()) {
                                    barWidth /= 2;
                                }

                                barEdgeX -= barWidth;
                            }

                            // Auto-scroll starts with true when the edge reaches the right content
                            // edge while the finger moves right. It starts with false when the
                            // handle's outer side reaches the left padding while the finger moves
                            // left, and stops elsewhere.
                            if (barX >= rightEdge) {
                                if (!autoScroller.isStarted() && x > lastX) {
                                    autoScroller.startAutoScroll(true);
                                }
                            } else if (barEdgeX <= paddingLeft) {
                                if (!autoScroller.isStarted() && x < lastX) {
                                    autoScroller.startAutoScroll(false);
                                }
                            } else if (autoScroller.isStarted()) {
                                autoScroller.stop();
                            }
                        }
                    }
                } else if (dragState == 2) {
                    // Mirror of the left drag: the right edge is clamped to [trimLeftPos + 1,
                    // getMaxTrimRange()].
                    int maxRange = getMaxTrimRange();
                    trimRightPos = touchPos + offset;
                    if (trimRightPos - trimLeftPos < minTrimGap) trimRightPos = minTrimGap + trimLeftPos;
                    if (trimRightPos > maxRange) trimRightPos = maxRange; else if (trimRightPos < trimLeftPos + 1) trimRightPos = trimLeftPos + 1;
                    trimRightValue = pixelToTime(trimRightPos, total);
                    if (trimRightValue - trimLeftValue < minTrimDurationMs) {
                        autoScroller.stop();
                        adjustTrimRange(false);
                    } else {
                        if (hasBoundLimits() && trimLeftPos < minLeftPos) {
                            trimLeftPos = minLeftPos;
                            trimLeftValue = pixelToTime(minLeftPos, getCount());
                        } else if (hasBoundLimits() && trimRightPos > maxRightPos) {
                            trimRightPos = maxRightPos;
                            trimRightValue = pixelToTime(maxRightPos, getCount());
                        } else {
                            autoAdjusting = false;
                            // For the right edge the handle's outer side lies to the right, so its
                            // width is added.
                            int barX = trimRightPos - leftBound;
                            int barEdgeX = barX;
                            Drawable bar = rightTrimBar;
                            if (bar != null) {
                                int barWidth = bar.getIntrinsicWidth();
                                if (isCenterAligned()) {
                                    barWidth /= 2;
                                }
                                barEdgeX += barWidth;
                            }

                            if (barEdgeX >= rightEdge) {
                                if (!autoScroller.isStarted() && x > lastX) {
                                    autoScroller.startAutoScroll(true);
                                }
                            } else if (barX <= paddingLeft) {
                                if (!autoScroller.isStarted() && x < lastX) {
                                    autoScroller.startAutoScroll(false);
                                }
                            } else if (autoScroller.isStarted()) {
                                autoScroller.stop();
                            }
                        }
                    }
                }

                // Reported after every move, including moves whose edge was clamped or adjusted.
                if (listener != null) {
                    listener.onTrimDrag(mClipIndex, dragState == 1, dragState == 1 ? trimLeftValue : trimRightValue);
                }
                checkMaxRange();
                // Updated only after the direction tests, which compare against the previous move.
                lastX = x;
                invalidate();
                return true;
            } else if ((event.getAction() == 1 || event.getAction() == 3) && dragState > 0) {
                // Release stops auto-scroll and reports the final value. Resetting dragState ends
                // the drag, though leftDragging keeps the last side selected.
                autoScroller.stop();
                if (listener != null) {
                    listener.onTrimEnd(mClipIndex, dragState == 1, dragState == 1 ? trimLeftValue : trimRightValue);
                }
                if (galleryListener != null) {
                    this.galleryListener.onTouchUp();
                }
                dragState = 0;
                invalidate();
                return true;
            }
        }
        return false;
    }

    public void setFadeVisible(boolean visible, boolean fadeIn) {
        // Overlays are drawn only while fading is true. A fade in starts from alpha 0 and a fade
        // out from 1; dispatchDraw steps the alpha and clears fading when a fade out finishes.
        fading = visible;
        if (fadeIn) {
            fadeAlpha = 0f;
            fadeDirection = 1;
        } else {
            fadeAlpha = 1f;
            fadeDirection = -1;
        }
        invalidate();
    }

    public int getLeftBoundTrimPos() {
        // Returns the scroll position in content pixels, so a content position minus this value
        // gives a screen X. It is 0 in bounded mode, where positions are already view-relative.
        // With first visible 3, width 60 and the first child at -20, it returns 200.
        if (hasBoundLimits()) {
            return 0;
        }
        int first = getFirstVisiblePosition();
        View v0 = getChildAt(0);

        int child0Left;
        if (v0 != null) {
            child0Left = v0.getLeft();
        } else {
            child0Left = 0;
        }

        return first * childItemWidth - child0Left;
    }

    /**
     * A negative argument is recomputed the same way as getLeftBoundTrimPos without the
     * bounded-mode shortcut; the result is the left bound plus the view width.
     */
    public int getRightBoundPos(int minPos) {
        if (minPos < 0) {
            int first = getFirstVisiblePosition();
            View v0 = getChildAt(0);

            int child0Left;
            if (v0 != null) {
                child0Left = v0.getLeft();
            } else {
                child0Left = 0;
            }

            minPos = first * childItemWidth - child0Left;
        }

        return minPos + getWidth();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = getCount();
        // An empty adapter draws nothing, not even the children.
        if (count == 0) {
            return;
        }
        super.dispatchDraw(canvas);
        boolean hasDuration;
        // Clips no longer than the minimum use the disabled drawables.
        if (clipDuration > minTrimDurationMs) {
            hasDuration = true;
        } else {
            hasDuration = false;
        }
        if (fading) {
            int paddingLeft = getPaddingLeft();
            int min = getLeftBoundTrimPos();
            int max = getRightBoundPos(min);
            boolean fadeFinished;
            int alpha;
            if (fadeDirection != 0) {
                if (fadeDirection > 0) {
                    // Each frame steps the alpha 0.1 toward its target and requests another frame
                    // until the fade completes.
                    fadeAlpha += 0.1f;
                    if (fadeAlpha >= 1f) {
                        fadeAlpha = 1.0F;
                        fadeDirection = 0;
                        fadeFinished = true;
                    } else {
                        fadeFinished = false;
                    }
                } else {
                    fadeAlpha -= 0.1f;
                    if (fadeAlpha <= 0.0F) {
                        fadeAlpha = 0.0F;
                        fadeDirection = 0;
                        fading = false;
                        fadeFinished = true;
                    } else {
                        fadeFinished = false;
                    }
                }
                alpha = (int) (255 * fadeAlpha);
                // Keep redrawing until the fade animation completes
                if (!fadeFinished) {
                    invalidate();
                }
            } else {
                // With no fade running, drawables are drawn fully opaque, while masks still use
                // the stored fadeAlpha.
                fadeFinished = false;
                alpha = 255;
            }

            // Mode bit 2 draws handles, masks and content. The content drawable and edge lines
            // appear only while not playing or seeking; otherwise the needle replaces them.
            if (hasMode(2)) {
                if (canDrawHandles()) {
                    drawTrimContent(canvas, !hasDuration);
                }
                drawLeftTrimBar(canvas, hasDuration, paddingLeft, alpha, min, paint);

                drawRightTrimBar(canvas, hasDuration, paddingLeft, alpha, min, max, paint);

                if (!canDrawHandles()) {
                    drawCurTimeNeedle(canvas, count, hasDuration, alpha, min);
                } else {
                    drawTrimBarLines(canvas, min, paint);
                }
            }
            // Mode bit 1 dims outside the fixed limits and outlines them; with both bits set, both
            // layers are drawn.
            if (hasMode(1)) {
                drawMask(canvas, paint);
                drawSelectionFrame(canvas, min, paint);
            }

            // Reported once per completed fade: true after fading in, false after fading out.
            if (fadeFinished && listener != null) {
                listener.onFadeStateChanged(fadeAlpha >= 1f);
            }
        }
    }

    private void drawTrimBarLines(Canvas canvas, int scrollPos, Paint paint) {
        // Lines extend trimBarInsetPx past each edge. The thumbnail row is vertically centered
        // with height getChildWidth(); the top line sits one thickness above it and the bottom
        // line at its lower side, both shifted by 0.3 dp.
        int left = trimLeftPos - scrollPos - trimBarInsetPx;
        int right = trimRightPos - scrollPos + trimBarInsetPx;
        int top = (getHeight() - getChildWidth()) / 2 - lineThicknessPx + DimenUtils.dpToPixel(0.3F);
        int bottom = top + lineThicknessPx;
        Rect rect = new Rect(left, top, right, bottom);
        int color = getResources().getColor(R.color.color_E7AA42);
        paint.setColor(color);
        canvas.save();
        canvas.drawRect(rect, paint);
        canvas.restore();
        top = (getHeight() - getChildWidth()) / 2 + getChildWidth() - DimenUtils.dpToPixel(0.3F);
        bottom = top + lineThicknessPx;
        rect = new Rect(left, top, right, bottom);
        paint.setColor(getResources().getColor(R.color.color_E7AA42));
        canvas.save();
        canvas.drawRect(rect, paint);
        canvas.restore();
    }

    private void drawSelectionFrame(Canvas canvas, int scrollPos, Paint p) {
        // Uses minLeftPos and maxRightPos directly as view coordinates, with no scroll offset.
        // Half the stroke is inset because a stroke is centered on its path.
        int left = minLeftPos - trimBarInsetPx + lineThicknessPx / 2 + 1;
        int right = maxRightPos + trimBarInsetPx - lineThicknessPx / 2 - 1;
        int top = (getHeight() - getChildWidth()) / 2 - lineThicknessPx + DimenUtils.dpToPixel(0.3F) + lineThicknessPx / 2;
        int bottom = (getHeight() - getChildWidth()) / 2 + getChildWidth() - DimenUtils.dpToPixel(0.3F) + lineThicknessPx / 2;
        float radius = lineThicknessPx;
        RectF cardRect = new RectF(left, top, right, bottom);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(lineThicknessPx);
        p.setAntiAlias(true);

        canvas.save();
        canvas.drawRoundRect(cardRect, radius, radius, p);
        canvas.restore();
        p.reset();
    }

    public void drawCurTimeNeedle(Canvas canvas, int total, boolean hasDuration, int alpha, int scrollPos) {
        Drawable needle = this.curTimeNeedleDrawable;
        if (needle != null && hasDuration) {
            int needleWidth = needle.getIntrinsicWidth();
            // A play time that maps left of the left edge, including the initial -1, is drawn at
            // the left edge.
            int needleX = valueToX(curPlayPos, total, perChildDuration);
            if (needleX < trimLeftPos) needleX = trimLeftPos;
            needleX -= scrollPos;
            // leftBarX is reused to record where the needle was drawn.
            leftBarX = needleX - needleWidth / 2;
            int needleHeight = needle.getIntrinsicHeight();
            int needleTop = (getHeight() - needleHeight) / 2;
            canvas.save();
            canvas.translate(leftBarX, needleTop);
            needle.setBounds(0, 0, needleWidth, needleHeight);
            needle.setAlpha(alpha);
            needle.draw(canvas);
            canvas.restore();
            if (messageVisible) {
                Drawable bubbleDrawable = this.bubbleDrawable;
                int bubbleX = needleX - bubbleDrawable.getIntrinsicWidth() / 2;
                // The needle's bubble is centered on it and shows leftMessage.
                this.drawBubble(canvas, bubbleDrawable, bubbleX, this.leftMessage);
            }
        }
    }

    public void drawRightTrimBar(Canvas canvas, boolean hasDuration, int padding, int alpha, int scrollPos, int rightPos, Paint p) {
        // Drawn only when the right edge is not beyond the visible right bound; this skips the
        // mask as well.
        if (trimRightPos <= rightPos) {
            int barX = trimRightPos - scrollPos;
            int maskRight = getMaxTrimRange() - scrollPos;
            // In bounded mode an edge past maxRightPos is clamped in stored state during drawing.
            if (hasBoundLimits() && barX > maxRightPos) {
                trimRightPos = maxRightPos;
                barX = maxRightPos;
            }
            int top = (getHeight() - getChildWidth()) / 2;
            int bottom = getChildWidth() + top;
            // The mask runs from the edge, or the left padding if that is further right, plus the
            // inset, to the strip's end capped at the view's right padding.
            int maskStart = barX < padding ? padding : barX;
            if (maskRight > getRight() - padding) maskRight = getRight() - padding;
            int maskLeft = maskStart + trimBarInsetPx;
            if (maskRight > maskLeft) {
                Rect maskRect = new Rect(maskLeft, top, maskRight, bottom);
                p.setColor(maskColor);
                p.setAlpha((int) (maskAlpha * fadeAlpha));
                canvas.save();
                canvas.drawRect(maskRect, p);
                canvas.restore();
            }
            if (canDrawHandles()) {
                if (!hasMode(1)) {
                    boolean selected;
                    // Selected while dragging right or when the last grab was right.
                    if (dragState != 2 && leftDragging) {
                        selected = false;
                    } else {
                        selected = true;
                    }

                    Drawable bar;
                    if (selected) bar = rightTrimBarSelected;
                    else bar = rightTrimBar;
                    if (bar == null) return;
                    if (!hasDuration) bar = rightTrimBarDisabled;
                    int barWidth = bar.getIntrinsicWidth();
                    // The right handle starts at its edge unless centered.
                    rightBarX = isCenterAligned() ? barX - barWidth / 2 : barX;
                    getChildWidth();
                    // Spans from the top edge line to the bottom one: row height plus two line
                    // thicknesses, less 0.3 dp at each end.
                    int barTop = (getHeight() - getChildWidth()) / 2 - lineThicknessPx + DimenUtils.dpToPixel(0.3F);
                    canvas.save();
                    canvas.translate(rightBarX, barTop);
                    bar.setBounds(0, 0, barWidth,
                            getChildWidth() + lineThicknessPx * 2 - DimenUtils.dpToPixel(0.3F) * 2);
                    bar.setAlpha(alpha);
                    bar.draw(canvas);
                    canvas.restore();
                    if (selected && messageVisible) {
                        Drawable bubble = this.bubbleDrawable;
                        // The bubble is centered over the handle.
                        drawBubble(canvas, bubble, rightBarX - (bubble.getIntrinsicWidth() - barWidth) / 2, this.rightMessage);
                    }
                }
            }
        }
    }

    private void drawMask(Canvas canvas, Paint p) {
        int top = (getHeight() - getChildWidth()) / 2;
        int bottom = top + getChildWidth();
        // Masks the areas left of minLeftPos and right of maxRightPos, both in view coordinates.
        Rect left = new Rect(0, top, minLeftPos, bottom);
        Rect right = new Rect(maxRightPos, top, getRight(), bottom);
        p.setColor(maskColor);
        p.setAlpha((int) (maskAlpha * fadeAlpha));
        canvas.save();
        canvas.drawRect(left, p);
        canvas.drawRect(right, p);
        canvas.restore();
    }

    private void drawLeftTrimBar(Canvas canvas, boolean hasDuration, int padding, int alpha, int scrollPos, Paint paint) {
        // Once the left edge scrolls out of view, neither its mask nor its handle is drawn.
        if (trimLeftPos < scrollPos) {
            return;
        }
        int barX = trimLeftPos - scrollPos;
        // An edge left of minLeftPos is clamped in stored state during drawing; with the default
        // minLeftPos of 0 this never triggers.
        if (barX < minLeftPos) {
            trimLeftPos = minLeftPos;
            barX = minLeftPos;
        }

        int top = (getHeight() - getChildWidth()) / 2;
        int bottom = getChildWidth() + top;
        // A negative scroll position moves the mask's start right, so it does not cover space
        // before the strip.
        if (scrollPos < 0 && padding < Math.abs(scrollPos)) {
            padding = Math.abs(scrollPos);
        }
        // The mask ends two insets left of the edge, leaving room for the handle.
        int maskRight = barX - trimBarInsetPx * 2;
        if (maskRight > padding) {
            Rect maskRect = new Rect(padding, top, maskRight, bottom);
            paint.setColor(maskColor);
            paint.setAlpha((int) (maskAlpha * fadeAlpha));
            canvas.save();
            canvas.drawRect(maskRect, paint);
            canvas.restore();
        }

        if (!canDrawHandles()) {
            return;
        }
        boolean selected;
        // Selected while dragging left or when the last grab was left.
        if (dragState != 1 && !leftDragging) {
            selected = false;
        } else {
            selected = true;
        }

        Drawable bar;
        if (selected) bar = leftTrimBarSelected;
        else bar = leftTrimBar;
        if (bar == null) return;
        if (!hasDuration) bar = leftTrimBarDisabled;
        int barWidth = bar.getIntrinsicWidth();
        // Uncentered, the left handle lies wholly left of its edge, mirroring the right handle.
        if (isCenterAligned()) {
            leftBarX = barX - barWidth / 2;
        } else {
            leftBarX = barX - barWidth;
        }

        getChildWidth();
        int barTop = (getHeight() - getChildWidth()) / 2 - lineThicknessPx + DimenUtils.dpToPixel(0.3F);
        canvas.save();
        canvas.translate(leftBarX, barTop);
        bar.setBounds(0, 0, barWidth,
                getChildWidth() + lineThicknessPx * 2 - DimenUtils.dpToPixel(0.3F) * 2);
        bar.setAlpha(alpha);
        bar.draw(canvas);
        canvas.restore();

        if (selected && messageVisible) {
            Drawable bubble = bubbleDrawable;
            drawBubble(canvas, bubble, leftBarX - (bubble.getIntrinsicWidth() - barWidth) / 2, leftMessage);
        }
    }

    private void drawBubble(Canvas canvas, Drawable bubble, float x, String text) {
        if (bubble == null) {
            return;
        }
        // The bubble sits 3 dp below the top. Text is 12 dp and centered by measured width: a 130
        // px bubble with 50 px text starts the text at x + 40.
        int topOffset = DimenUtils.dpToPixel(3.0f);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DimenUtils.dpToPixel(12.0F));
        mTextPaint.setColor(getResources().getColor(bubbleTextColor));
        canvas.save();
        canvas.translate(x, 0.0F);
        bubble.setBounds(0, topOffset, bubble.getIntrinsicWidth(), bubble.getIntrinsicHeight() + topOffset);
        bubble.draw(canvas);
        canvas.restore();
        canvas.save();
        canvas.drawText(text, x + (bubble.getIntrinsicWidth() - mTextPaint.measureText(text)) / 2.0F,
                bubble.getIntrinsicHeight() * 11 / 13.0F - DimenUtils.dpToPixel(12.0F) / 2.0F,
                mTextPaint);
        canvas.restore();
    }

    private void drawTrimContent(Canvas canvas, boolean disabled) {
        int left = this.getLeftBoundTrimPos();
        int right = this.getRightBoundPos(left);
        canvas.save();
        Drawable drawable = disabled ? trimContentDisabledDrawable : trimContentDrawable;
        // Four cases by whether each edge lies inside the visible [left, right] span. With left
        // 200, a view width of 400 and trim 250..500, both edges are inside, so the drawable
        // starts 50 px in and is 250 px wide.
        if (trimLeftPos < left && trimRightPos > right) {
            // When both edges lie outside, the drawable covers the whole view width and is placed
            // by its own intrinsic height rather than the row height.
            canvas.translate(0.0F, (this.getHeight() - drawable.getIntrinsicHeight()) / 2);
            drawable.setBounds(0, 0, right - left, drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        } else if (trimLeftPos >= left && trimRightPos <= right) {
            int width;
            int offsetX;
            if (isCenterAligned()) {
                width = trimRightPos - trimLeftPos;
                offsetX = trimLeftPos - left;
            } else {
                width = trimRightPos - trimLeftPos;
                offsetX = trimLeftPos - left;
            }

            int childWidth = this.getChildWidth();
            canvas.translate(offsetX, (this.getHeight() - childWidth) / 2);
            drawable.setBounds(0, 0, width, childWidth);
            drawable.draw(canvas);
        } else if (trimLeftPos < left && trimRightPos <= right) {
            // With the left edge off-screen, the drawable starts at 0 and ends at the right edge's
            // content position minus the bound, unless centered.
            int width = isCenterAligned() ? trimRightPos - trimLeftPos : trimRightPos - left;
            int childWidth = this.getChildWidth();
            canvas.translate(0.0F, (this.getHeight() - childWidth) / 2);
            drawable.setBounds(0, 0, width, childWidth);
            drawable.draw(canvas);
        } else if (trimLeftPos >= left && trimRightPos > right) {
            int width;
            int offsetX;
            if (isCenterAligned()) {
                width = trimRightPos - trimLeftPos;
                offsetX = trimLeftPos - left;
            } else {
                width = trimRightPos - left;
                offsetX = trimLeftPos - left;
            }

            int childWidth = this.getChildWidth();
            canvas.translate(offsetX, (this.getHeight() - childWidth) / 2);
            drawable.setBounds(0, 0, width, childWidth);
            drawable.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listener sees keys first; any it consumes never reach the gallery.
        return this.listener != null && this.listener.onTrimKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.listener != null && this.listener.onTrimKeyUp(keyCode, event) ? true : super.onKeyUp(keyCode, event);
    }

    private void adjustChildPositions(boolean notify) {
        // Applies only when this view sits inside another VeGallery. Siblings before and after it
        // are shifted so they stay flush with this gallery's first and last child bounds, widened
        // by parentViewOffset.
        View parent = (View) getParent();
        if (parent != null && parent instanceof VeGallery) {
            VeGallery gallery = (VeGallery) parent;
            int childPosition = gallery.getChildPosition(this);
            int leftMost = getChildLeftMostBounds() - parentViewOffset;
            int childCount = gallery.getChildCount();
            int rightMost = getChildRightMostBounds() + parentViewOffset;
            if (childPosition > 0) {
                View prevChild = gallery.getChildAt(childPosition - 1);
                if (prevChild != null) {
                    int prevRight = prevChild.getRight();
                    // Earlier siblings all move by leftMost - prevRight, so the previous sibling's
                    // right side meets leftMost. For example, leftMost 30 with prevRight 0 shifts
                    // them by 30.
                    if (leftMost > 0 || leftMost < 0 && prevRight > 0) {
                        for (int i = 0; i < childPosition; i++) {
                            View child = gallery.getChildAt(i);
                            if (child != null) {
                                int oldLeft = child.getLeft();
                                child.offsetLeftAndRight(leftMost - prevRight);
                                int newLeft = child.getLeft();
                                if (notify && galleryListener != null) {
                                    galleryListener.onChildOffsetChanged(child, oldLeft, newLeft, 1);
                                }
                            }
                        }
                    }
                }
            }
            if (childPosition < childCount - 1) {
                int i = childPosition + 1;
                View nextChild = gallery.getChildAt(i);
                if (nextChild != null) {
                    int nextLeft = nextChild.getLeft();
                    int contentRight = gallery.getWidth() - gallery.getPaddingRight();
                    // Later siblings move by rightMost - nextLeft when this gallery's right bound
                    // falls short of, or overhangs, the parent's content edge while the next
                    // sibling starts inside it.
                    if (rightMost < contentRight || rightMost > contentRight && nextLeft < contentRight) {
                        for (; i < childCount; i++) {
                            View child = gallery.getChildAt(i);
                            if (child != null) {
                                int oldLeft = child.getLeft();
                                child.offsetLeftAndRight(rightMost - nextLeft);
                                int newLeft = child.getLeft();
                                if (notify && galleryListener != null) {
                                    galleryListener.onChildOffsetChanged(child, oldLeft, newLeft, 1);
                                }
                            }
                        }
                    }
                }
            }

            // The parent relays and refreshes its children once after both shifts.
            gallery.relayoutChildren();
            gallery.refreshChildren();
        }
    }

    @Override
    protected void onScrollStopped(int pendingSelection) {
        // Siblings are realigned after scrolling settles, without per-child notifications, and
        // pending tap state is cleared.
        adjustChildPositions(false);
        needsRelease = false;
        pendingClickChild = -1;
    }

    public void setParentViewOffset(int offset) {
        parentViewOffset = offset;
    }

    public void setMinLeftPos(int pos) {
        minLeftPos = pos;
    }

    public void setMaxRightPos(int pos) {
        maxRightPos = pos;
    }

    private boolean hasBoundLimits() {
        // Bounded mode needs both limits positive; zero in either turns off every clamp and offset
        // correction tied to it.
        return minLeftPos > 0 && maxRightPos > 0;
    }

    public int getChildLeftMostBounds() {
        View firstChild = getChildAt(0);
        return firstChild != null ? firstChild.getLeft() : 0;
    }

    public int getChildRightMostBounds() {
        // With no children, getChildAt(-1) returns null, so this returns 0.
        View lastChild = getChildAt(getChildCount() - 1);
        return lastChild != null ? lastChild.getRight() : 0;
    }

    @Override
    protected boolean onSingleTapUp(MotionEvent event) {
        // A pending release consumes the tap and reports it instead of any click.
        if (needsRelease) {
            needsRelease = false;
            if (galleryListener != null) {
                galleryListener.onTapRelease();
            }
            return true;
        }
        if (pendingClickChild >= 0) {
            View parent = (View) getParent();
            if (parent instanceof VeGallery) {
                VeGallery gallery = (VeGallery) parent;
                SpinnerAdapter adapter = gallery.getAdapter();
                View child = gallery.getChildAt(pendingClickChild);
                // The child index becomes an adapter position by adding the parent's first visible
                // position. The tap is consumed even when the parent is not a VeGallery.
                int position = pendingClickChild + gallery.getFirstVisiblePosition();
                if (adapter != null) {
                    gallery.performChildClick(child, position, adapter.getItemId(position));
                }
            }
            return true;
        }
        return super.onSingleTapUp(event);
    }

    public int getCurPlayPos() {
        return curPlayPos;
    }

    public void setCurPlayPos(int time) {
        curPlayPos = time;
        // postInvalidate allows this to be called off the UI thread.
        postInvalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean canDrawHandles() {
        // One switch for both touch routing and drawing: playback or an active seek hides the
        // handles and shows the needle.
        return !isPlaying() && !isSeeking;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        postInvalidate();
    }

    public void setmDrawableTrimContent(Drawable drawable) {
        trimContentDrawable = drawable;
    }

    public boolean isCenterAligned() {
        return centerAlign;
    }

    public void setCenterAlign(boolean centerAlign) {
        this.centerAlign = centerAlign;
    }

    public void setLeftDraging(boolean dragging) {
        leftDragging = dragging;
    }

    public void setDrawableCurTimeNeedle(Drawable drawable) {
        this.curTimeNeedleDrawable = drawable;
    }

    public void setmDrawableLeftTrimBarDis(Drawable drawable) {
        this.leftTrimBarDisabled = drawable;
    }

    public void setmDrawableRightTrimBarDis(Drawable drawable) {
        this.rightTrimBarDisabled = drawable;
    }

    public void setmDrawableTrimContentDis(Drawable drawable) {
        this.trimContentDisabledDrawable = drawable;
    }

    public void setMbDragSatus(int state) {
        // Setting 1 or 2 makes later move events drag that edge without a down landing on a
        // handle.
        this.dragState = state;
    }

    public void setLeftMessage(String message) {
        this.leftMessage = message;
    }

    public void setRightMessage(String message) {
        this.rightMessage = message;
    }

    public void setSplitMessage(String message) {
        // Writes the same field as setLeftMessage, which the needle and the left handle bubbles
        // both show.
        this.leftMessage = message;
    }

    public boolean isDragging() {
        // Also true after a left drag has ended, since leftDragging keeps the last side.
        return dragState == 1 || leftDragging;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean hasMode(int modeMask) {
        // Tests bits: mode 3 reports both 1 and 2.
        return (modeMask & mode) != 0;
    }

    @Override
    protected int getLeftPaddingValue() {
        // Mode 1 removes the base gallery's left padding, so the strip starts at the view's left
        // side.
        if (hasMode(1)) {
            return 0;
        }
        return super.getLeftPaddingValue();
    }

    /**
     * Trim callbacks carry the index from setClipIndex and the moved edge's value in ms, with
     * isLeft true for the left edge. Seek callbacks carry the clamped play time.
     */
    public interface OnTrimGalleryListener {
        void onTrimDrag(int clipIndex, boolean isLeft, int value);

        void onFadeStateChanged(boolean visible);

        void onTrimStart(int clipIndex, boolean isLeft, int value);

        void onTrimEnd(int clipIndex, boolean isLeft, int value);

        boolean onMaxRangeReached();

        void onSeekStart(int time);

        void onSeekMove(int time);

        void onSeekEnd(int time);

        boolean onTrimKeyDown(int keyCode, KeyEvent event);

        boolean onTrimKeyUp(int keyCode, KeyEvent event);
    }

    /**
     * A Runnable posted on this view's queue: the first step runs 500 ms after start, then every
     * 50 ms while scrolling stays true.
     */
    private class TrimAutoScroller implements Runnable {
        private boolean scrollLeft = false;
        private boolean scrolling = false;

        public TrimAutoScroller() {
        }

        private void removeScrollCallbacks() {
            VeAdvanceTrimGallery.this.removeCallbacks(this);
        }

        public void startAutoScroll(boolean left) {
            // The base gallery's scroll switch blocks starting.
            if (VeAdvanceTrimGallery.this.isScrollDisabled()) {
                return;
            }
            // A restart happens only on a direction change or from idle. The pending post is
            // removed first so only one chain runs.
            if (left != scrollLeft || !scrolling) {

                scrollLeft = left;
                removeScrollCallbacks();
                scrolling = true;
                VeAdvanceTrimGallery.this.postDelayed(this, 500L);
            }
        }

        public boolean isStarted() {
            return scrolling;
        }

        public void stop() {
            if (scrolling) {
                scrolling = false;
                VeAdvanceTrimGallery.this.removeCallbacks(this);
            }

        }

        @Override
        public void run() {
            int count = VeAdvanceTrimGallery.this.getCount();
            // scrollByDistance returns the distance actually scrolled; 0 means the strip cannot
            // move further, which stops the scroller.
            int dist = scrollLeft ? VeAdvanceTrimGallery.this.scrollByDistance(-10) : VeAdvanceTrimGallery.this.scrollByDistance(10);
            if (dist != 0) {
                // The negated distance moves the dragged edge and touchPos together, so the edge
                // follows the content under a still finger and the next move's touchPos plus
                // offset stays consistent.
                dist = -dist;
                if (dragState == 1) {
                    trimLeftPos += dist;
                    touchPos += dist;
                    // When an edge is clamped, touchPos is corrected by the same amount and
                    // scrolling stops.
                    if (trimLeftPos < 0) {
                        touchPos += -trimLeftPos;
                        trimLeftPos = 0;
                        stop();
                    } else if (trimLeftPos > trimRightPos - 1) {
                        touchPos += trimRightPos - 1 - trimLeftPos;
                        trimLeftPos = trimRightPos - 1;
                        stop();
                    }

                    trimLeftValue = pixelToTime(trimLeftPos, count);
                } else {
                    int maxRight = VeAdvanceTrimGallery.this.getMaxTrimRange();
                    trimRightPos += dist;
                    touchPos += dist;
                    if (trimRightPos > maxRight) {
                        touchPos += maxRight - trimRightPos;
                        trimRightPos = maxRight;
                        this.stop();
                    } else if (trimRightPos < trimLeftPos + 1) {
                        touchPos += trimLeftPos + 1 - trimRightPos;
                        trimRightPos = trimLeftPos + 1;
                        stop();
                    }

                    trimRightValue = pixelToTime(trimRightPos, count);
                }

                // A too-short range stops scrolling and pushes the edge back; touchPos follows the
                // shift, e.g. an edge moved from 300 to 280 lowers touchPos by 20.
                boolean tooShort = trimRightValue - trimLeftValue < minTrimDurationMs;
                if (tooShort) {
                    stop();
                    int posBefore = dragState == 1 ? trimLeftPos : trimRightPos;
                    adjustTrimRange(dragState == 1);
                    int posShift;
                    if (dragState == 1) {
                        posShift = trimLeftPos;
                    } else {
                        posShift = trimRightPos;
                    }

                    posShift -= posBefore;
                    touchPos += posShift;
                } else {
                    autoAdjusting = false;
                }

                if (listener != null) {
                    listener.onTrimDrag(mClipIndex, dragState == 1, dragState == 1 ? trimLeftValue : trimRightValue);
                }
            } else {
                stop();
            }
            // A stop during this step, from clamping, a short range or no movement, ends the
            // repost chain.
            if (scrolling) {
                VeAdvanceTrimGallery.this.postDelayed(this, 50L);
            }
        }
    }
}
