/*
 * Keeps an editable, rotatable rectangle drawn over a host View. The rectangle is stored in source
 * units in mCropRect, mapped through the image matrix mMatrix into view coordinates as mDrawRect,
 * and drawn rotated by mRotation about its own centre through mTransformMatrix. Touch handling has
 * two steps: getTouchHandle turns a point into an integer handle code (1 none, 64 move, 32 rotate,
 * 2048 flip, 128/512/1024/256 edge stretch, or edge bit flags), and handleMove applies the move,
 * rotation, stretch or scale for that code and reports it to a ScaleRotateCallback. setup, then
 * invalidate, must run before draw or any touch method, because those read mDrawRect.
 */
package com.dordeno.vivacut.editor.widget.scalerotate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;
import com.dordeno.jallarix.common.LogUtils;

public class ScaleRotateView2 {
    private static final String TAG = "b";
    /**
     * Hit tolerance of 40 dp in pixels around edges and handles, for example 120 px at density 3.
     * Being static, it is computed once when the class loads.
     */
    private static final float mTouchSlop = DimenUtils.dpToPx(40.0F);

    // ============================================================================================
    // Enums
    // ============================================================================================
    public enum TouchMode {
        /**
         * Apart from None, the shown code never tells these values apart: updatePaintColors and
         * the colour setters only test whether the mode is None.
         */
        None,
        Move,
        Grow,
        Pointer_Grow,
        Rotate,
        FLIP,
        LeftStretch,
        BottomStretch,
        RightStretch,
        TopStretch,

    }

    /**
     * Width-to-height ratio that scaleCrop uses to derive vertical growth from horizontal growth.
     * Set by setRatio and recomputed by adjustRectByEdge after a stretch.
     */
    private float mRatio = 1f;
    private boolean mUseAltCorner = false;
    private boolean isAnimOn = false;
    private Drawable mBottomDrawable;
    private Drawable mTopRightDrawable;
    private Drawable mTopDrawable;
    private Drawable mStretchDrawable;
    private Drawable mLeftStretchDrawable = null;
    private Drawable mRightStretchDrawable = null;
    private boolean isVerFlip = false;
    private boolean isHorFlip = false;
    private boolean mFlipEnabled = false;
    /**
     * Written by setTouchEnabled without inversion. When true, drawOutline skips all handle icons
     * and getTouchHandle never returns the rotate code 32.
     */
    private boolean mLocked = false;
    /**
     * When true, moveCrop drops any offset that would carry mCropRect outside the view's width and
     * height.
     */
    private boolean mBoundsCheck = false;
    private Drawable mRotateDrawable = null;
    /**
     * When true, handleMove clamps a move so the rectangle's centre stays at least 10 px inside
     * the measured view.
     */
    private boolean mBoundsLimit = false;
    private boolean mTopRightEnabled = true;
    private boolean mTopEnabled = false;
    private boolean mEdgeFlipEnabled = true;

    // ============================================================================================
    // Enums
    // ============================================================================================
    public enum AnchorMode {
        /**
         * applyScale keeps the top edge fixed for Top, grows both sides for Center, and keeps the
         * bottom edge fixed for every other value.
         */
        Top,
        Bottom,
        Right,
        Left,
        Center,
    }

    // ============================================================================================
    // Interfaces
    // ============================================================================================
    public interface OperationListener {
        /**
         * handleMove calls this with the rectangle's centre after each move. The returned id
         * becomes mLastPointerId, where -1 means no handle and 0, 1 and 2 choose which axes snap.
         */
        int getHandleAt(int x, int y);

        /**
         * Called by handleMove when the centre enters a different handle or leaves all handles;
         * the snap accumulators are cleared at the same time.
         */
        void onHandleDown(int x, int y);

        void onRotateTap();

        void onTopRightTap();

        void onTopTap();

        /**
         * notifyHandleHit passes true exactly when one, and only one, of the horizontal and
         * vertical flips is set.
         */
        void onFlip(boolean vertical);

        /**
         * True while a move drag runs in handleMove; false from onTouchUp.
         */
        void setDragging(boolean dragging);
    }

    // ============================================================================================
    // Member
    // ============================================================================================
    private int mLastActionType;
    /**
     * Set through setKeepRatio. When true, getTouchHandle skips the edge codes, and
     * rotateWithTouch also resizes the rectangle while rotating it.
     */
    private boolean mFreeCrop;
    /**
     * Degrees about the centre of mDrawRect, positive clockwise on screen as with Android's
     * Matrix. No range is enforced, so free-crop rotation can pass 360 and keep counting whole
     * turns.
     */
    private float mRotation = 0f;
    /**
     * Rebuilt by invalidate and adjustRectByEdge. draw concatenates it onto the canvas, and
     * getDisplayRec and getInvalidateRect map through it.
     */
    private Matrix mTransformMatrix = new Matrix();
    private int mAlpha = 255;

    private boolean mStretchEnabled;
    // old stuff
    private RectF mDrawRect;
    /**
     * Held by reference: setup, setCropRect and onCropRectChanged store the caller's RectF, and
     * the edit methods change it in place with set and offset, so the caller's object changes too.
     */
    private RectF mCropRect;
    /**
     * A copy of the image matrix taken in setup. It maps mCropRect into view pixels; if it is
     * null, mapRectByMatrix returns a plain copy.
     */
    private Matrix mMatrix;
    private BitmapDrawable mBitmapDrawable;
    private View mView;
    private Paint mOutlinePaint;
    private Paint mOutlineStrokePaint;
    private Paint mFillPaint;

    private Drawable mCornerDrawable;
    private Drawable mAnimCornerDrawable;
    private OperationListener mOperationListener;
    private ScaleRotateCallback mCallback;

    /**
     * Raw per-event delta last passed to handleMove, before conversion to source units.
     * rotateWithTouch reads it as the drag delta.
     */
    final private float[] mTouchPoint = new float[]{0, 0};

    private boolean mEditable;
    private int mOutlineStrokeColor;
    private int mHighlightColor;
    /**
     * The max and min sizes are static, so every instance shares them and the last constructor or
     * setRatio call wins.
     */
    private static float mMaxWidth;
    private static float mMaxHeight;
    /**
     * Set to 0.5% of the view size by setRatio. Until then they are zero, so the shrink guard in
     * applyScale and adjustEdge never trips.
     */
    private static float mMinWidth;
    private static float mMinHeight;

    /**
     * Null until init runs; the first setTouchMode(None) therefore counts as a change.
     */
    private TouchMode mTouchMode;
    private AnchorMode mAnchor = AnchorMode.Center;

    // ============================================================================================
    // Handles
    // ============================================================================================
    private int mHandleHalfWidth;
    /**
     * Half the size of every handle icon and of the hit boxes in isTouchOnHandle. Taken from the
     * bottom drawable in setBottomDrawables; zero before that.
     */
    private int mHandleHalfHeight;
    private int mRotateHalfWidth;
    private int mRotateHalfHeight;

    // OLD
    private boolean mShowOutline = true;
    private boolean mShowFill = true;
    private Path mOutlinePath = new Path();

    /**
     * The idle fill uses mFillColor and any non-None touch mode uses mFillColorActive; see
     * updatePaintColors.
     */
    private int mFillColor = 0x66000000;
    private int mFillColorActive = 0x66A5A5A5;
    /**
     * Corner radius for the rounded outline path; 0 gives square corners.
     */
    private int mOutlineEllipse = 0;
    /**
     * Pixels added outward on every side of mDrawRect for the outline, the hit tests and the
     * callback rectangle.
     */
    private int mPadding = 0;

    // ============================================================================================
    // Construtors
    // ============================================================================================
    public ScaleRotateView2(View view) {
        mView = view;

        // The maximum size is three times the view size, doubled on screens with density 1.5 or
        // more. For example, a 1080 px wide view at density 3 gives 6480. A view not yet laid out
        // reports width 0, which gives 0.
        float scale = 1;
        if (DimenUtils.getDensity() >= 1.5f){
            scale = 2;
        }
        mMaxWidth = view.getWidth() * scale * 3;
        mMaxHeight = view.getHeight() * scale * 3;

        mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutlineStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    // ============================================================================================
    // Public
    // ============================================================================================
    public void setup(Matrix imageMatrix, RectF cropRect, boolean hideCenterControls) {
        // init resets the paints and the touch mode before any geometry is stored. mDrawRect is
        // not computed here, so call invalidate before drawing or hit testing.
        init();
        // The image matrix is copied, so later changes to the caller's matrix have no effect until
        // setup runs again.
        mMatrix = new Matrix(imageMatrix);
        mRotation = 0f;
        mTransformMatrix = new Matrix();
        mCropRect = cropRect;
    }
    public void setCropRect(RectF rect){
        mCropRect = rect;
    }

    private void init() {
        // outline
        mOutlineStrokeColor = 0xFFA0CE00;
        mHighlightColor = Color.WHITE;
        mOutlinePaint.setStrokeWidth(DimenUtils.dpToPx(2.0F));
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setColor(mOutlineStrokeColor);
        mOutlineStrokePaint.setStrokeWidth(DimenUtils.dpToPx(2.0F));
        mOutlineStrokePaint.setStyle(Paint.Style.STROKE);
        mOutlineStrokePaint.setColor(mOutlineStrokeColor);

        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(mFillColor);

        // mTouchMode is still null on the first call, so this always counts as a change: the
        // colours are applied and the view is redrawn.
        setTouchMode(TouchMode.None);
    }

    public void invalidate() {
        // mDrawRect is recomputed from scratch on every call, so direct edits to mDrawRect last
        // only until the next invalidate.
        mDrawRect = getTransformedCropRect();
        float x = mDrawRect.centerX(), y = mDrawRect.centerY();

        // The rotation is built about the rectangle's centre: move it to the origin, rotate, move
        // it back. With centre (100,50) and 90°, the point (150,50) becomes (50,0), then (0,50),
        // then (100,100).
        mTransformMatrix.reset();
        mTransformMatrix.postTranslate(-x, -y);
        mTransformMatrix.postRotate(mRotation);
        mTransformMatrix.postTranslate(x, y);
    }

    /**
     * Called after adjustEdge has moved one edge of mCropRect. It keeps the new width and height,
     * but shifts the centre by half the edge change along the rotated axis, so the opposite edge
     * stays still on screen. If mDrawRect does not exist yet, it only runs invalidate.
     */
    public void adjustRectByEdge(int handle) {
        if (mDrawRect == null) {
            invalidate();
            return;
        }
        float rotatecenterx = mDrawRect.centerX();
        float rotatecentery = mDrawRect.centerY();
        // mCropRect already holds the stretched size while mDrawRect still holds the previous
        // frame; the edge differences below come from comparing the two.
        float targetW = mCropRect.width();
        float targetH = mCropRect.height();

        double moveDelta = 0.0;

        // Right edge. If right grew by 20, moveDelta is 10: at 0° the centre moves 10 right, and
        // at 90° it moves 10 down, since cos 90° is 0 and sin 90° is 1.
        if (handle == 512) {
            moveDelta = (mCropRect.right - mDrawRect.right) / 2;
            rotatecenterx = (float) (rotatecenterx + moveDelta * Math.cos(Math.toRadians(mRotation)));
            rotatecentery = (float) (rotatecentery + moveDelta * Math.sin(Math.toRadians(mRotation)));
        } else if (handle == 128) {
            // Left edge, with the sign flipped so that a left edge moved out by 20 gives moveDelta
            // 10 and the centre moves 10 toward the left along the rotated x axis.
            moveDelta = -(mCropRect.left - mDrawRect.left) / 2;
            rotatecenterx = (float) (rotatecenterx - moveDelta * Math.cos(Math.toRadians(mRotation)));
            rotatecentery = (float) (rotatecentery - moveDelta * Math.sin(Math.toRadians(mRotation)));
        } else if (handle == 1024) {
            // Top edge. At 0°, raising the top by 20 moves the centre up by 10; the sine and
            // cosine terms follow the rotated y axis.
            moveDelta = -(mCropRect.top - mDrawRect.top) / 2;
            rotatecenterx = (float) (rotatecenterx + moveDelta * Math.sin(Math.toRadians(mRotation)));
            rotatecentery = (float) (rotatecentery - moveDelta * Math.cos(Math.toRadians(mRotation)));
        } else {
            // Any handle other than 512, 128 or 1024 is treated as the bottom edge.
            moveDelta = (mCropRect.bottom - mDrawRect.bottom) / 2;
            rotatecenterx = (float) (rotatecenterx - moveDelta * Math.sin(Math.toRadians(mRotation)));
            rotatecentery = (float) (rotatecentery + moveDelta * Math.cos(Math.toRadians(mRotation)));
        }
        float left = rotatecenterx - 0.5f * targetW;
        float right = rotatecenterx + 0.5f * targetW;
        float top = rotatecentery - 0.5f * targetH;
        float bottom = rotatecentery + 0.5f * targetH;

        mDrawRect.set(left, top, right, bottom);

        // mCropRect takes the recomputed rectangle directly, and the ratio follows the new shape.
        // A zero height leaves mRatio unchanged, which avoids division by zero.
        mCropRect.set(mDrawRect);
        if (mCropRect.height() > 0) {
            mRatio = mCropRect.width() / mCropRect.height();
        }
        // The transform is rebuilt about the new centre here rather than by calling invalidate,
        // which would map mCropRect through mMatrix again.
        mTransformMatrix.reset();
        mTransformMatrix.postTranslate(-rotatecenterx, -rotatecentery);
        mTransformMatrix.postRotate(mRotation);
        mTransformMatrix.postTranslate(rotatecenterx, rotatecentery);
    }

    protected RectF getTransformedCropRect() {
        return mapRectByMatrix(mMatrix, mCropRect);
    }

    /**
     * Works on a copy, so supportRect is never changed; a null matrix returns the copy unmapped.
     */
    protected RectF mapRectByMatrix(Matrix matrix, RectF supportRect) {
        LogUtils.i("TAG",
                "getDisplayRect1 supportRect:" + supportRect);
        RectF r = new RectF(supportRect);
        if (matrix != null) {
            matrix.mapRect(r);
        }
        LogUtils.i("TAG",
                "getDisplayRect2 supportRect:" + r);
        return r;
    }

    public void setTouchMode(TouchMode mode) {
        // Repeated calls with the same mode do nothing: no colour update and no redraw.
        if (mode != mTouchMode) {
            mTouchMode = mode;

            updatePaintColors();

            if (mView != null) {
                mView.invalidate();
            }
        }
    }

    /**
     * A null rectangle is ignored. mCropRect must already exist, so setup has to run first. The
     * int rectangle is copied into mCropRect, and the geometry and view are refreshed.
     */
    public void resetRect(Rect cropRect, float angle) {
        if (cropRect == null){
            return;
        }
        mCropRect.set(cropRect);
        mRotation = angle;
        mRotation = clampRotation(mRotation);
        invalidate();
        mView.invalidate();
    }

    protected void draw(Canvas canvas) {
        // Everything below is drawn in the rotated frame; restoreToCount also undoes the inner
        // save of the flip branch if it were left open.
        int saveCount = canvas.save();
        canvas.concat(mTransformMatrix);

        if (mBitmapDrawable != null) {
            Rect rect;
            if (isFlipEnabled()) {
                boolean horFlip = isHorFlip;
                boolean verFlip = isVerFlip;
                Matrix matrix = new Matrix();
                // Mirror about the rectangle's own centre. For x the result is left + right - x,
                // so with left 100 and width 50, x = 100 maps to 150. The flip branch does not
                // apply mAlpha.
                matrix.setScale((horFlip ? -1 : 1), (verFlip ? -1 : 1));
                matrix.postTranslate((horFlip ? (mDrawRect.left * 2 + mDrawRect.width()) : 0), (verFlip ? (mDrawRect.top * 2 + mDrawRect.height()) : 0));
                canvas.save();
                canvas.concat(matrix);
                // Bounds are truncated to whole pixels, so a fractional rectangle can draw up to
                // one pixel smaller.
                rect = new Rect((int) mDrawRect.left, (int) mDrawRect.top, (int) mDrawRect.right, (int) mDrawRect.bottom);
                mBitmapDrawable.setBounds(rect);
                mBitmapDrawable.draw(canvas);
                canvas.restore();
            } else {
                rect = new Rect((int) mDrawRect.left, (int) mDrawRect.top, (int) mDrawRect.right, (int) mDrawRect.bottom);
                mBitmapDrawable.setBounds(rect);
                mBitmapDrawable.setAlpha(mAlpha);
                Bitmap bitmap = mBitmapDrawable.getBitmap();
                if (bitmap != null) {
                    //小于100MB
                    if (bitmap.getByteCount() < 100000000) {
                        mBitmapDrawable.draw(canvas);
                    } else {
                        try {
                            int byteCount = bitmap.getByteCount();
                            int height = bitmap.getHeight();
                            int width = bitmap.getWidth();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    mBitmapDrawable.draw(canvas);
                }
            }
        }

        // The outline and handles are drawn after the bitmap, so they lie on top of it.
        drawOutline(canvas);

        canvas.restoreToCount(saveCount);
    }

    private void drawOutline(Canvas canvas) {
        // The path is rebuilt on every draw from the padded rectangle, so changes to padding or
        // radius show on the next frame.
        mOutlinePath.reset();

        RectF rect = getPaddedCropRect();
        Paint pathPaint = mOutlinePaint;
        // 裁剪框
        if (mShowCropRect) {
            mOutlinePath.addRoundRect(rect, mOutlineEllipse, mOutlineEllipse, Path.Direction.CW);
        } else {
            mOutlinePath.addRoundRect(rect, mOutlineEllipse, mOutlineEllipse, Path.Direction.CW);
            // When the crop rectangle is hidden, the outline uses mOutlineStrokePaint, whose idle
            // colour is white, instead of mOutlinePaint.
            pathPaint = mOutlineStrokePaint;
        }

        // The fill is drawn before the stroke, so the stroke stays visible over it.
        if (mShowFill) {
            canvas.drawPath(mOutlinePath, mFillPaint);
        }

        if (mShowOutline) {
            canvas.drawPath(mOutlinePath, pathPaint);
        }

        // 控制按钮
        if (mShowCropRect && !mLocked) {
            drawHandles(canvas, rect);
        }
    }

    /**
     * Each icon is centred on a point of the unrotated padded rectangle and is two half-sizes wide
     * and high. The canvas rotation turns the icons with the box. RTL mirrors every left/right
     * placement.
     */
    private void drawHandles(Canvas canvas, RectF rect) {
        int left = (int) rect.left;
        int right = (int) rect.right;
        int top = (int) rect.top;
        int bottom = (int) rect.bottom;
        int middleX = (int) ((rect.left + rect.right) / 2f);
        int middleY = (int) ((rect.top + rect.bottom) / 2f);
        // The corner icon needs both drawables set. The animated one is used only when the
        // alternate corner and animation flags are both on. It sits at the top-right in LTR.
        if (mAnimCornerDrawable != null && mCornerDrawable != null) {
            if (isUseAltCorner()) {
                if (isAnimOn()) {
                    if (RtlUtils.isRtl()) {
                        mAnimCornerDrawable.setBounds(left - mHandleHalfWidth, top - mHandleHalfHeight, left + mHandleHalfWidth, top + mHandleHalfHeight);
                    } else {
                        mAnimCornerDrawable.setBounds(right - mHandleHalfWidth, top - mHandleHalfHeight, right + mHandleHalfWidth, top + mHandleHalfHeight);
                    }
                    mAnimCornerDrawable.draw(canvas);
                } else {
                    if (RtlUtils.isRtl()) {
                        mCornerDrawable.setBounds(left - mHandleHalfWidth, top - mHandleHalfHeight, left + mHandleHalfWidth, top + mHandleHalfHeight);
                    } else {
                        mCornerDrawable.setBounds(right - mHandleHalfWidth, top - mHandleHalfHeight, right + mHandleHalfWidth, top + mHandleHalfHeight);
                    }
                    mCornerDrawable.draw(canvas);
                }

            } else {
                if (RtlUtils.isRtl()) {
                    mCornerDrawable.setBounds(left - mHandleHalfWidth, top - mHandleHalfHeight, left + mHandleHalfWidth, top + mHandleHalfHeight);
                } else {
                    mCornerDrawable.setBounds(right - mHandleHalfWidth, top - mHandleHalfHeight, right + mHandleHalfWidth, top + mHandleHalfHeight);
                }
                mCornerDrawable.draw(canvas);
            }

        }


        // Bottom-right in LTR; getTouchHandle reports this corner as the rotate code 32.
        if (mBottomDrawable != null) {
            if (RtlUtils.isRtl()) {
                mBottomDrawable.setBounds(left - mHandleHalfWidth, bottom - mHandleHalfHeight, left + mHandleHalfWidth, bottom + mHandleHalfHeight);
            } else {
                mBottomDrawable.setBounds(right - mHandleHalfWidth, bottom - mHandleHalfHeight, right + mHandleHalfWidth, bottom + mHandleHalfHeight);
            }
            mBottomDrawable.draw(canvas);
        }

        if (mRightStretchDrawable != null && mLeftStretchDrawable != null) {
            boolean isHorFlip = isHorFlip();
            boolean isVerFlip = isVerFlip();
            // Bottom-left in LTR, which is the flip hit area. The right-stretch icon is shown when
            // exactly one flip is set; otherwise the left-stretch icon is shown.
            if (isVerFlip ^ isHorFlip) { //两个flip中，只有一个有效
                if (RtlUtils.isRtl()) {
                    mRightStretchDrawable.setBounds(right - mHandleHalfWidth, bottom - mHandleHalfHeight, right + mHandleHalfWidth, bottom + mHandleHalfHeight);
                } else {
                    mRightStretchDrawable.setBounds(left - mHandleHalfWidth, bottom - mHandleHalfHeight, left + mHandleHalfWidth, bottom + mHandleHalfHeight);
                }
                mRightStretchDrawable.draw(canvas);
            } else {
                if (RtlUtils.isRtl()) {
                    mLeftStretchDrawable.setBounds(right - mHandleHalfWidth, bottom - mHandleHalfHeight, right + mHandleHalfWidth, bottom + mHandleHalfHeight);
                } else {
                    mLeftStretchDrawable.setBounds(left - mHandleHalfWidth, bottom - mHandleHalfHeight, left + mHandleHalfWidth, bottom + mHandleHalfHeight);
                }
                mLeftStretchDrawable.draw(canvas);
            }
        }

        // Despite the name, this icon sits at the top-left in LTR and at the top-right in RTL, the
        // same corners that notifyHandleHit tests for onTopRightTap.
        if (mTopRightDrawable != null && mTopRightEnabled) {
            if (RtlUtils.isRtl()) {
                mTopRightDrawable.setBounds(right - mHandleHalfWidth, top - mHandleHalfHeight, right + mHandleHalfWidth, top + mHandleHalfHeight);
            } else {
                mTopRightDrawable.setBounds(left - mHandleHalfWidth, top - mHandleHalfHeight, left + mHandleHalfWidth, top + mHandleHalfHeight);
            }
            mTopRightDrawable.draw(canvas);
        }

        if (mTopDrawable != null && mTopEnabled) {
            if (RtlUtils.isRtl()) {
                mTopDrawable.setBounds(left - mHandleHalfWidth, top - mHandleHalfHeight, left + mHandleHalfWidth, top + mHandleHalfHeight);
            } else {
                mTopDrawable.setBounds(right - mHandleHalfWidth, top - mHandleHalfHeight, right + mHandleHalfWidth, top + mHandleHalfHeight);
            }
            mTopDrawable.draw(canvas);
        }

        // The stretch icon is drawn four times, at the midpoints of the left, right, bottom and
        // top edges, matching the codes 128, 512, 256 and 1024.
        if (mStretchDrawable != null) {
            if (RtlUtils.isRtl()) {
                mStretchDrawable.setBounds(right - mHandleHalfWidth, middleY - mHandleHalfHeight, right + mHandleHalfWidth, middleY + mHandleHalfHeight);
            } else {
                mStretchDrawable.setBounds(left - mHandleHalfWidth, middleY - mHandleHalfHeight, left + mHandleHalfWidth, middleY + mHandleHalfHeight);
            }
            mStretchDrawable.draw(canvas);

            if (RtlUtils.isRtl()) {
                mStretchDrawable.setBounds(left - mHandleHalfWidth, middleY - mHandleHalfHeight, left + mHandleHalfWidth, middleY + mHandleHalfHeight);
            } else {
                mStretchDrawable.setBounds(right - mHandleHalfWidth, middleY - mHandleHalfHeight, right + mHandleHalfWidth, middleY + mHandleHalfHeight);
            }
            mStretchDrawable.draw(canvas);
        }
        //底部和顶部的拉伸
        if (mStretchDrawable != null) {
            mStretchDrawable.setBounds(middleX - mHandleHalfWidth, bottom - mHandleHalfHeight, middleX + mHandleHalfWidth, bottom + mHandleHalfHeight);
            mStretchDrawable.draw(canvas);
            mStretchDrawable.setBounds(middleX - mHandleHalfWidth, top - mHandleHalfHeight, middleX + mHandleHalfWidth, top + mHandleHalfHeight);
            mStretchDrawable.draw(canvas);
        }
    }

    /**
     * True when the point lies in a handle-sized box centred on any corner of the padded
     * rectangle. The point is compared as given, without undoing the rotation.
     */
    public boolean isTouchOnHandle(int x, int y) {
        RectF rect = getPaddedCropRect();
        int left = (int) rect.left;
        int top = (int) rect.top;
        int right = (int) rect.right;
        int bottom = (int) rect.bottom;

        Rect lefttop = new Rect(left - mHandleHalfWidth, top - mHandleHalfHeight, left + mHandleHalfWidth, top + mHandleHalfHeight);
        Rect righttop = new Rect(right - mHandleHalfWidth, top - mHandleHalfHeight, right + mHandleHalfWidth, top + mHandleHalfHeight);
        Rect leftdown = new Rect(left - mHandleHalfWidth, bottom - mHandleHalfHeight, left + mHandleHalfWidth, bottom + mHandleHalfHeight);
        Rect rightdown = new Rect(right - mHandleHalfWidth, bottom - mHandleHalfHeight, right + mHandleHalfWidth, bottom + mHandleHalfHeight);

        return lefttop.contains(x, y) || righttop.contains(x, y)
                || leftdown.contains(x, y) || rightdown.contains(x, y);
    }

    /**
     * Returns a new copy grown by mPadding on every side: padding 5 turns (10,10,100,100) into
     * (5,5,105,105).
     */
    public RectF getPaddedCropRect() {
        RectF rect = new RectF(mDrawRect);

        rect.inset(-mPadding, -mPadding);

        return rect;
    }

    /**
     * A copy, so callers can change it without touching mDrawRect.
     */
    public RectF getCropRectCopy() {
        return new RectF(mDrawRect);
    }

    /**
     * Classifies a touch point into a handle code. The point is first rotated back by -mRotation
     * about the rectangle's centre, so every test is axis-aligned. Later checks overwrite earlier
     * ones, so priority runs top stretch, bottom stretch, right stretch, left stretch, flip,
     * rotate, then edge bits, and 64 for move when nothing matched.
     */
    public int getTouchHandle(float x, float y){
        RectF rect = getPaddedCropRect();
        int retval = 1;

        float xy[] = new float[2];
        xy[0] = x;
        xy[1] = y;

        Matrix matrix = new Matrix();
        //点先左移一半矩形宽，在上移一半矩形高
        matrix.postTranslate(-rect.centerX(), -rect.centerY());
        //然后旋转负的偏移角度
        matrix.postRotate(-mRotation);
        //最后右移一半矩形宽，在下移一半矩形高
        matrix.postTranslate(rect.centerX(), rect.centerY());
        //点坐标映射
        matrix.mapPoints(xy);

        // x_ and y_ are the touch point in the rectangle's unrotated frame.
        float x_ = xy[0];
        float y_ = xy[1];

        // 刷新
        mView.invalidate();

        // 点在Y轴边缘内
        boolean yInRange = (y_ >= rect.top - mTouchSlop)
                && (y_ < rect.bottom + mTouchSlop);

        // 点在X轴边缘内
        boolean xInRange = (x_ >= rect.left - mTouchSlop)
                && (x_ < rect.right + mTouchSlop);

        // Edge hits build a bit set starting from 1: left gives 3 (1|2), then right adds 4, top 8
        // and bottom 0x10. Near the top-left corner, left and top give 3|8 = 11. Bit 2 makes
        // handleMove scale with an inverted sign.
        if (!mFreeCrop){
            // 检测是否命中左边框
            if ((Math.abs(rect.left - x_) < mTouchSlop) && yInRange){
                retval = 3;
            }

            // 检测是否命中右边框
            if ((Math.abs(rect.right - x_) < mTouchSlop) && yInRange){
                retval |= 4;
            }

            // 检测是否命中上边框
            if ((Math.abs(rect.top - y_) < mTouchSlop) && xInRange){
                retval |= 8;
            }

            // 检测是否命中下边框
            if ((Math.abs(rect.bottom - y_) < mTouchSlop) && xInRange){
                retval |= 0x10;
            }
        }
        // Radius for the corner and midpoint buttons: mTouchSlop, capped at a quarter of the
        // rectangle height but not below half of mHandleHalfWidth (integer division). With slop
        // 120 and height 200 it is 50; with height 80 and half-width 60 it is 30.
        float hasCropY = mTouchSlop;
        if (hasCropY > rect.height() / 4f){
            hasCropY = rect.height() / 4f;
            if (hasCropY < mHandleHalfWidth / 2){
                hasCropY = (float) (mHandleHalfWidth / 2);
            }
        }

        //检测是否命中旋转框
        boolean isNearBottom = RtlUtils.isRtl() ? ((Math.abs(rect.left - x_) < hasCropY)
                && (Math.abs(rect.bottom - y_) < hasCropY)) : ((Math.abs(rect.right - x_) < hasCropY)
                && (Math.abs(rect.bottom - y_) < hasCropY));
        // Rotate corner, bottom-right in LTR; not offered while locked.
        if (isNearBottom && yInRange && xInRange && !mLocked){
            retval = 32;
        }

        //检测是否命中翻转
        boolean isNearRight = RtlUtils.isRtl() ? ((Math.abs(rect.right - x_) < hasCropY)
                && (Math.abs(rect.bottom - y_) < hasCropY)) : ((Math.abs(rect.left - x_) < hasCropY)
                && (Math.abs(rect.bottom - y_) < hasCropY));
        // Flip corner, bottom-left in LTR. It needs both stretch drawables and edge flip enabled,
        // and it overrides the rotate code.
        if (mEdgeFlipEnabled && mRightStretchDrawable != null && mLeftStretchDrawable != null && isNearRight && yInRange && xInRange){
            retval = 2048;
        }

        // 检测是否命中左边的拉伸按钮
        boolean leftStretch = (Math.abs(rect.left - x_) < hasCropY) && (Math.abs((rect.top + rect.bottom) / 2f - y_) < hasCropY);
        // The four midpoint stretch checks need a stretch drawable; they overwrite any corner or
        // edge result found above.
        if (mStretchDrawable != null && leftStretch && yInRange && xInRange){
            retval = 128;
        }

        // 检测是否命中右边的拉伸按钮
        boolean rightStretch = (Math.abs(rect.right - x_) < hasCropY) && (Math.abs((rect.top + rect.bottom) / 2f - y_) < hasCropY);
        if (mStretchDrawable != null && rightStretch && yInRange && xInRange){
            retval = 512;
        }

        // 检测是否命中底部的拉伸按钮
        boolean bottomStretch = (Math.abs((rect.left + rect.right) / 2f - x_) < hasCropY) && (Math.abs(rect.bottom - y_) < hasCropY);
        if (mStretchDrawable != null && bottomStretch && yInRange && xInRange){
            retval = 256;
        }

        // 检测是否命中顶部的拉伸按钮
        boolean topStretch = (Math.abs((rect.left + rect.right) / 2f - x_) < hasCropY) && (Math.abs(rect.top - y_) < hasCropY);
        if (mStretchDrawable != null && topStretch && yInRange && xInRange){
            retval = 1024;
        }

        //命中左上角或右上角时直接返回
        boolean isNearLeft = (Math.abs(rect.left - x_) < hasCropY) && (Math.abs(rect.top - y_) < hasCropY);
        // Near either top corner the current code is returned at once, without becoming 64 and
        // without updating mLastActionType. In free-crop mode that can return 1, which handleMove
        // ignores.
        if (isNearLeft && yInRange && xInRange){
            return retval;
        }

        boolean isNearRight1 = (Math.abs(rect.right - x_) < hasCropY) && (Math.abs(rect.top - y_) < hasCropY);
        if (isNearRight1 && yInRange && xInRange){
            return retval;
        }

        // 如果什么都没点乎，默认进行移动操作
        if (retval == 1){
            retval = 64;
        }
        // Remembered so that onScrollChanged reports the last gesture type.
        mLastActionType = retval;
        return retval;
    }

    /**
     * Fires listener taps for every button whose corner is near the point. It uses the full
     * mTouchSlop with no cap, and the checks do not exclude one another, so a single tap can
     * trigger more than one callback.
     */
    public void notifyHandleHit(float x, float y){
        RectF rect = getPaddedCropRect();
        float xy[] = new float[2];
        xy[0] = x;
        xy[1] = y;
        Matrix matrix = new Matrix();
        matrix.postTranslate(-rect.centerX(), -rect.centerY());
        matrix.postRotate(-mRotation);
        matrix.postTranslate(rect.centerX(), rect.centerY());
        matrix.mapPoints(xy);

        float x_ = xy[0];
        float y_ = xy[1];

        mView.invalidate();

        boolean yInRange = (y_ >= rect.top - mTouchSlop) && (y_ < rect.bottom + mTouchSlop);
        boolean xInRange = (x_ >= rect.left - mTouchSlop) && (x_ < rect.right + mTouchSlop);

        //检测是否命中翻转
        boolean isNearRightBottom = RtlUtils.isRtl() ? ((Math.abs(rect.right - x_) < mTouchSlop)
                && (Math.abs(rect.bottom - y_) < mTouchSlop)) : ((Math.abs(rect.left - x_) < mTouchSlop)
                && (Math.abs(rect.bottom - y_) < mTouchSlop));
        // Flip at bottom-left in LTR. The argument is true when exactly one flip is set.
        if (mEdgeFlipEnabled && mRightStretchDrawable != null && mLeftStretchDrawable != null && isNearRightBottom && yInRange && xInRange){
            OperationListener operationListener = mOperationListener;
            if (operationListener != null){
                operationListener.onFlip(isHorFlip() ^ isVerFlip());
            }
        }

        // 检测是否命中mTopRightDrawable按钮
        boolean isNearRight = RtlUtils.isRtl() ? ((Math.abs(rect.right - x_) < mTouchSlop)
                && (Math.abs(rect.top - y_) < mTouchSlop)) : ((Math.abs(rect.left - x_) < mTouchSlop)
                && (Math.abs(rect.top - y_) < mTouchSlop));
        // The top-right drawable's button is tested at the top-left in LTR, matching where
        // drawHandles places it.
        if (mTopRightEnabled && mTopRightDrawable != null && isNearRight && yInRange && xInRange){
            OperationListener operationListener = mOperationListener;
            if (operationListener != null){
                operationListener.onTopRightTap();
            }
        }

        //检测是否命中mTopDrawable按钮
        boolean isNearTopRight = RtlUtils.isRtl() ? ((Math.abs(rect.left - x_) < mTouchSlop)
                && (Math.abs(rect.top - y_) < mTouchSlop)) : ((Math.abs(rect.right - x_) < mTouchSlop)
                && (Math.abs(rect.top - y_) < mTouchSlop));
        // The top drawable's button is tested at the top-right in LTR.
        if (mTopEnabled && mTopDrawable != null && isNearTopRight && yInRange && xInRange){
            OperationListener operationListener = mOperationListener;
            if (operationListener != null){
                operationListener.onTopTap();
            }
        }

        ///检测是否命中旋转图标 rotate
        boolean isNearTopRight1 = (Math.abs(rect.right - x_) < mTouchSlop) && (Math.abs(rect.top - y_) < mTouchSlop);
        // The rotate tap is tested at the top-right in both directions, with no range check and no
        // enabled flag.
        if (mRotateDrawable != null && isNearTopRight1){
            OperationListener operationListener = mOperationListener;
            if (operationListener != null){
                operationListener.onRotateTap();
            }
        }
    }

    /**
     * Reports whether the point hits the flip corner, the top-right drawable's corner, or the
     * bottom-right rotate corner (mirrored in RTL). It uses the same un-rotation and uncapped slop
     * as notifyHandleHit, and fires no callbacks.
     */
    public boolean isTouchOnFlipHandle(float x, float y){
        RectF rectF = getPaddedCropRect();
        float[] xy = {x, y};
        Matrix matrix = new Matrix();
        matrix.postTranslate(-rectF.centerX(), -rectF.centerY());
        matrix.postRotate(-mRotation);
        matrix.postTranslate(rectF.centerX(), rectF.centerY());
        matrix.mapPoints(xy);
        float x_ = xy[0];
        float y_ = xy[1];
        boolean yInRange = (y_ >= rectF.top - mTouchSlop) && (y_ < rectF.bottom + mTouchSlop);
        boolean xInRange = (x_ >= rectF.left - mTouchSlop) && (x_ < rectF.right + mTouchSlop);

        //检测是否命中翻转
        boolean isNearRight = RtlUtils.isRtl() ? ((Math.abs(rectF.right - x_) < mTouchSlop)
                && (Math.abs(rectF.bottom - y_) < mTouchSlop)) : ((Math.abs(rectF.left - x_) < mTouchSlop)
                && (Math.abs(rectF.bottom - y_) < mTouchSlop));
        if (mEdgeFlipEnabled && mRightStretchDrawable != null && mLeftStretchDrawable != null && isNearRight && yInRange && xInRange) {
            return true;
        }
        boolean isNearRight1 = RtlUtils.isRtl() ? ((Math.abs(rectF.right - x_) < mTouchSlop)
                && (Math.abs(rectF.top - y_) < mTouchSlop)) : ((Math.abs(rectF.left - x_) < mTouchSlop)
                && (Math.abs(rectF.top - y_) < mTouchSlop));
        if (mTopRightEnabled && mTopRightDrawable != null && isNearRight1 && yInRange && xInRange) {
            return true;
        }

        //检测是否命中旋转
        boolean isNearLeft = RtlUtils.isRtl() ? ((Math.abs(rectF.left - x_) < mTouchSlop)
                && (Math.abs(rectF.bottom - y_) < mTouchSlop)) : ((Math.abs(rectF.right - x_) < mTouchSlop)
                && (Math.abs(rectF.bottom - y_) < mTouchSlop));
        if (isNearLeft && yInRange && xInRange) {
            return true;
        }
        return false;
    }

    /**
     * x and y are per-event deltas in view pixels, and handle comes from getTouchHandle. Code 1 is
     * ignored. Every other code ends with onRectChanged carrying the padded rectangle, the
     * rotation and the code.
     */
    void handleMove(int handle, MotionEvent event, float x, float y) {
        if (handle == 1){
            return;
        }
        if (handle == 64) {  //移动
            // Snapping: while the previous move left the centre over a listener handle
            // (mLastPointerId is not -1), deltas pile up in mAccumX and mAccumY.
            if (mLastPointerId != -1) {
                mAccumX += x;
                mAccumY += y;
            }
            if (mAccumX != 0 || mAccumY != 0) {
                // Until the pile exceeds 30 px, the snapped axes are held still: id 0 holds both
                // axes, 1 holds only y, and 2 holds only x.
                if (mLastPointerId == 0){
                    if (Math.abs(mAccumX) <= 30.0F){
                        x = 0;
                    }

                    if (Math.abs(mAccumY) < 30.0F){
                        y = 0;
                    }
                } else if (mLastPointerId == 1) {
                    if (Math.abs(mAccumY) < 30.0F) {
                        y = 0;
                    }
                } else if (mLastPointerId == 2) {
                    if (Math.abs(mAccumX) < 30.0F) {
                        x = 0;
                    }
                }
            }
        }
        // ox and oy keep the unscaled delta for calcEdgeAngle; mTouchPoint keeps it for
        // rotateWithTouch.
        float ox = x, oy = y;
        mTouchPoint[0] = x;
        mTouchPoint[1] = y;

        int height = mView.getMeasuredHeight();
        int width = mView.getMeasuredWidth();

        // Converts view pixels to source units by the crop-to-draw size ratio. With mMatrix
        // scaling by 2, a draw width of 200 against a crop width of 100 turns a delta of 10 into
        // 5.
        x = (mCropRect.width() / mDrawRect.width()) * x;
        y = (mCropRect.height() / mDrawRect.height()) * y;

        if (handle == 64) {
            if (mOperationListener != null){
                mOperationListener.setDragging(true);
            }

            if (mBoundsLimit) {
                // Rotating about its own centre leaves the centre where it is, so the clamps below
                // work on mDrawRect's centre.
                RectF currentRect = getRectCopy();
                Matrix matrix = new Matrix();
                matrix.postRotate(-mRotation, currentRect.centerX(), currentRect.centerY());
                RectF rect = new RectF();
                matrix.mapRect(rect, currentRect);
                // With a view width of 1000, a centre at 985 and x = 20, x becomes 1000 - 985 - 10
                // = 5.
                if (x > 0) {
                    if (rect.centerX() + 10 + x > width) {
                        x = width - rect.centerX() - 10;
                    }
                } else if (rect.centerX() - 10 + x < 0) {
                    x = 10 - rect.centerX();
                }
                if (y > 0) {
                    if (rect.centerY() + 10 + y > height) {
                        y = height - 10 - rect.centerY();
                    }
                } else if (rect.centerY() - 10 + y < 0) {
                    y = 10 - rect.centerY();
                }
            }
            moveCrop(x, y);
            if (mOperationListener != null) {
                int x1 = (int) mDrawRect.centerX();
                int y1 = (int) mDrawRect.centerY();

                // After moving, the listener is asked which handle, if any, lies under the new
                // centre. Entering a different handle (unless the last id was 0) or entering none
                // reports onHandleDown and clears the snap accumulators.
                int hand = mOperationListener.getHandleAt(x1, y1);
                if (hand != -1) {
                    if (hand != mLastPointerId && mLastPointerId != 0) {
                        mOperationListener.onHandleDown(x1, y1);
                        mAccumX = 0;
                        mAccumY = 0;
                    }
                } else {
                    mOperationListener.onHandleDown(x1, y1);
                    mAccumX = 0;
                    mAccumY = 0;
                }
                if (hand == -1) {
                    mAccumX = 0;
                    mAccumY = 0;
                }
                mLastPointerId = hand;
            }
        } else if (handle == 32 || handle == 8192) {   //旋转操作
            // Rotation uses the absolute event position together with the stored delta.
            rotateWithTouch(event.getX(), event.getY(), mTouchPoint[0], mTouchPoint[1]);
            invalidate();
            mView.invalidate(getInvalidateRect());
        } else if (handle == 128 || handle == 512
                || handle == 1024 || handle == 256) { //拉伸预操作
            // Stretch handles use the unscaled delta, which calcEdgeAngle turns into an edge
            // distance change.
            float type = calcEdgeAngle(ox, oy, handle);
            adjustEdge(type, handle);
        } else { //缩放矩形框
            // Edge-bit codes scale uniformly by the horizontal delta only. When bit 2 (left edge)
            // is set the sign flips, so dragging the left edge leftward grows the box.
            scaleCrop((x * ((handle & 2) != 0 ? -1 : 1)));
            invalidate();
            mView.invalidate(getInvalidateRect());
        }
        //不同状态下回调
        if (mCallback != null) {
            mCallback.onRectChanged(getPaddedCropRect(), mRotation, handle);
        }
    }

    /**
     * Dirty area for a partial redraw: the padded mCropRect mapped through the rotation, as
     * axis-aligned bounds, then grown by a full handle size per side so that icons centred on the
     * edges are included. A half-width of 20 adds 40 on each side.
     */
    private Rect getInvalidateRect() {
        RectF rect = new RectF(mCropRect);
        rect.inset(-mPadding, -mPadding);
        mTransformMatrix.mapRect(rect);
        Rect invalidateRect = new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        invalidateRect.inset(-mHandleHalfWidth * 2, -mHandleHalfHeight * 2);
        return invalidateRect;
    }

    /**
     * Snap accumulators for handleMove; onTouchUp and handle changes reset them.
     */
    private float mAccumX;
    private float mAccumY;
    /**
     * Listener handle id under the centre after the last move; -1 means none.
     */
    private int mLastPointerId = -1;

    /**
     * Converts a view-pixel delta to source units like handleMove does. If either rectangle is
     * missing, the delta is applied unscaled.
     */
    void moveCropScaled(float x, float y) {
        if ((mCropRect != null) && (mDrawRect != null)) {
            float zoomX = mCropRect.width() / mDrawRect.width();
            float zoomY = mCropRect.height() / mDrawRect.height();
            moveCrop(x * zoomX, y * zoomY);
        } else {
            moveCrop(x, y);
        }
    }

    void moveCrop(float x, float y) {
        // A move that would leave the view is rejected as a whole, not clamped, so the box stops
        // short of the border.
        if (mBoundsCheck && isOutOfBounds(x, y)) {
            return;
        }
        mCropRect.offset(x, y);
        invalidate();
        mView.invalidate();

    }


    private boolean isOutOfBounds(float dx, float dy) {
        RectF rect = new RectF(mCropRect);
        rect.offset(dx, dy);

        if (rect.left < 0 || rect.right > mView.getWidth() || rect.top < 0 || rect.bottom > mView.getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Height growth follows the ratio: diff 10 with mRatio 2 gives dy 5, keeping the shape.
     */
    protected void scaleCrop(float diff) {
        applyScale(diff, diff / mRatio);
    }

    private void applyScale(float dx, float dy) {
        // Positive values grow the box.
        float outerx = dx, outery = dy;  //宽度  高度
        RectF rect = new RectF(mCropRect);

        //锚点
        if (mAnchor == AnchorMode.Center) {
            //左  右   上  下
            rect.inset(-outerx, -outery);
        } else if (mAnchor == AnchorMode.Top) {
            // The top edge stays put and the bottom absorbs the whole height change, 2 × dy, so
            // the height changes by the same amount as with Center.
            rect.inset(-outerx, 0);
            rect.bottom += outery * 2;
        } else {
            rect.inset(-outerx, 0);
            rect.top -= outery * 2;
        }

        RectF trect = mapRectByMatrix(mMatrix, rect);
        // The change is undone only when the mapped result shrinks in some dimension and also
        // falls below the minimum size in some dimension. Growing is never blocked here.
        if (((trect.height() < mCropRect.height()) || (trect.width() < mCropRect.width()))
                && ((trect.height() < mMinHeight) || (trect.width() < mMinWidth))) {
            rect.set(mCropRect);
        }
        mCropRect.set(rect);
        invalidate();
        mView.invalidate();
    }

    /**
     * Moves one edge outward by diff (negative diff pulls it in), applies the same minimum-size
     * guard as applyScale, then lets adjustRectByEdge recentre the box. mCropRect must be updated
     * first, because adjustRectByEdge reads the new size from it.
     */
    private void adjustEdge(float diff, int handle) {
        RectF rect = new RectF(mCropRect);
        if (handle == 128) {
            rect.left = rect.left - diff;
        } else if (handle == 512) {
            rect.right = rect.right + diff;
        } else if (handle == 1024) {
            rect.top = rect.top - diff;
        } else if (handle == 256) {
            rect.bottom = rect.bottom + diff;
        }

        RectF trect = mapRectByMatrix(mMatrix, rect);
        if (((trect.height() < mCropRect.height()) || (trect.width() < mCropRect.width()))
                && ((trect.height() < mMinHeight) || (trect.width() < mMinWidth))) {
            rect.set(mCropRect);
        }

        mCropRect.set(rect);
        adjustRectByEdge(handle);
        mView.invalidate();
    }

    /**
     * Adds the change, then snaps only when the angle is within 0.2° of a multiple of 90.
     */
    public void rotateBy(float diffAngle) {
        mRotation = clampRotation(normalizeAngle(mRotation + diffAngle, true));
    }

    /**
     * Returns an edge length change, not an angle. The drag delta is rotated by -mRotation into
     * the rectangle's frame and added to the dragged edge's midpoint. The result is
     * ClipCommand.calcDistance from the centre to that moved point, minus the same measure for the
     * resting midpoint.
     */
    private float calcEdgeAngle(float dx, float dy, int handle) {
        float[] staticRotatePoint = new float[]{mDrawRect.centerX(), mDrawRect.centerY()};
        float[] keepDrg;
        if (handle == 512) {
            keepDrg = new float[]{mDrawRect.right, mDrawRect.centerY()};
        } else if (handle == 128) {
            keepDrg = new float[]{mDrawRect.left, mDrawRect.centerY()};
        } else if (handle == 1024) {
            keepDrg = new float[]{mDrawRect.centerX(), mDrawRect.top};
        } else {
            keepDrg = new float[]{mDrawRect.centerX(), mDrawRect.bottom};
        }

        float[] draged;
        float[] dragEdit = new float[]{dx, dy};
        Matrix m3 = new Matrix();
        // At 90° a downward drag (0,10) maps to (10,0), so it counts as a move along the
        // rectangle's own x axis.
        m3.postRotate(-mRotation);
        m3.mapPoints(dragEdit);
        dx = dragEdit[0];
        dy = dragEdit[1];

        if (handle == 512) {
            draged = new float[]{mDrawRect.right + dx, mDrawRect.centerY() + dy};
        } else if (handle == 128) {
            draged = new float[]{mDrawRect.left + dx, mDrawRect.centerY() + dy};
        } else if (handle == 1024) {
            draged = new float[]{mDrawRect.centerX() + dx, mDrawRect.top + dy};
        } else {
            draged = new float[]{mDrawRect.centerX() + dx, mDrawRect.bottom + dy};
        }

        double angle1 = ClipCommand.calcDistance(staticRotatePoint, keepDrg);
        return (float) (ClipCommand.calcDistance(staticRotatePoint, draged) - angle1);
    }

    /**
     * keepDrg is the rotate corner of the unrotated rectangle (bottom-right in LTR), and draged is
     * the current touch point. The rotation comes from the difference of ClipCommand.calcAngle for
     * the two points about the centre, negated.
     */
    private void rotateWithTouch(float originX, float originY, float x, float y) {
        float[] staticRotatePoint = new float[]{mDrawRect.centerX(), mDrawRect.centerY()};
        float[] keepDrg;
        if (RtlUtils.isRtl()) {
            keepDrg = new float[]{mDrawRect.left, mDrawRect.bottom};
        } else {
            keepDrg = new float[]{mDrawRect.right, mDrawRect.bottom};
        }
        float[] draged = new float[]{originX, originY};
        float[] dragEdit = new float[]{x, y};
        // A zero x marks mDownPoint as unset, so the first call seeds it with the rotate corner.
        if (mDownPoint[0] == 0) {
            mDownPoint[0] = keepDrg[0];
            mDownPoint[1] = keepDrg[1];
        }
        double angle1 = ClipCommand.calcAngle(keepDrg, staticRotatePoint);
        double angle2 = ClipCommand.calcAngle(draged, staticRotatePoint);

        // Free crop also resizes: the stored delta is rotated into the box frame, scaled to source
        // units, added to the corner, and the change in its distance from the centre is passed to
        // scaleCrop.
        if (mFreeCrop) {
            Matrix m3 = new Matrix();
            m3.postRotate(-mRotation);
            m3.mapPoints(dragEdit);
            x = dragEdit[0];
            y = dragEdit[1];
            float scaleRateX = mCropRect.width() / mDrawRect.width();
            float scaleRateY = mCropRect.height() / mDrawRect.height();
            x *= scaleRateX;
            y *= scaleRateY;
            if (RtlUtils.isRtl()) {
                draged = new float[]{mDrawRect.left + x, mDrawRect.bottom + y};
            } else {
                draged = new float[]{mDrawRect.right + x, mDrawRect.bottom + y};
            }
            double angle3 = ClipCommand.calcDistance(staticRotatePoint, keepDrg);
            double angle4 = ClipCommand.calcDistance(staticRotatePoint, draged);
            float diff = (float) (angle4 - angle3);
            float diffAngle = -(float) (angle2 - angle1);
            // Keeps the candidate angle on the same side of zero as the current rotation.
            if (mRotation > 0 && diffAngle < 0) {
                diffAngle += 360f;
            } else if (mRotation < 0 && diffAngle > 0) {
                diffAngle += -360f;
            }
            float mishuffAngle = clampRotation(normalizeAngle(diffAngle, false));
            // 根据上次触点与本次触点的叉积判断旋转方向
            boolean upDirec = (mDownPoint[0] - staticRotatePoint[0]) * (originY - staticRotatePoint[1]) - (mDownPoint[1] - staticRotatePoint[1]) * (originX - staticRotatePoint[0]) > 0f;
            boolean vectorChange = Math.abs(mRotation - mishuffAngle) > 0.5;
            // When the turn direction and the candidate angle disagree by more than 0.5°, the
            // candidate is moved by a full turn so the rotation does not jump backwards.
            if (upDirec && mRotation % 360f > mishuffAngle && vectorChange) {
                mishuffAngle += 360f;
            }
            if (!upDirec && mRotation % 360f < mishuffAngle && vectorChange) {
                mishuffAngle += -360f;
            }
            // Whole turns are kept: with mRotation 370 and candidate 15, 370 % 360 is 10, so the
            // rotation becomes 375.
            mRotation += (mishuffAngle - mRotation % 360f);
            updatePaintColors();
            scaleCrop(diff);
        } else {
            mRotation = clampRotation(-(float) (angle2 - angle1));
        }
        // Stored as whole pixels for the next direction test.
        mDownPoint[0] = (int) originX;
        mDownPoint[1] = (int) originY;
    }

    // 角度接近0/90/180/270/360度时吸附到该角度
    private float normalizeAngle(float angle, boolean exact) {
        int clamp = 360;
        float threshold;

        if (exact) {
            threshold = 0.2f;
        } else {
            threshold = 5f;
        }
        // flag is the remainder within one turn, and dem counts the whole turns, which are kept.
        // With exact false, 452.1 gives dem 1 and flag 92.1, which lies within 5 of 90, so the
        // result is 450. With exact true, 0.2 is too tight to snap it.
        float flag = angle % clamp;
        int dem = (int) ((angle) / clamp);
        if (flag > 0) {
            if (Math.abs(flag) < threshold) {
                flag = 0;
            } else if (Math.abs((flag - 360)) < threshold) {
                flag = 360;
            } else if (Math.abs((flag - 180)) < threshold) {
                flag = 180;
            } else if (Math.abs((flag - 90)) < threshold) {
                flag = 90;
            } else if (Math.abs((flag - 270)) < threshold){
                flag = 270;
            }
        } else if (flag < 0) {

            if (Math.abs(flag) < threshold) {
                flag = 0;
            } else if (Math.abs((flag + 360)) < threshold) {
                flag = -360;
            } else if (Math.abs((flag + 180)) < threshold) {
                flag = -180;
            } else if (Math.abs((flag + 90)) < threshold) {
                flag = -90;
            } else if (Math.abs((flag + 270)) < threshold) {
                flag = -270;
            }
        }
        return dem * clamp + flag;
    }

    private RectF getRectCopy() {
        return new RectF(mDrawRect.left, mDrawRect.top, mDrawRect.right, mDrawRect.bottom);
    }

    /**
     * The outline is highlighted only while touching at a right angle; the stroke paint and the
     * fill switch on any active touch.
     */
    private void updatePaintColors() {
        mOutlinePaint.setColor((isRightAngle() && (mTouchMode != TouchMode.None)) ? mHighlightColor : mOutlineStrokeColor);
        mOutlineStrokePaint.setColor((mTouchMode != TouchMode.None) ? mHighlightColor : Color.WHITE);

        mFillPaint.setColor((mTouchMode == TouchMode.None) ? mFillColor : mFillColorActive);
    }

    private boolean isRightAngle() {
        // The remainder is truncated to int, so anything within 1° of a multiple of 90 counts:
        // 90.7 and -0.5 both pass.
        return ((int) (mRotation % 90) == 0);
    }

    public void setCornerDrawables(Drawable anim, Drawable normal) {
        mAnimCornerDrawable = anim;
        mCornerDrawable = normal;
    }

    /**
     * Handle half-sizes come from the bottom drawable alone and size every icon and hit box. A 48
     * px icon gives 24.
     */
    public void setBottomDrawables(Drawable right, Drawable topright) {
        mBottomDrawable = right;
        mTopRightDrawable = topright;
        if (mBottomDrawable != null) {
            mHandleHalfWidth = mBottomDrawable.getIntrinsicWidth() / 2;
            mHandleHalfHeight = mBottomDrawable.getIntrinsicHeight() / 2;
        }
    }

    /**
     * A non-null rotate drawable enables onRotateTap in notifyHandleHit.
     */
    public void setRotateDrawable(Drawable rotate) {
        mRotateDrawable = rotate;
        if (mRotateDrawable != null) {
            mRotateHalfWidth = mRotateDrawable.getIntrinsicWidth() / 2;
            mRotateHalfHeight = mRotateDrawable.getIntrinsicHeight() / 2;
        }
    }

    public void setTopRightDrawable(Drawable drawable) {
        mTopRightDrawable = drawable;
    }

    public void setTopDrawable(Drawable drawable) {
        mTopDrawable = drawable;
    }

    /**
     * A non-null drawable also turns on the four midpoint stretch codes in getTouchHandle and the
     * midpoint icons in drawHandles.
     */
    public void setStretchDrawable(Drawable drawable) {
        mStretchDrawable = drawable;
        if (drawable != null) {
            mStretchEnabled = true;
        } else {
            mStretchEnabled = false;
        }
    }

    public void dispose() {
        mView = null;
    }

    public BitmapDrawable getBitmapDrawable() {
        return mBitmapDrawable;
    }

    /**
     * Null clears the drawable, so draw skips the bitmap; otherwise the drawable is built with the
     * host view's resources.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            float reductionScaling = calcBitmapScale(bitmap.getWidth(), bitmap.getHeight());
            if (reductionScaling != 1) {
                Matrix m3 = new Matrix();
                m3.postScale(reductionScaling, reductionScaling);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m3, true);
            }
            mBitmapDrawable = new BitmapDrawable(mView.getResources(), bitmap);
        } else {
            mBitmapDrawable = null;
        }
    }

    private float calcBitmapScale(int width, int height) {
        return 1;
    }

    public boolean isUseAltCorner() {
        return mUseAltCorner;
    }

    public void setUseAltCorner(boolean mUseAltCorner) {
        this.mUseAltCorner = mUseAltCorner;
    }

    public boolean isAnimOn() {
        return isAnimOn;
    }

    public void setAnimOn(boolean isAnimOn) {
        this.isAnimOn = isAnimOn;
    }

    /**
     * Also sets the minimum size to 0.5% of the view: a 1080×1920 view gives a minimum width of
     * 5.4 and height of 9.6. Call it after layout, or the minimums are 0.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
        mMinHeight = mView.getHeight() * 0.005f;
        mMinWidth = mView.getWidth() * 0.005f;
    }


    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    public void setCallback(ScaleRotateCallback callback) {
        mCallback = callback;
    }

    /**
     * Refreshes the colours but not mTransformMatrix; call invalidate to apply the new angle to
     * drawing.
     */
    public void setRotate(float rotate) {
        mRotation = rotate;
        mRotation = clampRotation(mRotation);
        updatePaintColors();
    }

    private float clampRotation(float rotation) {
        return rotation;
    }

    public float getRotate() {
        mRotation = clampRotation(mRotation);
        return mRotation;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    /**
     * The flag is stored as given into mFreeCrop.
     */
    public void setKeepRatio(boolean freeCrop) {
        this.mFreeCrop = freeCrop;
    }

    //=========================================================
    // Old stuff
    //=========================================================
    private boolean mShowCropRect = true;

    public void setShowOutline(boolean showOutline) {
        mShowOutline = showOutline;
    }

    public void setShowCropRect(boolean showCropRect) {
        mShowCropRect = showCropRect;
    }

    public void setShowFill(boolean showFill) {
        mShowFill = showFill;
    }

    public void setPadding(int padding) {
        this.mPadding = padding;
    }

    public int getPadding() {
        return mPadding;
    }

    public void setOutlineRadius(int i) {
        mOutlineEllipse = i;
    }

    public int getOutlineRadius() {
        return mOutlineEllipse;
    }

    public void setOutlineStrokeColor(int outlineStrokeColor) {
        mOutlineStrokeColor = outlineStrokeColor;
        mOutlinePaint.setColor(outlineStrokeColor);
        mOutlinePaint.setColor(mTouchMode != TouchMode.None ? mHighlightColor : mOutlineStrokeColor);
    }

    public void setHighlightColor(int highlightColor) {
        mHighlightColor = highlightColor;
        mOutlinePaint.setColor(mHighlightColor);
        mOutlinePaint.setColor(mTouchMode != TouchMode.None ? mHighlightColor : mOutlineStrokeColor);
    }

    public int getOutlineStrokeColor() {
        return mOutlineStrokeColor;
    }

    public Paint getOutlinePaint() {
        return mOutlinePaint;
    }

    public TouchMode getTouchMode() {
        return mTouchMode;
    }

    public float getMinHeight() {
        return mMinHeight;
    }

    public float getMinWidth() {
        return mMinWidth;
    }

    public float getMaxWidth() {
        return mMaxWidth;
    }

    public float getMaxHeight() {
        return mMaxHeight;
    }

    /**
     * Previous touch point for the direction test in rotateWithTouch; x equal to zero means unset.
     */
    private final float[] mDownPoint = new float[]{0, 0};
    /**
     * Returns the live field, not a copy, so changes made by the caller alter the drawn rectangle
     * until the next invalidate.
     */
    public RectF getDrawRect() {
        LogUtils.i(TAG, "getDrawRect mDrawRect=" + mDrawRect + ";mCropRect" + mCropRect);
        return mDrawRect;
    }

    /**
     * Padded rectangle mapped through the rotation. mapRect returns axis-aligned bounds, so a
     * 100×50 box at 45° yields a larger square-ish box, and at 90° a 50×100 one.
     */
    public RectF getDisplayRec() {
        if (mDrawRect == null) {
            return null;
        }
        return mapRectByMatrix(mTransformMatrix, getPaddedCropRect());
    }

    public void setLeftStretchDrawable(Drawable leftStretchDrawable) {
        this.mLeftStretchDrawable = leftStretchDrawable;
    }

    public void setRightStretchDrawable(Drawable rightStretchDrawable) {
        this.mRightStretchDrawable = rightStretchDrawable;
    }

    public boolean isVerFlip() {
        return isVerFlip;
    }

    public void setVerFlip(boolean verFlip) {
        isVerFlip = verFlip;
    }

    public boolean isHorFlip() {
        return isHorFlip;
    }

    public void setHorFlip(boolean horFlip) {
        isHorFlip = horFlip;
    }

    public boolean isFlipEnabled() {
        return mFlipEnabled;
    }

    public void setEnableFlip(boolean enable) {
        mFlipEnabled = enable;
    }

    public boolean isTopRightEnabled() {
        return mTopRightEnabled;
    }

    public void setTopRightEnabled(boolean topRightEnabled) {
        mTopRightEnabled = topRightEnabled;
    }

    public boolean isTopEnabled() {
        return mTopEnabled;
    }

    public void setTopEnabled(boolean topEnabled) {
        mTopEnabled = topEnabled;
    }

    public boolean isEdgeFlipEnabled() {
        return mEdgeFlipEnabled;
    }

    public void setEdgeFlipEnabled(boolean edgeFlipEnabled) {
        mEdgeFlipEnabled = edgeFlipEnabled;
    }

    /**
     * Ends a gesture: clears the snap accumulators, stops dragging, and reports hand as the action
     * type to onModeChanged.
     */
    public void onTouchUp(int hand,boolean isRenderRang) {
        mAccumY = 0;
        mAccumX = 0;
        if (mOperationListener != null){
            mOperationListener.setDragging(false);
        }
        if (mCallback != null) {
            mCallback.onModeChanged(hand, true, isRenderRang);
        }
    }

    /**
     * A hand of -1 or a zero delta is ignored. Otherwise the box moves in source units and the
     * report carries the last type found by getTouchHandle.
     */
    public void onScrollChanged(int hand,int dx, int dy) {
        if (hand == -1) {
            return;
        }
        if (dx == 0 && dy == 0) {
            return;
        }
        moveCropScaled(dx, dy);
        if (mCallback != null) {
            mCallback.onRectChanged(getPaddedCropRect(), mRotation, mLastActionType);
        }
    }

    /**
     * Velocities are applied as offsets directly, then the action is reported as a move (64).
     */
    public void onFling(int hand,int velocityX, int velocityY) {
        if (velocityX == 0 && velocityY == 0) {
            return;
        }
        moveCropScaled(velocityX, velocityY);
        mLastActionType = 64;
        notifyChange(hand);
    }

    /**
     * The rotation is replaced as given, with no snapping, and reported as code 32.
     */
    public void onRotate(int hand,float rotate) {
        mRotation = rotate;
        invalidate();
        if (mView != null) {
            mView.invalidate();
        }
        mLastActionType = 32;

        notifyChange(hand);
    }

    /**
     * Stores the caller's rectangle by reference and reports code 4096.
     */
    public void onCropRectChanged(int hand,RectF rectF) {
        setCropRect(rectF);
        invalidate();
        if (mView != null) {
            mView.invalidate();
        }
        mLastActionType = 4096;
        notifyChange(hand);
    }

    /**
     * hand 0 ends the touch, 2 reports the rectangle, and 1 reports a mode change and then resets
     * the action type to 1; other values send nothing.
     */
    private void notifyChange(int hand) {
        if (mCallback != null) {
            if (hand == 0) {
                mCallback.onTouchEnd();
            } else if (hand == 2) {
                mCallback.onRectChanged(getPaddedCropRect(), mRotation, mLastActionType);
            } else if (hand == 1) {
                LogUtils.d("ScaleRotateView", "onScaleRotateViewChange   ");
                mCallback.onModeChanged(mLastActionType, true, false);
                mLastActionType = 1;
            }
        }
    }

    /**
     * Converts 0–255 to 0–1: 255 gives 1.0.
     */
    public float getAlphaValue() {
        return mAlpha / 255f;
    }

    /**
     * Stored unchanged into mLocked: passing true hides the handles and blocks the rotate code.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        mLocked = touchEnabled;
    }

    public interface ScaleRotateCallback {
        void onTouchEnd();

        /**
         * cropRect is a new padded copy in view coordinates without rotation; actionType is the
         * handle code behind the change.
         */
        void onRectChanged(RectF cropRect, float mRotation, int actionType);

        void onModeChanged(int lastActionType, boolean b,boolean isRenderRange);
    }
}
