/*
 * Holds an undo button and a redo button inflated from a layout, forwards their clicks to an
 * UndoRedoListener, and swaps each button's icon when its enabled state changes. A click first
 * passes a shared throttle check, and only an enabled button reacts. Both buttons start disabled.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.Objects;

/**
 * 撤销、重做按钮区域
 */
public final class EditorDoView extends LinearLayout implements View.OnClickListener {
    private final ImageButton undoButton;
    private final ImageButton redoButton;
    private UndoRedoListener callBack;

    public interface UndoRedoListener {
        void onUndo();
        void onRedo();
    }

    public final UndoRedoListener getCallBack() {
        return callBack;
    }

    public final void setCallBack(UndoRedoListener callback) {
        callBack = callback;
    }

    @Override
    public void onClick(View v) {
        // A throttled click is dropped entirely, with no callback and no press animation.
        if (EditorUtils.isThrottled()) {
            return;
        }
        // The sink animation plays on an enabled click even when no callback is set.
        if (Objects.equals(v, undoButton) && undoButton.isEnabled()) {
            if (this.callBack != null) {
                this.callBack.onUndo();
            }
            ViewAnimations.playSink((View)this.undoButton);
        }

        if (Objects.equals(v, redoButton) && redoButton.isEnabled()) {
            if (this.callBack != null) {
                //回调Redo
                this.callBack.onRedo();
            }
            ViewAnimations.playSink((View)this.redoButton);
        }
    }

    /**
     * Returns early when the state is unchanged, so the icon changes only on a real change. A
     * button the layout already disables keeps the layout's icon when the constructor disables it.
     */
    public final void setUndoEnable(boolean enable) {
        ImageButton button = this.undoButton;
        if (button != null) {
            if (button.isEnabled() == enable) {
                return;
            }
            button.setEnabled(enable);
            if (enable) {
                button.setImageResource(R.drawable.editor_tool_undo_icon_enable);
            } else {
                button.setImageResource(R.drawable.editor_tool_undo_icon_unenable);
            }
        }
    }

    public final void setRedoEnable(boolean enable) {
        ImageButton button = this.redoButton;
        if (button != null) {
            if (button.isEnabled() != enable) {
                button.setEnabled(enable);
                if (enable) {
                    button.setImageResource(R.drawable.editor_tool_redo_icon_enable);
                } else {
                    button.setImageResource(R.drawable.editor_tool_redo_icon_unenable);
                }
            }
        }
    }

    public EditorDoView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Inflating with this view as the parent makes the buttons its children, so findViewById
        // can locate them below.
        LayoutInflater.from(context).inflate(R.layout.editor_tool_redo_layout, this);
        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        HoverUtils.enableHoverTint(undoButton);
        HoverUtils.enableHoverTint(redoButton);
        // Both buttons start disabled until the owner enables them.
        setRedoEnable(false);
        setUndoEnable(false);
        setFocusable(false);
    }
    public EditorDoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
