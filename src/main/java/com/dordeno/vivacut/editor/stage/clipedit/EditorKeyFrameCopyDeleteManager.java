/*
 * Places a key-frame copy/delete view in the player's right-hand controller container and relays
 * its button events to a replaceable Callback. attach must run first: until then, and after the
 * ON_DESTROY handler, every setter finds no view and does nothing. The view's copy, delete and
 * key-frame events are forwarded as onCopy, delete and onPaste, and the callback is read at event
 * time, so setCallback may come before or after attach. The destroy handler runs only if the
 * manager is added as an observer of a Lifecycle.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.EditorKeyFrameCopyDeleteView;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class EditorKeyFrameCopyDeleteManager implements LifecycleObserver {

    /**
     * Held weakly so the manager does not keep the activity alive; it starts out empty.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private Callback callback;

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final Callback getCallback() {
        return callback;
    }

    private LinearLayout container;
    private EditorKeyFrameCopyDeleteView copyDeleteView;


    /**
     * Throws through Intrinsics if either argument is null.
     */
    public final void attach(Activity activity, RelativeLayout rootLayout) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(rootLayout, "rootLayout");
        this.activityRef = new WeakReference<>(activity);
        // Removes the view from an earlier attach before container is overwritten below; doing it
        // later would leave the old view in the old container.
        if (copyDeleteView != null) {
            if (container != null) {
                container.removeView(copyDeleteView);
            }
            copyDeleteView = null;
        }
        // May be null if the layout lacks this id; the view is then built but never added, and the
        // setters still update it.
        this.container = rootLayout.findViewById(R.id.rl_player_controller_right_container);
        this.copyDeleteView = new EditorKeyFrameCopyDeleteView(activity, null, 0);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 4 dp right margin converted to pixels for the current screen, with the view centred
        // vertically in the linear container.
        params.rightMargin = DimenUtils.dpToPixel(4.0f);
        params.gravity = Gravity.CENTER_VERTICAL;
        if (container != null) {
            container.addView(copyDeleteView, params);
        }
        if (copyDeleteView != null) {
            copyDeleteView.setOnClickListener(EmptyClickListener.INSTANCE);
        }
        if (copyDeleteView != null) {
            copyDeleteView.setCallBack(new EditorKeyFrameCopyDeleteView.KeyFrameListener() {
                @Override
                public void onCopy() {
                    // Looked up on each event so a later setCallback takes effect; with no
                    // callback the event is dropped.
                    Callback callback = getCallback();
                    if (callback != null) {
                        callback.onCopy();
                    }
                }

                @Override
                public void delete() {
                    Callback callback = getCallback();
                    if (callback != null) {
                        callback.delete();
                    }
                }

                // The view's key-frame button is reported to the callback as a paste.
                @Override
                public void onKeyFrame() {
                    Callback callback = getCallback();
                    if (callback != null) {
                        callback.onPaste();
                    }
                }
            });
        }
    }

    public final void setCopyEnable(boolean enable) {
        if (copyDeleteView != null) {
            copyDeleteView.setCopyEnable(enable);
        }
    }

    public final void setDeleteEnable(boolean enable) {
        if (copyDeleteView != null) {
            copyDeleteView.setDeleteEnable(enable);
        }
    }

    public final void setKeyFrameState(EditorKeyFrameCopyDeleteView.KeyFrameState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        if (copyDeleteView != null) {
            copyDeleteView.setKeyFrameState(state);
        }
    }

    /**
     * true shows copy, delete and the key-frame control (SHOW); false hides all three (HIDE).
     */
    public final void setActionsVisible(boolean isShow) {
        if (copyDeleteView != null) {
            copyDeleteView.setCopyVisible(isShow);
        }
        if (copyDeleteView != null) {
            copyDeleteView.setDeleteVisible(isShow);
        }
        if (copyDeleteView != null) {
            copyDeleteView.setKeyFrameState(isShow ? EditorKeyFrameCopyDeleteView.KeyFrameState.SHOW : EditorKeyFrameCopyDeleteView.KeyFrameState.HIDE);
        }
    }

    /**
     * Detaches and drops the view but keeps container, so a later attach still works.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestory() {
        if (copyDeleteView != null) {
            if (container != null) {
                container.removeView(copyDeleteView);
            }
            copyDeleteView = null;
        }
    }

    public interface Callback {
        void onCopy();

        void delete();

        void onPaste();
    }

}
