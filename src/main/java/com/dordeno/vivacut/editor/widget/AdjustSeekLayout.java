/*
 * Wraps an inflated AdjustSeekView and converts between its raw 0..100 progress and the value
 * callers see, and shows a floating tip with that value while the user drags. Raw progress is
 * first mirrored for right-to-left layouts and then shifted by 50 when the view is not in center
 * mode, so callers get -50..50 in that mode and 0..100 otherwise. The setters run the reverse
 * mapping. Seek-view callbacks move the tip, update its text and pass the converted value to the
 * ProgressListener, and the D-pad left and right keys step the value by one.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.util.HoverUtils;

public class AdjustSeekLayout extends RelativeLayout {

    /**
     * This is null when the inflated layout has no adjust_seek_view, and every public setter
     * checks for that before using it.
     */
    private AdjustSeekView seekView;

    private ProgressTipPopup tipPopup;
    private ProgressListener progressListener;

    private int tipOffsetY;
    private int tipHalfWidth;
    private int unitGap;
    private int doubleGap;

    private int leftOffsetX;
    private int thumbTopY;
    private boolean isRtl;

    /**
     * A scratch rectangle reused for global-bounds lookups by tipX and getThumbTopY.
     */
    private Rect tmpRect = new Rect();

    public AdjustSeekLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustSeekLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        HoverUtils.setHoverCursor(this);
    }

    public void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.editor_adjustment_seekbar_pop_layout, this, true);
        AdjustSeekView adjustSeekView = findViewById(R.id.adjust_seek_view);
        seekView = adjustSeekView;
        // Without the seek view, no listener, popup or gap sizes are set up, so those fields keep
        // their defaults.
        if (seekView == null) {
            return;
        }
        seekView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On down, the parent is asked not to intercept, so a scrolling container does not
                // take over the drag; on up, that hold is released. The event is then passed to
                // the seek view itself and always reported as consumed.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    default:
                        break;
                }
                view.onTouchEvent(motionEvent);
                return true;
            }
        });
        // Range 0..100 gives a range of 100 and a center of 50, which the fixed 50 shifts in
        // toValue, fromValue and dispatchKeyEvent rely on.
        seekView.setConfig(new AdjustSeekView.Builder().setRange(new AdjustSeekView.Range2(0, 100)));

        tipPopup = new ProgressTipPopup(context);

        // A unit of 3dp; tipOffsetY is five units, so 15dp.
        unitGap = DimenUtils.dpToPx(3.0F);
        doubleGap = 2 * unitGap;
        tipOffsetY = 5 * unitGap;
        // The layout direction is read once, at init.
        isRtl = RtlUtils.isRtl();

        seekView.setOnprogressChanged(new AdjustSeekView.OnSeekListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, boolean centerMode) {
                // The callback's first argument is the thumb x in pixels, not progress, so it
                // feeds tipX, and the shown value is read back from getProgress.
                if (tipPopup.isShowing()) {
                    tipPopup.update(tipX(progress), getThumbTopY(), -2, -2);
                }

                int newProgress = toValue(seekView.getProgress(), centerMode);
                tipPopup.setTipText(String.valueOf(newProgress));

                if (progressListener != null) {
                    progressListener.onProgressChanged(newProgress, fromUser);
                }
            }

            @Override
            public void onTrackingStart(int progress, boolean centerMode) {
                // The tip appears when dragging begins, at the thumb's x and above the seek view;
                // onTrackingStop dismisses it.
                tipPopup.showAtLocation(AdjustSeekLayout.this, 8388659, tipX(progress), getThumbTopY());

                if (progressListener != null) {
                    progressListener.onTrackingStart(toValue(seekView.getProgress(), centerMode));
                }
            }

            @Override
            public void onTrackingStop(int progress, boolean centerMode) {
                tipPopup.dismiss();

                if (progressListener != null) {
                    progressListener.onTrackingStop(toValue(seekView.getProgress(), centerMode));
                }
            }
        });
    }

    /**
     * Converts raw progress to the caller value. Example: in non-center mode, raw 80 gives 30 in
     * LTR; in RTL it is mirrored to 100 - 80 = 20 and becomes -30. In center mode, raw 80 stays 80
     * in LTR or becomes 20 in RTL.
     */
    private int toValue(int seekViewProgress, boolean centerMode) {
        int accurateProgress = mirrorProgress(seekViewProgress);

        if (!centerMode) {
            return accurateProgress - 50;
        }
        return accurateProgress;
    }

    // 用户观感上的progress
    public int mirrorProgress(int progress) {
        if (null == seekView) {
            return progress;
        }

        // Uses the seek view's range, 100 here, so raw 0 and 100 swap ends.
        if (isRtl) {
            return seekView.getRange() - progress;
        }

        return progress;
    }

    /**
     * The inverse of toValue. Example: caller value -20 in non-center mode becomes 30, which stays
     * 30 in LTR or is mirrored to 70 in RTL.
     */
    private int fromValue(int value, boolean centerMode) {
        int newValue = value;

        if (!centerMode) {
            newValue = value + 50;
        }

        return mirrorProgress(newValue);
    }

    /**
     * Given the thumb x relative to the seek view, returns the popup's screen x so the tip is
     * centered over the thumb. Example: seek view left 40, thumb 150 and tip width 60 give 40 +
     * 150 - 30 = 160.
     */
    private int tipX(int progress) {
        // The left edge is cached after the first lookup; a result of zero means it is looked up
        // again on the next call.
        if (leftOffsetX == 0) {
            tmpRect.setEmpty();
            seekView.getGlobalVisibleRect(tmpRect);
            leftOffsetX = Math.min(tmpRect.right, tmpRect.left);
        }

        return leftOffsetX + progress - getTipHalfW();
    }

    private int getThumbTopY() {
        tmpRect.setEmpty();
        seekView.getGlobalVisibleRect(tmpRect);
        // Puts the tip one seek-view height plus tipOffsetY above the view's top. Example: top
        // 1000 and bottom 1060 give 1000 - 60 - 15dp.
        thumbTopY = tmpRect.top - (tmpRect.bottom - tmpRect.top) - tipOffsetY;
        return thumbTopY;
    }

    private int getTipHalfW() {
        // Cached once the tip has a nonzero width; before the popup is laid out the width measures
        // 0, so it is measured again on the next call.
        if (tipHalfWidth == 0) {
            Rect tipRect = new Rect();
            tipPopup.getTipView().getGlobalVisibleRect(tipRect);
            if (tipRect.right > tipRect.left) {
                tipHalfWidth = (tipRect.right - tipRect.left) / 2;
            } else {
                tipHalfWidth = (tipRect.left - tipRect.right) / 2;
            }
        }

        return tipHalfWidth;
    }

    public void setProgress(int progress) {
        if (seekView != null) {
            // Converts the caller value back to raw progress; the seek view then calls its
            // listener with fromUser set to false.
            seekView.setProgress(fromValue(progress, seekView.isCenterMode()));
        }
    }

    public void setColorArray(int[] colors) {
        if (seekView != null) {
            seekView.setColorArray(colors);
        }
    }

    public void setCenterMode(boolean centerMode) {
        if (seekView != null) {
            seekView.setCenterMode(centerMode);
        }
    }

    /**
     * @param progress api使用端设置的，需要解析的值
     */
    public void setProgress(int progress, boolean animate) {
        // Here animate decides whether the seek view calls its listener at all, which in turn
        // updates the tip text and notifies the ProgressListener.
        if (seekView != null) {
            seekView.setProgress(fromValue(progress, seekView.isCenterMode()), animate);
        }
    }

    public void setProgressNotify(int progress, boolean animate, boolean notify) {
        if (seekView != null) {
            // The notify argument becomes the fromUser flag reported to the ProgressListener.
            seekView.setProgressInternal(fromValue(progress, seekView.isCenterMode()), animate, notify);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Works on the caller value, which is -50..50 in non-center mode and 0..100 otherwise;
        // each key-down moves it by one and clamps it. Example: raw 80 in LTR non-center mode is
        // 30, so a right press gives 31, written back as raw 81.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (seekView != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                int progress = mirrorProgress(seekView.getProgress());
                int max = 100;
                if (!seekView.isCenterMode()) {
                    progress -= 50;
                    max = 50;
                }

                progress = Math.min(progress + 1, max);

                setProgressNotify(progress, true, true);
            }

            // Both key-down and key-up of these keys are consumed, so the parent never handles
            // them.
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (seekView != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                // In RTL, a left press lowers the caller value, which raises raw progress and
                // moves the thumb toward trackRight.
                int progress = mirrorProgress(seekView.getProgress());
                int min = 0;
                if (!seekView.isCenterMode()) {
                    progress -= 50;
                    min = -50;
                }

                progress = Math.max(progress - 1, min);

                setProgressNotify(progress, true, true);
            }

            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setOnProgressChanged(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Receives caller-facing values that are already mirrored and shifted, unlike
     * AdjustSeekView.OnSeekListener, which reports thumb pixels.
     */
    public interface ProgressListener {
        void onProgressChanged(int progress, boolean fromUser);

        void onTrackingStart(int progress);

        void onTrackingStop(int progress);
    }

    /**
     * The value tip is not focusable and needs no input method, so showing it does not take focus;
     * its content view is inflated once and reused for every drag.
     */
    private static class ProgressTipPopup extends PopupWindow {
        private View tipView;
        private TextView tipText;

        public ProgressTipPopup(Context context) {
            super(context);
            tipView = LayoutInflater.from(context).inflate(R.layout.editor_custom_seekbar_popwin_view, null);
            tipText = tipView.findViewById(R.id.seekbar_pop_tv_tip);
            setContentView(tipView);
            setWidth(-2);
            setHeight(-2);
            setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
            setFocusable(false);
            setBackgroundDrawable(new BitmapDrawable());
            setOutsideTouchable(true);
        }

        public View getTipView() {
            return tipView;
        }

        void setTipText(String text) {
            tipText.setText(text);
        }
    }
}
