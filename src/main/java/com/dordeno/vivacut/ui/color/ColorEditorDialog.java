/*
 * Bottom-anchored, full-screen dialog that hosts a ColorEditorLayout, with a slide-up entry
 * animation and a slide-down-and-fade exit animation. The constructor inflates the content and
 * wires close clicks through ClickThrottle. It also relays editor events through internalListener
 * to whatever listener the caller sets, and installs a window callback that mirrors the dialog's
 * own handling except for touches. show() runs the enter animation after the dialog appears.
 * dismiss() only starts the exit animation, whose listener posts a DismissRunnable that finally
 * calls Dialog.dismiss(). isAnimating is shared between the dialog and that listener to block
 * repeat dismissals during the exit.
 */
package com.dordeno.vivacut.ui.color;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.ui.R;

public class ColorEditorDialog extends Dialog {
    /**
     * Animated view for both transitions; the exit listener posts the final dismissal on its
     * message queue.
     */
    ColorEditorLayout editorLayout;
    /**
     * Set true when the exit animation starts and false when it ends; dismiss() returns early
     * while it is true, so a close tap during the 250 ms exit does not restart the animation.
     */
    boolean isAnimating = false;

    /**
     * When false, the window callback passes touches the dialog leaves unconsumed to the activity
     * behind it.
     */
    private boolean mCancelable = true;
    private View contentView;
    /**
     * Receives touches the dialog window leaves unconsumed while mCancelable is false.
     */
    private Activity activity;

    public ColorEditorDialog(Context context) {
        super(context, R.style.color_style_dialog);
        // The context is cast, so the dialog must be created with an Activity or the constructor
        // throws ClassCastException.
        activity = (Activity) context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated root is kept in contentView so setTouchCancelable can change its clickable
        // flag later.
        contentView = inflater.inflate(R.layout.popwindow_color_editor_layout, null);
        setContentView(contentView);

        // Both the content root and the R.id.view child close the dialog through the throttled
        // listener, which goes through the animated dismiss() below.
        ClickThrottle.throttleClicks(new CloseClickListener(this),
                contentView, contentView.findViewById(R.id.view));

        editorLayout = contentView.findViewById(R.id.colorEditorLayout);
        // internalListener is a field initializer, which Java runs before this constructor body,
        // so it is already non-null here; it forwards to resultListener, which may still be null.
        editorLayout.setOnColorEditorResultListener(internalListener);

        final Window window = getWindow();
        if (window != null) {
            // Transparent background, zero decor padding and MATCH_PARENT in both directions make
            // the window cover the screen with no dialog frame or inset, while bottom gravity
            // anchors its content.
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            window.setAttributes(params);
        }

        // Replaces the dialog's window callback; every method forwards to the same method on the
        // dialog, so behaviour stays that of a normal Dialog except in dispatchTouchEvent.
        window.setCallback(new Window.Callback() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                return ColorEditorDialog.this.dispatchKeyEvent(event);
            }

            @Override
            public boolean dispatchKeyShortcutEvent(KeyEvent event) {
                return ColorEditorDialog.this.dispatchKeyShortcutEvent(event);
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // When cancelable, touches follow the dialog's usual path, including cancel on
                // touch outside.
                if (mCancelable) {
                    return ColorEditorDialog.this.dispatchTouchEvent(ev);
                } else {
                    // Touches the dialog does not consume fall through to the activity below
                    boolean superRet = window.superDispatchTouchEvent(ev);
                    if (!superRet) {
                        // superDispatchTouchEvent returns false only when no view in the dialog
                        // consumed the event, and only then does the activity get it, so each
                        // touch is handled by one side.
                        return activity.dispatchTouchEvent(ev);
                    }
                    return superRet;
                }
            }

            @Override
            public boolean dispatchTrackballEvent(MotionEvent ev) {
                return ColorEditorDialog.this.dispatchTrackballEvent(ev);
            }

            @Override
            public boolean dispatchGenericMotionEvent(MotionEvent ev) {
                return ColorEditorDialog.this.dispatchGenericMotionEvent(ev);
            }

            @Override
            public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
                return ColorEditorDialog.this.dispatchPopulateAccessibilityEvent(event);
            }

            @Override
            public View onCreatePanelView(int featureId) {
                return ColorEditorDialog.this.onCreatePanelView(featureId);
            }

            @Override
            public boolean onCreatePanelMenu(int featureId, Menu menu) {
                return ColorEditorDialog.this.onCreatePanelMenu(featureId, menu);
            }

            @Override
            public boolean onPreparePanel(int featureId, View view, Menu menu) {
                return ColorEditorDialog.this.onPreparePanel(featureId, view, menu);
            }

            @Override
            public boolean onMenuOpened(int featureId, Menu menu) {
                return ColorEditorDialog.this.onMenuOpened(featureId, menu);
            }

            @Override
            public boolean onMenuItemSelected(int featureId, MenuItem item) {
                return ColorEditorDialog.this.onMenuItemSelected(featureId, item);
            }

            @Override
            public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
                ColorEditorDialog.this.onWindowAttributesChanged(attrs);
            }

            @Override
            public void onContentChanged() {
                ColorEditorDialog.this.onContentChanged();
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                ColorEditorDialog.this.onWindowFocusChanged(hasFocus);
            }

            @Override
            public void onAttachedToWindow() {
                ColorEditorDialog.this.onAttachedToWindow();
            }

            @Override
            public void onDetachedFromWindow() {
                ColorEditorDialog.this.onDetachedFromWindow();
            }

            @Override
            public void onPanelClosed(int featureId, Menu menu) {
                ColorEditorDialog.this.onPanelClosed(featureId, menu);
            }

            @Override
            public boolean onSearchRequested() {
                return ColorEditorDialog.this.onSearchRequested();
            }

            @Override
            public boolean onSearchRequested(SearchEvent searchEvent) {
                return ColorEditorDialog.this.onSearchRequested(searchEvent);
            }

            @Override
            public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
                return ColorEditorDialog.this.onWindowStartingActionMode(callback);
            }

            @Override
            public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
                return ColorEditorDialog.this.onWindowStartingActionMode(callback, type);
            }

            @Override
            public void onActionModeStarted(ActionMode mode) {
                ColorEditorDialog.this.onActionModeStarted(mode);
            }

            @Override
            public void onActionModeFinished(ActionMode mode) {
                ColorEditorDialog.this.onActionModeFinished(mode);
            }
        });

        // Touching outside or pressing back cancels, and Dialog.cancel() ends in dismiss(), so
        // these also play the exit animation.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Routes to the overridden dismiss(), so closing by tap is animated.
     */
    final void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Also toggles the content root's clickable flag: a non-clickable view does not consume
     * touches, which lets them reach the activity through the callback's non-cancelable branch.
     */
    public void setTouchCancelable(boolean cancelable) {
        mCancelable = cancelable;
        contentView.setClickable(mCancelable);
    }

    /**
     * Passes straight to the editor layout; it works any time after construction because
     * editorLayout is found in the constructor.
     */
    public void setColorContentProvider(ColorContentProvider provider) {
        editorLayout.setColorContentProvider(provider);
    }

    private ColorEditorResultListener resultListener;

    /**
     * Null-guarded relay for all four events, so editor events fired before
     * setOnColorEditorResultListener, or after it is given null, are dropped.
     */
    private ColorEditorResultListener internalListener = new ColorEditorResultListener() {
        @Override
        public void onColorUpdated(int color, int index, boolean autoExt) {
            if (resultListener != null) {
                resultListener.onColorUpdated(color, index, autoExt);
            }
        }

        @Override
        public void onEditStateChanged(boolean visible) {
            if (resultListener != null) {
                resultListener.onEditStateChanged(visible);
            }
        }

        @Override
        public void onSelectionChanged(int index, boolean extracted) {
            if (resultListener != null) {
                resultListener.onSelectionChanged(index, extracted);
            }
        }

        @Override
        public void onColorPicked(int color, int index) {
            if (resultListener != null) {
                resultListener.onColorPicked(color, index);
            }
        }
    };

    /**
     * A replacement takes effect on the next event, because internalListener reads this field each
     * time.
     */
    public void setOnColorEditorResultListener(ColorEditorResultListener listener) {
        resultListener = listener;
    }

    public void showDialog(int index) {
        show();
    }

    private void playEnterAnimation() {
        if (editorLayout == null) {
            return;
        }
        // Y goes from one own-height below (1f, relative to self) to 0, sliding the editor up from
        // the bottom edge over 250 ms with easing out; fillAfter keeps it at its final place.
        Animation bottomInAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);

        AnimationSet animationSet  = new AnimationSet(true);
        animationSet.addAnimation(bottomInAnim);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(250);
        animationSet.setFillAfter(true);
        editorLayout.startAnimation(animationSet);
    }

    private void playExitAnimation() {
        if (editorLayout == null) {
            return;
        }
        // Reverse of the enter slide, from 0 to one own-height down, combined with a fade from
        // opaque to transparent; AnimationSet(true) shares the single DecelerateInterpolator
        // between both.
        Animation bottomOutAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        AnimationSet animationSet  = new AnimationSet(true);
        animationSet.addAnimation(bottomOutAnim);
        animationSet.addAnimation(alpha);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(250);
        animationSet.setFillAfter(true);
        // Dismissal is deferred to this listener, so the window stays until the 250 ms run ends.
        animationSet.setAnimationListener(new DismissAnimationListener(this));
        editorLayout.startAnimation(animationSet);
    }

    @Override
    public void show() {
        super.show();

        // Started after super.show() so the window and editor are attached when the animation
        // begins.
        playEnterAnimation();
    }

    @Override
    public void dismiss() {
        // Calls arriving after the exit animation has begun return without effect; the real
        // dismissal comes from DismissAnimationListener.
        if (isAnimating) {
            return;
        }

        editorLayout.dismissColorExtraction();
        playExitAnimation();
    }

    /**
     * Non-static inner class, so dismissDialog can use ColorEditorDialog.super to reach
     * Dialog.dismiss() directly, bypassing the override that would otherwise start the exit
     * animation again.
     */
    class DismissAnimationListener implements Animation.AnimationListener {
        final ColorEditorDialog dialog;

        DismissAnimationListener(ColorEditorDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            dialog.isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            dialog.isAnimating = false;

            // Posting defers the real dismissal until after this animation callback returns,
            // rather than removing the window from inside it.
            dialog.editorLayout.post(new DismissRunnable(this));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        final void dismissDialog() {
            try {
                ColorEditorDialog.super.dismiss();
            } catch (final Exception ex) {
                // ignored
            }
        }
    }
}
