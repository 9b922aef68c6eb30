/*
 * A container of four direction buttons that reports which one was pressed and how. Inflating the
 * layout fills the four PositionFineTuningView references, and every button gets the same child
 * listener. That listener maps the reporting view to an index (top 0, left 1, right 2, bottom 3,
 * otherwise -1) and forwards it with the button's state to the ControlTuneListener, if one is set.
 * Touches that no button takes are consumed by the container itself.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dordeno.vivacut.editor.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PositionFineTuningControlView extends RelativeLayout {
    public static final Companion Companion = new Companion(null);

    private ControlTuneListener controlTuneListener;
    private PositionFineTuningView topMove;
    private PositionFineTuningView leftMove;
    private PositionFineTuningView bottomMove;
    private PositionFineTuningView rightMove;
    private final PositionFineTuningView.TuneStateListener childTuneListener = new PositionFineTuningView.TuneStateListener() {
        @Override
        public void onTuneStateChanged(View view, int state) {
            Intrinsics.checkParameterIsNotNull(view, "view");

            // Compares the view against the four stored references in order; an unknown view
            // yields -1 rather than failing.
            final int child =
                    Intrinsics.areEqual(view, topMove) ? 0 :
                            Intrinsics.areEqual(view, leftMove) ? 1 :
                                    Intrinsics.areEqual(view, rightMove) ? 2 :
                                            Intrinsics.areEqual(view, bottomMove) ? 3 : -1;
            if (controlTuneListener != null) {
                controlTuneListener.onChildTuned(child, state);
            }
        }
    };

    public PositionFineTuningControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both constructors reach here, since the two-argument one delegates with style 0.
        initViews();
    }

    public PositionFineTuningControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        // With attachToRoot true, inflate returns this container, so the touch listener below is
        // set on it.
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.editor_postion_fine_tunning_control_view, this, true);

        // Consuming touches here stops taps that land between the buttons from reaching views
        // underneath.
        view.setOnTouchListener(ConsumeTouchListener.consumeTouchListener);

        View leftView = view.findViewById(R.id.pos_left);
        // Throws if the layout lacks this id; the cast then throws if the view is of another type.
        Intrinsics.checkExpressionValueIsNotNull(leftView, "view.findViewById(R.id.pos_left)");
        leftMove = (PositionFineTuningView) leftView;

        View topView = view.findViewById(R.id.pos_top);
        Intrinsics.checkExpressionValueIsNotNull(topView, "view.findViewById(R.id.pos_top)");
        topMove = (PositionFineTuningView) topView;

        View bottomView = view.findViewById(R.id.pos_bottom);
        Intrinsics.checkExpressionValueIsNotNull(bottomView, "view.findViewById(R.id.pos_bottom)");
        bottomMove = (PositionFineTuningView) bottomView;

        View rightView = view.findViewById(R.id.pos_right);
        Intrinsics.checkExpressionValueIsNotNull(rightView, "view.findViewById(R.id.pos_right)");
        rightMove = (PositionFineTuningView) rightView;

        leftMove.setFineTuningListener(childTuneListener);
        topMove.setFineTuningListener(childTuneListener);
        bottomMove.setFineTuningListener(childTuneListener);
        rightMove.setFineTuningListener(childTuneListener);
    }

    public final void setControlFineTuningListener(ControlTuneListener controlTuneListener) {
        // May be null, in which case child events are dropped.
        this.controlTuneListener = controlTuneListener;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public interface ControlTuneListener {
        /**
         * index follows the mapping above; action is the child's state: 0 press, 1 release, 2
         * repeat while held.
         */
        void onChildTuned(int index, int action);
    }
}
