/*
 * A RelativeLayout overlay that turns touches into a shift, a scale and a rotation of a centred
 * content area, draws that transform on a RectView outline, and reports it to a TransformListener
 * and a FakerViewListener. onTouchEvent tracks pinch state itself and passes single-pointer events
 * to a GestureDetector. That detector's onScroll moves the content and checks whether its centre
 * lines up with the layout centre. Moves with two or more pointers go to handleMultiTouch, which
 * adds up rotation, starts scaling once the finger spread passes a threshold, and can clamp the
 * shift through a TouchInterceptor. setupLayout must run before touch handling, because the views
 * and rects it creates are used there.
 */
package com.dordeno.vivacut.editor.widget.transform;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.BezierPointView;
import com.dordeno.jallarix.sdk.utils.LogUtils2;
import com.dordeno.jallarix.sdk.utils.VeMSize;

public class TransformFakeView extends RelativeLayout implements BezierPointHost {

    /**
     * Distance in pixels (from 8 dp) within which the content centre counts as lined up with the
     * layout centre on an axis.
     */
    private static final int SNAP_THRESHOLD = DimenUtils.dpToPixel(8.0f);
    private RelativeLayout fakeLayout;
    private RelativeLayout auxiliaryLine;
    private RectView rectView;
    private BezierPointView bezierView;
    /**
     * Untransformed content bounds at the origin, sized by the last setupLayout or updateSize
     * call.
     */
    private RectF baseRect;

    /**
     * Last known left and top of fakeLayout inside this view. They are added to shiftX and shiftY
     * before positions go to rectView, because rectView fills this view and not fakeLayout.
     */
    private int layoutLeft = 0;
    private int layoutTop = 0;

    //旋转
    private float lastAngle;
    /**
     * Finger spread used as the scale baseline. Zero means no baseline yet, which handleMultiTouch
     * checks; finishTouch resets it to zero.
     */
    private float startDistance;
    /**
     * Finger spread at the last rotation step; a new rotation step happens only after the spread
     * moves more than 2 px from it.
     */
    private float lastDistance;
    private boolean singleTouch = false;
    /**
     * Vector from pointer 1 to pointer 0 at the last rotation step; the next angle change is
     * measured against it.
     */
    private PointF lastVector;
    private boolean pinching = false;
    /**
     * How far the spread must move from startDistance before a pinch switches into scaling.
     */
    private float scaleThreshold = DimenUtils.dpToPixel(6.0f);
    private GestureDetector gestureDetector;
    /**
     * Scale when the current pinch began; the live scale is baseScale times the spread ratio, and
     * finishTouch copies currentScale back into it.
     */
    private float baseScale = 1f;
    private boolean scaling = false;
    private boolean touchEnable = true;
    private float currentScale = 1f;
    private TransformListener mGestureListener;
    private final Vibrator vibrator;
    /**
     * Alignment type from the previous updateAlignment call (-1 for none); comparing against it
     * lets vibration fire only when the type changes.
     */
    private int lastAlignType = -1;
    private boolean alignChanged;
    private RectF tempRect;
    private Matrix mMatrix;
    /**
     * Set once a scroll or a rotate/scale change happens in the current gesture, and passed to
     * FakerViewListener on move and on end.
     */
    private boolean hasMoved = false;
    private TouchInterceptor touchInterceptor;
    private float mRotation;
    private float shiftX;
    private float shiftY;
    /**
     * 1 after a rotate/scale report and 0 after an alignment or free-move report; finishTouch
     * passes it to onModeChanged.
     */
    private int snapType = -1;
    public FakerViewListener fakerViewListener;

    public void setOnFakerViewListener(FakerViewListener fakerViewListener) {
        this.fakerViewListener = fakerViewListener;
    }

    public TransformFakeView(Context context) {
        this(context, null);
    }

    public TransformFakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformFakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMatrix = new Matrix();
        lastVector = new PointF();
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        // vibrateIfAligned null-checks this, so without the service the feedback is simply
        // skipped.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * A null size returns before anything is inflated or created, which leaves baseRect, tempRect
     * and the child views unset.
     */
    public void setupLayout(VeMSize size, boolean initRect) {
        if (size == null) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.editor_transform_fakeview, this, true);
        fakeLayout = findViewById(R.id.transform_fake_layout);
        auxiliaryLine = findViewById(R.id.transform_auxiliary_line);
        adjustAuxiliaryLines(auxiliaryLine, size);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size.width, size.height);
        // Centring means fakeLayout's left and top depend on this view's size, so they are read
        // back only after layout.
        layoutParams.addRule(CENTER_IN_PARENT, 1);
        fakeLayout.setLayoutParams(layoutParams);
        fakeLayout.invalidate();

        // The listener removes itself on its first call, so it captures the position once. If
        // fakeLayout moved, it re-places rectView at the current shift.
        fakeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fakeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (fakeLayout.getLeft() != layoutLeft || fakeLayout.getTop() != layoutTop) {
                    layoutLeft = fakeLayout.getLeft();
                    layoutTop = fakeLayout.getTop();
                    if (rectView != null) {
                        rectView.updateTransform(null, shiftX + layoutLeft, shiftY + layoutTop, null, null);
                    }
                }
            }
        });

        baseRect = new RectF(0, 0, size.width, size.height);
        tempRect = new RectF();
        // With initRect false no RectView exists, and every rectView update in this class is
        // skipped.
        if (initRect) {
            initRectView();
        }
    }

    public void updateSize(VeMSize size) {
        // Does nothing before setupLayout. It resizes the existing fakeLayout instead of inflating
        // again.
        if (fakeLayout == null || fakeLayout.getLayoutParams() == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fakeLayout.getLayoutParams();
        layoutParams.height = size.height;
        layoutParams.width = size.width;
        fakeLayout.setLayoutParams(layoutParams);
        fakeLayout.invalidate();
        adjustAuxiliaryLines(auxiliaryLine, size);
        baseRect = new RectF(0, 0, size.width, size.height);
        // Without a rectView it returns before registering the layout listener, so layoutLeft and
        // layoutTop are not refreshed in that case.
        if (rectView == null) {
            return;
        }
        rectView.setRect(baseRect);

        fakeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fakeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (fakeLayout.getLeft() != layoutLeft || fakeLayout.getTop() != layoutTop) {
                    layoutLeft = fakeLayout.getLeft();
                    layoutTop = fakeLayout.getTop();
                    rectView.updateTransform(null, shiftX + layoutLeft, shiftY + layoutTop, null, null);
                }
            }
        });

    }

    private void adjustAuxiliaryLines(RelativeLayout rl, VeMSize size) {
        View leftH = rl.findViewById(R.id.left_hori);
        View rightH = rl.findViewById(R.id.right_hori);
        View topV = rl.findViewById(R.id.top_verti);
        View bottomV = rl.findViewById(R.id.bottom_verti);

        // Leaves a central gap between each pair of lines as wide as half the shorter side. For
        // 1080x1920, avgBig is 540, each horizontal piece is 540-270=270 wide, and each vertical
        // piece is 960-270=690 tall.
        int min = size.width < size.height ? size.width : size.height;
        int avgBig = min / 2;

        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) leftH.getLayoutParams();
        llp.width = (size.width / 2) - (avgBig / 2);
        leftH.setLayoutParams(llp);

        llp = (RelativeLayout.LayoutParams) rightH.getLayoutParams();
        llp.width = (size.width / 2) - (avgBig / 2);
        rightH.setLayoutParams(llp);

        llp = (RelativeLayout.LayoutParams) topV.getLayoutParams();
        llp.height = (size.height / 2) - (avgBig / 2);
        topV.setLayoutParams(llp);

        llp = (RelativeLayout.LayoutParams) bottomV.getLayoutParams();
        llp.height = (size.height / 2) - (avgBig / 2);
        bottomV.setLayoutParams(llp);
    }

    private void initRectView() {
        // rectView is added to this view rather than fakeLayout, which is why its positions
        // include layoutLeft and layoutTop.
        rectView = new RectView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rectView.setLayoutParams(layoutParams);
        addView(rectView);
        rectView.setRect(baseRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes nothing when there is no gesture listener or touch is off. Otherwise it returns
        // true, except for single-pointer events while a pinch is flagged.
        if (mGestureListener == null || !touchEnable) {
            return false;
        }

        // Masking strips the pointer index, so a second finger's down matches ACTION_POINTER_DOWN.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pinching = false;
                // singleTouch marks a gesture with no move yet. The first ACTION_MOVE clears it,
                // and finishTouch calls onModeChanged only after that, so a plain tap skips
                // onModeChanged.
                if (ev.getPointerCount() == 1 && !singleTouch) {
                    singleTouch = true;
                }
                if (mGestureListener != null) {
                    mGestureListener.onReset();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second pointer sets the rotation and distance baselines; a third
                // pointer leaves them as they are.
                if (ev.getPointerCount() == 2) {
                    pinching = true;
                    lastVector.set(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
                    lastDistance = getPointerDistance(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                singleTouch = false;
                // Single-pointer moves are not handled here; the GestureDetector's onScroll below
                // handles them.
                if (ev.getPointerCount() > 1) {
                    handleMultiTouch(ev);
                }
                if (fakerViewListener != null) {
                    fakerViewListener.onTouchAction(ev.getAction(), hasMoved);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                finishTouch();
                // CANCEL finishes the gesture and reports onActionEnd but skips onTouchAction. The
                // -1 id marks a touch-driven end, apart from the negative ids the setters send.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (fakerViewListener != null) {
                        fakerViewListener.onTouchAction(ev.getAction(), hasMoved);
                    }
                }
                if (fakerViewListener != null) {
                    fakerViewListener.onActionEnd(hasMoved, -1);
                }
                hasMoved = false;
                break;
            default:
                break;
        }
        // pinching stays true from the second pointer down until the next ACTION_DOWN, so the
        // finger left after a pinch can't scroll the content.
        if (ev.getPointerCount() == 1 && gestureDetector != null) {
            if (pinching) {
                return false;
            }
            gestureDetector.onTouchEvent(ev);
        }
        return true;
    }

    public void setRectVisible(boolean visible) {
        if (rectView != null) {
            rectView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 设置指定的旋转/缩放/位移
     */
    public void applyTransform(final float scale, final float deltaX, final float deltaY, final float anglePostRotate) {
        // Sets both the base and live scale, so the next pinch starts from the applied value; no
        // listener is notified.
        shiftX = deltaX;
        shiftY = deltaY;
        baseScale = scale;
        currentScale = scale;
        mRotation = anglePostRotate;
        if (rectView != null) {
            rectView.updateTransform(null, shiftX + layoutLeft, shiftY + layoutTop, mRotation, currentScale);
        }
    }

    private void finishTouch() {
        // Clearing the baseline makes the next two-finger move record a fresh spread before
        // anything changes.
        startDistance = 0;

        if (!singleTouch && mGestureListener != null) {
            mGestureListener.onModeChanged(snapType);
        }

        singleTouch = false;
        if (scaling) {
            baseScale = currentScale;
            scaling = false;
        }
        setAuxiliaryVisible(false);
        // Forgetting the last alignment makes the next alignment of a new drag count as a change
        // and vibrate.
        lastAlignType = -1;
    }

    private void handleMultiTouch(MotionEvent ev) {
        singleTouch = false;

        // 1, 旋转
        if (startDistance > 0) {
            // The current spread drives both steps: rotation changes only when the spread moved
            // more than 2 px since the last rotation step.
            float curdis = getPointerDistance(ev);
            float dd = curdis - lastDistance;
            float scale = curdis - startDistance;
            float shiftDis = Math.abs(dd);
            boolean transformChanged = false;
            if (shiftDis > 2) {
                PointF pp = new PointF(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
                float currentAngle = getAngleBetween(lastVector, pp);
                // A step that differs from the previous one by more than 180 has crossed the atan2
                // wrap. For example, lastAngle 10 and currentAngle -350 differ by 360, so -350
                // becomes -350+360=10.
                if (Math.abs(lastAngle - currentAngle) > 180) {
                    if (lastAngle > 0 && currentAngle < 0) {
                        if (Math.abs(currentAngle) > 180) {
                            currentAngle += 360;
                        } else {
                            currentAngle = Math.abs(currentAngle);
                        }
                    }

                    if (lastAngle < 0 && currentAngle > 0) {
                        if (Math.abs(currentAngle) > 180) {
                            currentAngle -= 360;
                        } else {
                            currentAngle = Math.abs(currentAngle);
                        }
                    }

                }
                // Each angle is measured against the vector of the previous step, so the steps add
                // up to the total rotation.
                mRotation += currentAngle;
                transformChanged = true;
                lastAngle = currentAngle;
                lastVector.set(pp.x, pp.y);
                lastDistance = curdis;
            }

            // 2, 缩放和平移
            if (scaling) {
                transformChanged = true;
                // The scale is relative to startDistance: a spread of 300 from a start of 200 with
                // baseScale 1.5 gives 2.25.
                float dScale = curdis / startDistance * baseScale;
                if (touchInterceptor == null) {
                    currentScale = dScale;
                } else {
                    // Under an interceptor, a scale above 1 that it rejects clamps the shift on
                    // the rejected axis, or on both axes if neither axis alone is rejected. A
                    // scale at or below 1 snaps back to 1 and recentres.
                    if (dScale > 1.0) {
                        currentScale = dScale;
                        if (touchInterceptor.interceptTransform(shiftX, shiftY, currentScale, mRotation)) {
                            boolean interceptX = touchInterceptor.interceptX(shiftX, currentScale, mRotation);
                            if (interceptX) {
                                clampShiftX(currentScale);
                            } else {
                                boolean interceptY = touchInterceptor.interceptY(shiftY, currentScale, mRotation);
                                if (interceptY) {
                                    clampShiftY(currentScale);
                                } else {
                                    clampShiftX(currentScale);
                                    clampShiftY(currentScale);
                                }
                            }
                        }
                    } else {
                        shiftX = 0;
                        shiftY = 0;
                        currentScale = 1.0f;
                    }
                }

            } else {
                // Once the spread passes the threshold, startDistance is reset to the current
                // spread so the ratio starts at 1 and the scale does not jump.
                if (Math.abs(scale) > scaleThreshold) {
                    scaling = true;
                    startDistance = getPointerDistance(ev);
                }
            }
            if (transformChanged) {
                // Rotation is snapped to a right angle only when something changed, and then sent
                // to the listener together with the scale.
                mRotation = normalizeAngle(mRotation);
                notifyRotateScale(mRotation, currentScale);
            }

        } else {
            // The first multi-touch move only records the baseline spread; nothing is transformed
            // until the next move.
            startDistance = getPointerDistance(ev);
        }

        if (rectView != null) {
            rectView.updateTransform(null, shiftX + layoutLeft, shiftY + layoutTop, mRotation, currentScale);
        }
    }

    private void clampShiftY(float scale) {
        float yLimit = touchInterceptor.getYLimit(scale);
        // Keeps the sign of the shift but moves it to the interceptor's limit for this scale: -40
        // with a limit of 25 becomes -25. A zero shift goes to the negative limit.
        shiftY = getShiftY() > 0 ? yLimit : -yLimit;
        if (rectView != null) {
            rectView.updateTransform(null, null, shiftY + layoutTop, null, null);
        }
    }

    private void clampShiftX(float scale) {
        float shiftx = getShiftX();
        float xLimit = touchInterceptor.getXLimit(scale);
        // Same rule on the x axis: a shift of 60 with a limit of 30 becomes 30.
        shiftX = shiftx > 0 ? xLimit : -xLimit;
        if (rectView != null) {
            rectView.updateTransform(null, shiftX + layoutLeft, null, null, null);
        }
    }

    private void notifyRotateScale(float rotate, float scale) {//有旋转和伸缩
        // Marks the gesture as moved and as a rotate/scale mode, which finishTouch later reports.
        hasMoved = true;
        snapType = 1;

        // An infinite scale is clamped to plus or minus Float.MAX_VALUE before onMove.
        if (Math.abs(scale) >= Float.MAX_VALUE) {
            scale = scale > 0 ? Float.MAX_VALUE : -Float.MAX_VALUE;
        }

        if (Math.abs(scale) <= 0) {
            scale = scale > 0 ? 0f : -0.0f;
        }

        if (mGestureListener != null) {
            mGestureListener.onMove(rotate, scale);
        }
    }

    public void setOnGestureListener(TransformListener gestureListener) {
        this.mGestureListener = gestureListener;
    }

    private float getPointerDistance(MotionEvent ev) {
        // Euclidean distance between pointers 0 and 1; callers only use it with at least two
        // pointers.
        float ex = ev.getX(0) - ev.getX(1);
        float ey = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(ex * ex + ey * ey);
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public float getRotate() {
        return mRotation;
    }

    public void rotateBy(float rotate) {
        // Only redraws the outline; the angle is not snapped to a right angle and no listener is
        // told.
        mRotation += rotate;
        if (rectView != null) {
            rectView.updateTransform(null, null, null, mRotation, null);
        }
    }

    public float getShiftX() {
        return shiftX;
    }

    public float getShiftY() {
        return shiftY;
    }

    public RectF getTransformedRect(final float transX, final float transY, RectF rect) {
        // Fills rect with baseRect offset by transX and transY and returns that same object. The
        // matrix is reset afterwards so nothing leaks into updateAlignment.
        mMatrix.reset();
        mMatrix.setRotate(mRotation);
        mMatrix.setTranslate(transX, transY);
        mMatrix.mapRect(rect, baseRect);
        mMatrix.reset();
        return rect;
    }

    public float getScale() {
        return currentScale;
    }

    @Override
    public BezierPointView addBezierView() {
        // The new view fills fakeLayout, so it shares the content area's coordinates; it needs
        // setupLayout to have run. The field keeps only the latest view, and that is the one
        // removeBezierView removes.
        bezierView = new BezierPointView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        bezierView.setLayoutParams(layoutParams);
        fakeLayout.addView(bezierView);
        return bezierView;
    }

    @Override
    public void removeBezierView() {
        if (fakeLayout != null) {
            fakeLayout.removeView(bezierView);
        }
    }

    public void addViewToLayout(View view, RelativeLayout.LayoutParams layoutParams) {
        if (fakeLayout != null) {
            fakeLayout.addView(view, layoutParams);
        }
    }

    /**
     * isLastPosition is a MotionEvent action: DOWN begins a gesture, MOVE reports the rect, and UP
     * ends it with id -104. The angle is stored as given.
     */
    public void setRotate(int isLastPosition, float rotate) {
        this.mRotation = rotate;
        int eventID = -104;
        dispatchEvent(isLastPosition, eventID);
        if (rectView != null) {
            rectView.updateTransform(null, null, null, mRotation, null);
        }
    }

    public void setScale(int isLastPosition, float scale) {
        // Sets both the base and live scale so a later pinch continues from this value; UP ends
        // with id -105.
        this.baseScale = scale;
        this.currentScale = scale;

        int eventID = -105;
        dispatchEvent(isLastPosition, eventID);

        if (rectView != null) {
            rectView.updateTransform(null, null, null, null, currentScale);
        }
    }

    public void moveBy(int isLastPosition, int deltaX, int deltaY) {
        // Zero deltas do nothing, not even the dispatch; otherwise the shift is relative and UP
        // ends with id -103.
        if (deltaX != 0 || deltaY != 0) {
            this.shiftX += deltaX;
            this.shiftY += deltaY;

            int eventID = -103;
            dispatchEvent(isLastPosition, eventID);

            if (rectView != null) {
                rectView.updateTransform(null, shiftX + layoutLeft, shiftY + layoutTop, null, null);
            }
        }
    }

    private void dispatchEvent(int isLastPosition, int eventID) {
        // Action codes other than DOWN, MOVE and UP are ignored. MOVE reports the current shift,
        // scale and rotation with the flag false, unlike the alignment reports, which pass true.
        if (isLastPosition == MotionEvent.ACTION_DOWN && fakerViewListener != null) {
            fakerViewListener.onGestureBegin();
        } else if (isLastPosition == MotionEvent.ACTION_MOVE && mGestureListener != null) {
            mGestureListener.onRectChanged(shiftX, shiftY, currentScale, mRotation, false);
        } else if (isLastPosition == MotionEvent.ACTION_UP && fakerViewListener != null) {
            fakerViewListener.onActionEnd(true, eventID);
        }
    }


    private void updateAlignment(final float destShiftX, final float destShiftY) {
        // tempRect's centre is baseRect's centre plus the candidate shift. For a 1080-wide base, a
        // shift x of 5 puts cx at 545.
        mMatrix.setRotate(mRotation);
        mMatrix.setTranslate(destShiftX, destShiftY);
        mMatrix.mapRect(tempRect, baseRect);
        //aligment
        final float cx = tempRect.centerX();
        final float cy = tempRect.centerY();
        int type = getAlignmentType(cx, cy);

        alignChanged = lastAlignType != type;
        // Any lined-up type goes to showAlignmentLines; otherwise the raw shift is reported with
        // the base scale and the current rotation.
        if (type != -1) {
            //对中
            showAlignmentLines(cx, cy);
        } else {
            snapType = 0;
            if (mGestureListener != null) {
                mGestureListener.onRectChanged(destShiftX, destShiftY, baseScale, mRotation, true);
            }
        }
        lastAlignType = type;
    }

    private void showAlignmentLines(float cx, float cy) {
        auxiliaryLine.setVisibility(View.VISIBLE);
        float xMiddleValue = fakeLayout.getWidth() / 2.0f;
        float yMiddleValue = fakeLayout.getHeight() / 2.0f;

        // Snapped axes are reported as a zero offset and the other axis as the centre's distance
        // from the layout middle. With SNAP_THRESHOLD at 24 px, cx 545 against a middle of 540
        // snaps x to 0.
        if (Math.abs(cx - xMiddleValue) < SNAP_THRESHOLD && Math.abs(cy - yMiddleValue) < SNAP_THRESHOLD) {
            //中心点上
            vibrateIfAligned();
            notifyAlignment(0, 0.0f, 0.0f);
        } else if (Math.abs(cx - xMiddleValue) < SNAP_THRESHOLD) {
            //中心点横向重合
            vibrateIfAligned();
            notifyAlignment(2, 0.0f, cy - yMiddleValue);
        } else if (Math.abs(cy - yMiddleValue) < SNAP_THRESHOLD) {
            //中心点纵向重合
            vibrateIfAligned();
            notifyAlignment(1, cx - xMiddleValue, 0.0f);
        } else {
            notifyAlignment(-1, cx - xMiddleValue, cy - yMiddleValue);
            auxiliaryLine.setVisibility(View.GONE);
        }
    }

    private void notifyAlignment(int type, float cox, float coy) {
        // Type -1 reports nothing.
        if (type == -1) {
            return;
        }
        if (mGestureListener != null) {
            snapType = 0;
            mGestureListener.onRectChanged(cox, coy, baseScale, mRotation, true);
        }
    }

    private void vibrateIfAligned() {
        // Vibrates for 25 ms only when the alignment type changed at this scroll step, so holding
        // an aligned position buzzes once.
        if (vibrator != null && vibrator.hasVibrator() && alignChanged) {
            try {
                vibrator.vibrate(25);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


    private void setAuxiliaryVisible(boolean alignCentralCross) {
        auxiliaryLine.setVisibility(alignCentralCross ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns 0 when both axes are within SNAP_THRESHOLD of the middle, 2 when only x is, 1 when
     * only y is, and -1 otherwise; x is tested before y.
     */
    private int getAlignmentType(float cx, float cy) {
        float xMiddleValue = fakeLayout.getWidth() / 2.0f;
        float yMiddleValue = fakeLayout.getHeight() / 2.0f;

        LogUtils2.d("hehe", "fakelayout==x==" + xMiddleValue + "==y==" + yMiddleValue);
        LogUtils2.e("hehe", "cropRect==x==" + cx + "==y==" + cy);
        if (Math.abs(cx - xMiddleValue) < SNAP_THRESHOLD && Math.abs(cy - yMiddleValue) < SNAP_THRESHOLD) {
            return 0;
        } else if (Math.abs(cx - xMiddleValue) < SNAP_THRESHOLD) {
            return 2;
        } else if (Math.abs(cy - yMiddleValue) < SNAP_THRESHOLD) {
            return 1;
        }
        return -1;
    }

    private float normalizeAngle(float angleToFormat) {
        // Splits off whole turns, snaps the remainder to a multiple of 90 when within 5 degrees,
        // then adds the turns back. For example, 452 gives one turn and a remainder of 92, which
        // snaps to 90, so the result is 450.
        int add = (int) (angleToFormat / 360.f);
        float angle = angleToFormat % 360;

        if (angle > 0) {
            if (Math.abs(angle) < 5) {
                angle = 0;
            } else if (Math.abs(angle - 360) < 5) {
                angle = 360;
            } else if (Math.abs(angle - 180) < 5) {
                angle = 180;
            } else if (Math.abs(angle - 90) < 5) {
                angle = 90;
            } else if (Math.abs(angle - 270) < 5) {
                angle = 270;
            }
        } else if (angle < 0) {
            if (Math.abs(angle) < 5) {
                angle = 0;
            } else if (Math.abs(angle + 360) < 5) {
                angle = -360;
            } else if (Math.abs(angle + 180) < 5) {
                angle = -180;
            } else if (Math.abs(angle + 90) < 5) {
                angle = -90;
            } else if (Math.abs(angle + 270) < 5) {
                angle = -270;
            }
        }
        return angle + add * 360.0f;
    }

    /**
     * Signed angle in degrees from v1 to v2.
     */
    private float getAngleBetween(PointF v1, PointF v2) {
        // Each atan2 lies within plus or minus 180 degrees, so the difference lies between -360
        // and 360. That is why handleMultiTouch sees steps near plus or minus 360.
        float theta1 = (float) Math.atan2(v1.y, v1.x);
        float theta2 = (float) Math.atan2(v2.y, v2.x);
        float dtheta = theta2 - theta1;
        return (float) Math.toDegrees(dtheta);
    }


    /**
     * Handles only single-pointer events; onTouchEvent passes events to it only while no pinch is
     * flagged.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (fakerViewListener != null) {
                fakerViewListener.onSingleTap(new Point((int) e.getX(), (int) e.getY()));
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Starts each drag unmoved, before any scroll sets hasMoved.
            hasMoved = false;
            if (fakerViewListener != null) {
                fakerViewListener.onGestureBegin();
            }
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            hasMoved = true;
            // Skipped while scaling. distanceX and distanceY are the previous position minus the
            // current one, so subtracting them moves the content with the finger.
            if (!scaling) {
                boolean xOut = touchInterceptor != null;
                boolean yOut = touchInterceptor != null;
                // With an interceptor, each axis is tested on its candidate shift and only
                // accepted axes move. Alignment runs unless both axes were rejected.
                if (xOut) {
                    xOut = touchInterceptor.interceptX(shiftX - distanceX, currentScale, mRotation);
                    if (!xOut) {
                        shiftX -= distanceX;
                    }
                    yOut = touchInterceptor.interceptY(shiftY - distanceY, currentScale, mRotation);
                    if (!yOut) {
                        shiftY -= distanceY;
                    }
                } else {
                    shiftX -= distanceX;
                    shiftY -= distanceY;
                }

                if (!xOut || !yOut) {
                    setAuxiliaryVisible(true);
                    updateAlignment(shiftX, shiftY);
                }

                if (rectView != null) {
                    rectView.updateTransform(null, shiftX + layoutLeft, shiftY + layoutTop, null, null);
                }
            }
            return true;
        }
    }

    public void setTouchInterceptor(TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }

    /**
     * A true result from an intercept method rejects that candidate shift or transform, and the
     * limits give the largest shift allowed at a scale.
     */
    public interface TouchInterceptor {
        boolean interceptTransform(final float x, final float y, final float scale, final float rotate);

        boolean interceptX(float x, float scale, float rotate);

        boolean interceptY(float y, float scale, float rotate);

        float getXLimit(float scale);

        float getYLimit(float scale);
    }

    @Override
    public void setInterceptAndHide(boolean intercept) {

    }

    public interface FakerViewListener {
        /**
         * strID is -1 for a touch-driven end, or the setter's id (-103 move, -104 rotate, -105
         * scale).
         */
        void onActionEnd(boolean isMoved, int strID);

        void onGestureBegin();

        void onSingleTap(Point point);

        void onTouchAction(int action, boolean isMoved);
    }
}
