/*
 * Hosts the editor's preview overlay: setFakeViewSize inflates a centered layout of the output
 * size with center guide lines and, when asked, a ScaleRotateView for moving the selected effect.
 * Chroma, custom mask and Bezier point views are added to and removed from that same layout on
 * demand. Callbacks from the ScaleRotateView become center-line snapping with a short vibration,
 * delete, flip and replace events, and move events for the registered listeners. Two flags decide
 * whether touches are intercepted before child views see them and whether the ScaleRotateView is
 * hidden.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.chroma.ChromaView;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.BezierPointView;
import com.dordeno.vivacut.editor.stage.effect.mask.CusMaskGestureView;
import com.dordeno.vivacut.editor.widget.scalerotate.ScaleRotateView;
import com.dordeno.vivacut.editor.widget.scalerotate.ScaleRotateView2;
import com.dordeno.vivacut.editor.widget.scalerotate.decoder.ScaleRotateViewDecoder;
import com.dordeno.vivacut.editor.widget.transform.BezierPointHost;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.VeMSize;

/**
 * 预览界面
 */
public class PlayerFakeView extends RelativeLayout implements BezierPointHost {
    /**
     * Pixel distance from a center line within which a touch snaps to it; computed once when the
     * class loads, for example 15 px if 5 dp converts to 15 px.
     */
    public static final int ALIGN_THRESHOLD = DimenUtils.dpToPixel(5.0f);

    private DelListener delListener;
    private AlignListener alignListener;
    private Vibrator vibrator;
    /**
     * Created by setFakeViewSize; the add methods, updateLayoutSize and initScaleRotateView use it
     * without a null check, so that call must come first.
     */
    private RelativeLayout fakeLayout;
    /**
     * Exists only after setFakeViewSize ran with hasKf true; setTouchUpEvent and
     * setInterceptTouchEvent dereference it directly.
     */
    private ScaleRotateView scaleRotateView;
    private ChromaView chromaView;
    private RelativeLayout auxiliaryLine;
    private CusMaskGestureView customMaskView;
    private BezierPointView bezierPointView;
    /**
     * Either flag makes onInterceptTouchEvent take touches from the child views; interceptTouch
     * also stops applyScaleViewState from showing the ScaleRotateView.
     */
    private boolean interceptTouch;
    private boolean interceptAndHide;
    private MoveListener moveListener;
    /**
     * Forwards rectangle, mode and touch-end events from the ScaleRotateView to moveListener as
     * onRectChanged, onPositionChanged and onMoveFinished; events are dropped while no listener is
     * set.
     */
    private ScaleRotateView2.ScaleRotateCallback drawRectChangeCallback = new ScaleRotateView2.ScaleRotateCallback() {
        @Override
        public void onRectChanged(RectF r, float angle, int mode) {
            if (moveListener != null) {
                moveListener.onRectChanged(r, angle, mode);
            }
        }

        @Override
        public void onModeChanged(int mode, boolean vertiCenterToBorder, boolean horiCenterToBorder) {
            if (moveListener != null) {
                moveListener.onPositionChanged(mode, vertiCenterToBorder, horiCenterToBorder);
            }
        }

        @Override
        public void onTouchEnd() {
            if (moveListener != null) {
                moveListener.onMoveFinished();
            }
        }
    };
    /**
     * Handles taps, flips and center snapping for the ScaleRotateView; it is registered only in
     * initScaleRotateView, which runs after fakeLayout and auxiliaryLine are found, so the
     * callbacks can use them.
     */
    private ScaleRotateView2.OperationListener operationListener = new ScaleRotateView2.OperationListener() {
        @Override
        public void onTopRightTap() {
            // The top-right tap and the rotate tap both lead to the same delete callback.
            if (delListener != null)
                delListener.onDelete();
        }

        /**
         * 翻转
         * @param vertical 是否垂直翻转
         */
        @Override
        public void onFlip(boolean vertical) {
            if (null == scaleRotateView) {
                return;
            }

            ScaleRotateViewState state = scaleRotateView.getScaleViewState();
            if (null == state) {
                return;
            }

            EffectDataModel cacheItem = null;
            // The copy is taken before the flip is toggled, so the listener gets the pre-flip
            // cache; if getCacheItem or duplicate throws, the error is printed and null is passed
            // on instead.
            if (null != replaceListener) {
                try {
                    cacheItem = replaceListener.getCacheItem().duplicate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 交换 isVerFlip 或 isHorFlip
            if (vertical) {
                // 垂直翻转时需要将 isVerFlip 取反
                state.setVerFlip(!state.isVerFlip());
            } else {
                // 水平翻转时需要将 isHorFlip 取反
                state.setHorFlip(!state.isHorFlip());
            }

            // The state object is changed in place and pushed back through applyScaleViewState,
            // which also shows the view unless touches are intercepted.
            applyScaleViewState(state);
            scaleRotateView.invalidate();
            if (null != replaceListener) {
                replaceListener.onReplaceFinished(cacheItem, vertical);
            }
        }

        @Override
        public void onTopTap() {
            if (replaceListener != null) {
                replaceListener.onReplaceStart();
            }
        }

        @Override
        public void setDragging(boolean dragging) {
            // Guide lines are visible only while dragging.
            auxiliaryLine.setVisibility(dragging ? VISIBLE : GONE);
            if (moveListener != null) {
            }
        }

        @Override
        public int getHandleAt(int x, int y) {
            // Codes match onHandleDown: 0 near both center lines, 2 when x is near the middle, 1
            // when y is near the middle, -1 otherwise.
            if (null == fakeLayout || null == scaleRotateView) {
                return -1;
            }
            int middleX = fakeLayout.getWidth() / 2;
            int middleY = fakeLayout.getHeight() / 2;
            // Strict comparison: in a 1080x1920 layout with a 15 px threshold the middle is (540,
            // 960), and a touch at (550, 500) is 10 px from middleX but 460 px from middleY, so 2
            // is returned.
            boolean isTouchMiddleX = Math.abs(x - middleX) < ALIGN_THRESHOLD;
            boolean isTouchMiddleY = Math.abs(y - middleY) < ALIGN_THRESHOLD;
            if (isTouchMiddleX && isTouchMiddleY) {
                return 0;
            } else if (isTouchMiddleX) {
                return 2;
            } else if (isTouchMiddleY) {
                return 1;
            } else {
                return -1;
            }
        }

        @Override
        public void onHandleDown(int x, int y) {
            if (null == fakeLayout || null == scaleRotateView) {
                return;
            }
            int middleX = fakeLayout.getWidth() / 2;
            int middleY = fakeLayout.getHeight() / 2;
            // Lines are shown first and hidden again in the last branch when the touch is near
            // neither center.
            auxiliaryLine.setVisibility(VISIBLE);
            boolean isTouchMiddleX = Math.abs(x - middleX) < ALIGN_THRESHOLD;
            boolean isTouchMiddleY = Math.abs(y - middleY) < ALIGN_THRESHOLD;
            if (isTouchMiddleX && isTouchMiddleY) {
                // The offsets move the touch point onto the center: touch (550, 955) in a
                // 1080x1920 layout gives code 0 with offsets (-10, 5).
                scaleRotateView.alignToLine(0, middleX - x, middleY - y);
                vibrate();
                if (alignListener != null) {
                    alignListener.onAlignLine("center");
                }
            } else if (isTouchMiddleX) {
                scaleRotateView.alignToLine(2, middleX - x, 0);
                vibrate();
                if (alignListener != null) {
                    alignListener.onAlignLine("x");
                }
            } else if (isTouchMiddleY) {
                scaleRotateView.alignToLine(1, 0, middleY - y);
                vibrate();
                if (alignListener != null) {
                    alignListener.onAlignLine("Y");
                }
            } else {
                // Passes code -1 and zero offsets, with no vibration and no align callback.
                scaleRotateView.alignToLine(-1, 0, 0);
                auxiliaryLine.setVisibility(GONE);
            }
        }

        @Override
        public void onRotateTap() {
            if (delListener != null)
                delListener.onDelete();
        }
    };
    /**
     * Read by operationListener at call time, so it may be set after the ScaleRotateView exists.
     */
    private ReplaceListener replaceListener;

    public PlayerFakeView(Context context) {
        this(context, null);
    }

    public PlayerFakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerFakeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getSystemService can return null; vibrate checks for that.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Adds a ScaleRotateView filling fakeLayout, gives it zoom, mirror, vertical mirror and delete
     * icons, and wires both callback objects into it.
     */
    private void initScaleRotateView() {
        scaleRotateView = new ScaleRotateView(getContext());
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scaleRotateView.setLayoutParams(rlp);
        fakeLayout.addView(scaleRotateView);

        Resources res = getContext().getResources();
        Drawable zoomDrawable = res.getDrawable(R.drawable.editor_icon_effect_scale_rotate_view_zoom_n);
        Drawable mirrorDrawable = res.getDrawable(R.drawable.editor_icon_effect_scale_rotate_view_mirror_n);
        Drawable mirrorVerticalDrawabel = res.getDrawable(R.drawable.editor_icon_effect_scale_rotate_view_mirror_verti_n);
        Drawable delDrawable = res.getDrawable(R.drawable.editor_icon_effect_scale_rotate_view_delete_n);

        scaleRotateView.setMirrorDrawables(mirrorDrawable, mirrorVerticalDrawabel);
        scaleRotateView.setZoomDeleteDrawables(zoomDrawable, delDrawable);
        scaleRotateView.setDelListener(operationListener);
        scaleRotateView.setDrawRectChangeListener(drawRectChangeCallback);
    }

    public ChromaView addChromaView() {
        // Each call creates a new view; an earlier one stays in the layout unless removeChromaView
        // ran first, and only the newest is tracked.
        chromaView = new ChromaView(getContext());
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        chromaView.setLayoutParams(lp);
        fakeLayout.addView(chromaView);
        return chromaView;
    }

    public void removeChromaView() {
        if (chromaView != null) {
            // Releases before detaching; the field keeps the released view, so getmChromaView
            // still returns it.
            chromaView.release();
        }
        if (fakeLayout != null) {
            fakeLayout.removeView(chromaView);
        }
    }

    @Override
    public BezierPointView addBezierView() {
        bezierPointView = new BezierPointView(getContext());
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bezierPointView.setLayoutParams(rlp);
        fakeLayout.addView(bezierPointView);
        return bezierPointView;
    }

    @Override
    public void removeBezierView() {
        // Only detaches; unlike removeChromaView, nothing is released.
        BezierPointView bezierPointViewTemp = bezierPointView;
        if (fakeLayout != null) {
            fakeLayout.removeView(bezierPointViewTemp);
        }
    }

    public ChromaView getmChromaView() {
        return chromaView;
    }

    public CusMaskGestureView addCustomMaskView() {
        customMaskView = new CusMaskGestureView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        customMaskView.setLayoutParams(lp);
        fakeLayout.addView(customMaskView);
        return customMaskView;
    }

    public void removeCustomMaskView() {
        if (fakeLayout != null) {
            fakeLayout.removeView(customMaskView);
        }
    }

    public CusMaskGestureView getCustomCollageMaskView() {
        return customMaskView;
    }

    public void setEnableFlip(boolean bEnable) {
        if (scaleRotateView != null) {
            scaleRotateView.setEnableFlip(bEnable);
        }
    }

    public void setTouchUpEvent(ScaleRotateView.TouchUpListener l) {
        // No null check: needs the ScaleRotateView, so setFakeViewSize must have run with hasKf
        // true.
        scaleRotateView.setTouchUpEvent(l);
    }

    public void setGestureListener(ScaleRotateView.GestureListener mOnGestureListener) {
        if (scaleRotateView != null && mOnGestureListener != null) {
            scaleRotateView.setmOnGestureListener(mOnGestureListener);
        }
    }

    public void setOnDelListener(DelListener l) {
        // Null is ignored, so once set the delete listener cannot be cleared; setAlignListener
        // accepts null.
        if (l != null) {
            this.delListener = l;
        }
    }

    public void setAlignListener(AlignListener l) {
        this.alignListener = l;
    }

    public void setScaleRotateViewDecoder(ScaleRotateViewDecoder decoder) {
        if (scaleRotateView != null) {
            scaleRotateView.setScaleRotateViewDecoder(decoder);
        }
    }

    /**
     * 加载预览布局并按给定尺寸设置预览区宽高
     *
     * @param outputRatio 预览区尺寸
     * @param hasKf       为 true 时创建缩放旋转控件
     */
    public void setFakeViewSize(VeMSize outputRatio, boolean hasKf) {
        // A null size returns before inflation, leaving fakeLayout null.
        if (outputRatio == null) {
            return;
        }
        // Each call inflates and attaches another copy of the layout.
        LayoutInflater.from(getContext()).inflate(R.layout.editor_view_fakeview, this, true);
        fakeLayout = findViewById(R.id.editor_fake_layout);
        auxiliaryLine = findViewById(R.id.auxiliary_line);
        layoutAuxiliaryLines(auxiliaryLine, outputRatio);
        // The size is used directly as pixel width and height of the centered layout.
        LayoutParams llp = new LayoutParams(outputRatio.width, outputRatio.height);
        llp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        fakeLayout.setLayoutParams(llp);
        fakeLayout.invalidate();
        if (hasKf) {
            initScaleRotateView();
        }
    }

    public void updateLayoutSize(VeMSize outputProfile) {
        if (outputProfile == null) {
            return;
        }
        // Reuses the layout params set by setFakeViewSize, so that method must have run.
        LayoutParams lp = (LayoutParams) fakeLayout.getLayoutParams();
        lp.width = outputProfile.width;
        lp.height = outputProfile.height;
        fakeLayout.setLayoutParams(lp);
        fakeLayout.invalidate();
    }

    private void layoutAuxiliaryLines(@NonNull RelativeLayout layout, @NonNull VeMSize outputProfile) {
        View leftHori = layout.findViewById(R.id.left_hori);
        View rightHori = layout.findViewById(R.id.right_hori);
        View topVerti = layout.findViewById(R.id.top_verti);
        View bottomVerti = layout.findViewById(R.id.bottom_verti);
        // For 1080x1920 the shorter side is 1080 and spaceLength 540, so each horizontal segment
        // is 540 - 270 = 270 wide and each vertical one 960 - 270 = 690 tall, leaving 540 px on
        // each axis uncovered.
        int minLine = outputProfile.width < outputProfile.height ? outputProfile.width : outputProfile.height;
        int spaceLength = minLine / 2;
        LayoutParams leftLp = (LayoutParams) leftHori.getLayoutParams();
        leftLp.width = outputProfile.width / 2 - spaceLength / 2;
        leftHori.setLayoutParams(leftLp);
        LayoutParams rightLp = (LayoutParams) rightHori.getLayoutParams();
        rightLp.width = outputProfile.width / 2 - spaceLength / 2;
        rightHori.setLayoutParams(rightLp);
        LayoutParams topLp = (LayoutParams) topVerti.getLayoutParams();
        topLp.height = outputProfile.height / 2 - spaceLength / 2;
        topVerti.setLayoutParams(topLp);
        LayoutParams bottomLp = (LayoutParams) bottomVerti.getLayoutParams();
        bottomLp.height = outputProfile.height / 2 - spaceLength / 2;
        bottomVerti.setLayoutParams(bottomLp);
    }

    public ScaleRotateView getScaleRotateView() {
        return scaleRotateView;
    }

    public void clearScaleRotateView() {
        if (scaleRotateView != null) {
            // Hidden before clearing; applyScaleViewState or setInterceptTouchEvent can make it
            // visible again.
            scaleRotateView.setVisibility(View.INVISIBLE);
            scaleRotateView.clear();
        }
    }

    public void applyScaleViewState(ScaleRotateViewState scaleRotateViewState) {
        if (scaleRotateViewState != null && scaleRotateView != null) {
            scaleRotateView.setScaleViewState(scaleRotateViewState);
            // While touches are intercepted the state is still applied but visibility is left
            // unchanged.
            if (!interceptTouch) {
                scaleRotateView.setVisibility(VISIBLE);
            }
        }
    }

    private void vibrate() {
        if (vibrator != null && vibrator.hasVibrator()) {
            // A 15 ms pulse, skipped on devices without a vibrator.
            vibrator.vibrate(15);
        }
    }

    public void setSimpleMode(boolean isSimple) {
        if (null != getScaleRotateView()) {
            getScaleRotateView().setSimpleMode(isSimple);
        }
    }

    public void applyRectScale(Rect rect, float scale) {
        if (null != getScaleRotateView()) {
            getScaleRotateView().applyRect(rect, scale);
        }
    }

    public void updateTransform(Rect rect, float rotation) {
        if (null != getScaleRotateView()) {
            getScaleRotateView().applyTransform(rect, rotation);
        }
    }

    public void setOnReplaceListener(ReplaceListener l) {
        this.replaceListener = l;
    }

    public void setOnMoveListener(MoveListener l) {
        this.moveListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When true, touches go to this view's own onTouchEvent and none reach the overlay
        // children, the ScaleRotateView included.
        return interceptTouch || interceptAndHide;
    }

    public void setInterceptTouchEvent(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
        // The view is hidden only when both flags are true, and any other combination shows it,
        // even after clearScaleRotateView; setInterceptAndHide changes no visibility itself, so it
        // must be called before this for hiding to take effect.
        if (interceptTouch && interceptAndHide) {
            scaleRotateView.setVisibility(INVISIBLE);
        } else {
            scaleRotateView.setVisibility(VISIBLE);
        }
    }

    /**
     * 为 true 时拦截触摸事件；与 setInterceptTouchEvent 同时为 true 时隐藏缩放旋转控件
     */
    @Override
    public void setInterceptAndHide(boolean hide) {
        this.interceptAndHide = hide;
    }

    public interface MoveListener {
        /**
         * The third argument carries the mode value from the ScaleRotateView callback.
         */
        void onRectChanged(RectF rect, float rotateAngle, int mirrorAngle);

        void onPositionChanged(int mode, boolean topBottom, boolean leftRight);

        void onMoveFinished();
    }

    public interface ReplaceListener {
        /**
         * Called on each flip; its result is duplicated before the flip and handed back to
         * onReplaceFinished.
         */
        EffectDataModel getCacheItem();

        void onReplaceStart();

        /**
         * The second argument is the flip's vertical flag.
         */
        void onReplaceFinished(EffectDataModel cache, boolean hor);
    }

    public interface DelListener {
        void onDelete();
    }

    public interface AlignListener {
        /**
         * Receives "center", "x" or "Y" from onHandleDown, exactly as written there.
         */
        void onAlignLine(String direction);
    }
}
