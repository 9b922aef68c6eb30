/*
 * Places an undo/redo button view into the player controller's right container of a given layout
 * and forwards its undo and redo taps to a replaceable listener. attach must run before the
 * enable, show and hide calls have any effect; until then, and after destroy, they do nothing
 * because the view is null. When this object is registered as an observer on a lifecycle, the
 * destroy event removes the view from the container and drops it.
 */
package com.dordeno.vivacut.editor.stage.clipedit.undo;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.EditorDoView;

import java.lang.ref.WeakReference;

/**
 * 撤销/重做按钮的管理类
 */
public final class EditorUndoRedoManager implements LifecycleObserver {

    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private EditorDoView doView;
    private LinearLayout rightContainer;
    /**
     * Read on every tap, so a listener set after attach still receives events; while it is null,
     * taps are ignored.
     */
    private UndoRedoListener callback;

    public final void setCallback(UndoRedoListener callback) {
        this.callback = callback;
    }

    public final UndoRedoListener getCallback() {
        return callback;
    }

    /**
     * Can be called again: the earlier button is detached from its parent before a new one is
     * created, so repeated calls do not leave two buttons on screen.
     */
    public final void attach(Activity activity, RelativeLayout rootLayout) {
        activityRef = new WeakReference<>(activity);

        if (doView != null) {
            if (doView.getParent() instanceof ViewGroup) {
                ((ViewGroup) doView.getParent()).removeView(doView);
            }
            doView = null;
        }

        // If the layout has no view with this id, the button is still created but never added to
        // the screen, while hasView still reports true.
        rightContainer = rootLayout.findViewById(R.id.rl_player_controller_right_container);
        doView = new EditorDoView(activity, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER_VERTICAL;

        if (rightContainer != null) {
            rightContainer.addView(doView, params);
        }

        // Giving the button a click listener marks it clickable, so taps on its own area are
        // consumed by it.
        doView.setOnClickListener(NoOpClickListener.INSTANCE);

        doView.setCallBack(new EditorDoView.UndoRedoListener() {
            @Override
            public void onUndo() {
                UndoRedoListener callback = getCallback();
                if(callback != null){
                    callback.onUndo();
                }
            }

            @Override
            public void onRedo() {
                UndoRedoListener callback = getCallback();
                if(callback != null){
                    callback.onRedo();
                }
            }
        });
    }

    public final boolean hasView() {
        return doView != null;
    }

    public final void setUndoEnable(boolean isEnable) {
        if (doView != null) {
            doView.setUndoEnable(isEnable);
        }
    }

    public final void setRedoEnable(boolean isEnable) {
        if (doView != null) {
            doView.setRedoEnable(isEnable);
        }
    }

    public final void hide() {
        if (doView != null) {
            doView.setVisibility(View.GONE);
        }
    }

    public final void show() {
        if (doView != null) {
            doView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only if this object was added as an observer to a lifecycle; afterwards hasView returns
     * false until attach is called again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestory() {
        if (doView != null) {
            if (rightContainer != null) {
                rightContainer.removeView(doView);
            }
            doView = null;
        }
    }

    public interface UndoRedoListener {
        void onUndo();
        void onRedo();
    }

}
