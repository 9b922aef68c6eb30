/*
 * Board panel with a single adjust seek bar and an apply-all button, forwarding its events to the
 * host AdjustView. Selection changes go to setItemSelected. When a drag ends, the host gets the
 * final value together with the value recorded when the drag began. Touches on the seek root are
 * consumed by the shared ConsumeTouchListener. The apply-all click asks the host to refresh its
 * panel. The button state follows host.isEffectChanged when the view is created and later calls to
 * updateApplyAllState. The setters do nothing before initView has found the views.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.widget.AdjustSeekLayout;
import com.dordeno.vivacut.ui.util.HoverUtils;

public class AdjustStage extends BaseStageBoard<AdjustView> {
    private AdjustSeekLayout seekLayout;
    private LinearLayout seekRoot;
    private LinearLayout applyAllLayout;
    private TextView applyAllText;
    private ImageView applyAllIcon;

    public AdjustStage(Context context, AdjustView controller) {
        super(context, controller);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_adjustment_layout;
    }

    @Override
    public void initView() {
        seekLayout = findViewById(R.id.adjust_seek_layout);
        seekRoot = findViewById(R.id.adjust_seek_root);
        applyAllLayout = findViewById(R.id.apply_all_ll);
        HoverUtils.setHoverCursor(applyAllLayout);
        applyAllText = findViewById(R.id.apply_all_tv);
        applyAllIcon = findViewById(R.id.iv_apply_all);
        seekRoot.setOnTouchListener(ConsumeTouchListener.instance);
        seekLayout.setOnProgressChanged(new AdjustSeekLayout.ProgressListener() {
            // Value at the start of the current drag, set by onTrackingStart; it stays 0 if a drag
            // stops without having started.
            int lastValue;

            @Override
            public void onProgressChanged(int index, boolean show) {
                if (host != null) {
                    host.setItemSelected(index, show);
                }
            }

            @Override
            public void onTrackingStop(int value) {
                if (host != null) {
                    host.setItemValue(value, lastValue);
                }
            }

            @Override
            public void onTrackingStart(int value) {
                lastValue = value;
            }
        });

        applyAllLayout.setOnClickListener(new ApplyAllClickListener(this));
        // Initial button state: true from isEffectChanged makes the button dimmed and unclickable.
        updateApplyAllState(host.isEffectChanged());
    }

    /**
     * Always returns true, so every touch on the seek root counts as handled there.
     */
    static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    final void onApplyAllClicked(View v) {
        host.refreshPanel();
    }

    /**
     * Same inverted meaning as in the big-screen stage: true disables the button and false enables
     * it.
     */
    public void updateApplyAllState(boolean enable) {
        if (enable) {
            applyAllLayout.setClickable(false);
            applyAllText.setTextColor(getResources().getColor(R.color.opacity_3_white));
            applyAllIcon.setImageResource(R.drawable.editor_icon_adjust_all_unenable);
        } else {
            applyAllLayout.setClickable(true);
            applyAllText.setTextColor(getResources().getColor(R.color.white));
            applyAllIcon.setImageResource(R.drawable.editor_icon_adjust_all);
        }
    }

    public void setProgress(int value) {
        if (seekLayout != null) {
            seekLayout.setProgress(value);
        }
    }

    public void setColorArray(int[] array) {
        if (seekLayout != null) {
            seekLayout.setColorArray(array);
        }
    }

    public void setCenterMode(boolean centerMode) {
        if (seekLayout != null) {
            seekLayout.setCenterMode(centerMode);
        }
    }

    /**
     * GONE hides the seek bar and removes its space from the layout.
     */
    public void setSeeKBarVisibility(boolean isVisible) {
        if (seekRoot != null) {
            seekRoot.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
