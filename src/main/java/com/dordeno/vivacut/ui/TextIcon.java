/*
 * A View that draws a small icon. It shows a bitmap centered in the view if one is set and not
 * recycled; otherwise it draws an outline chosen by shape, then the first character of its text
 * centered over it. Colors switch between the selected and unselected values according to the
 * selected state on every draw. The paints are created lazily on the first draw, using the stroke
 * width and text size read from XML. setBitmap and setText store their value and invalidate.
 */
package com.dordeno.vivacut.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TextIcon extends View {

    private CharSequence mText;
    private Bitmap mIcon;
    private int unselectedColor;
    private int selectedColor;
    private int strokeWidth;
    /**
     * A value of 0 selects the circle outline in onDraw.
     */
    private int shape;
    private float textSize;

    private Paint mPaint;
    private Paint mTextPaint;
    private float textBaselineY;

    public TextIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {
        // Missing attributes fall back to cyan for both colors and to 2 px for both stroke width
        // and text size.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextIcon);
        shape = a.getInt(R.styleable.TextIcon_shape, 0);
        unselectedColor = a.getColor(R.styleable.TextIcon_unSelectIconColor, Color.CYAN);
        selectedColor = a.getColor(R.styleable.TextIcon_selectIconColor, Color.CYAN);
        strokeWidth = a.getDimensionPixelSize(R.styleable.TextIcon_strokeWidth, 2);
        textSize = a.getDimensionPixelSize(R.styleable.TextIcon_textSize, 2);
        mText = a.getText(R.styleable.TextIcon_text);
        a.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updatePaint();

        // Once a bitmap is drawn the method returns early, so neither the outline nor the text
        // appears over it.
        if (drawBitmapIcon(canvas)){
            //绘制了bitmap就不再绘制矢量图标
            return;
        }
        if (shape == 0) {
            drawCircleIcon(canvas);
        } else if (shape == 1) {
            drawSquareIcon(canvas);
        }
        drawText(canvas);
    }


    public void setBitmap(Bitmap bitmap){
        mIcon = bitmap;
        invalidate();
    }

    public void recycleIcon(){
        // The reference is cleared only when a live bitmap was recycled. No invalidate happens
        // here, so the outline and text appear only at the next draw.
        if(mIcon != null && !mIcon.isRecycled()){
            mIcon.recycle();
            mIcon = null;
        }
    }

    private void updatePaint() {
        // The paint is built once, so the stroke width is fixed at that point, while the color is
        // reapplied on each draw from the selected state.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStyle(Paint.Style.STROKE);
        }
        mPaint.setColor(isSelected() ? selectedColor : unselectedColor);
    }

    private void updateTextPaint() {
        if (mTextPaint == null) {
            mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(textSize);
        }
        mTextPaint.setColor(isSelected() ? selectedColor : unselectedColor);
    }

    private void drawCircleIcon(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // The radius is the smaller half of the padded width or height, minus the stroke width.
        // For example, 100x80 with 10 px padding on every side and stroke 2 gives min(40, 30) - 2
        // = 28, centered on the whole view at (50, 40).
        int radius = Math.min((width - horizontalPadding)/2, (height - verticalPadding)/2) - strokeWidth;
        canvas.drawCircle(width >> 1, height >> 1, radius, mPaint);
    }

    private void drawSquareIcon(Canvas canvas) {

    }

    private boolean drawBitmapIcon(Canvas canvas){
        if (mIcon == null || mIcon.isRecycled()){
            return false;
        }
        // Subtraction binds tighter than the shift, so this is (viewWidth - bitmapWidth) / 2; for
        // example, (100 - 40) >> 1 = 30.
        int left = getWidth() - mIcon.getWidth() >> 1;
        int top = getHeight() - mIcon.getHeight() >> 1;
        canvas.drawBitmap(mIcon, left, top, mPaint);
        return true;
    }

    private void drawText(Canvas canvas) {
        if (mText == null || mText.length() == 0) {
            return;
        }
        updateTextPaint();
        textBaselineY = measureBaseline(mTextPaint);
        // Only the first character (range 0 to 1) is drawn, centered horizontally because the text
        // paint aligns to center.
        canvas.drawText(mText, 0, 1, getWidth() / 2, textBaselineY, mTextPaint);
    }

    /**
     * Returns the baseline that centers the text vertically. Since ascent is negative, the result
     * is height/2 - (ascent + descent)/2; for example, height 100, ascent -30 and descent 10 give
     * 50 + 20 - 10 = 60, placing the glyphs between 30 and 70.
     */
    public  float measureBaseline(Paint mPaint) {
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        return getHeight() / 2
                + Math.abs(fontMetrics.descent - fontMetrics.ascent) / 2.0f
                - fontMetrics.descent ;
    }

    public void setText(CharSequence text) {
        mText = text;
        invalidate();
    }
}
