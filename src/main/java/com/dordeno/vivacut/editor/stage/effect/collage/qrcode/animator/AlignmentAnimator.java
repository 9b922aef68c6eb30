/*
 * Shows a dialog that asks how an animation should be applied and reports the choice. The
 * constructor inflates the layout and wires the click handlers at once. The close icon only
 * dismisses. Each of the three option rows first passes its AnimatorMode to the callback and then
 * dismisses, so the callback runs while the dialog is still showing.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.SafeDialog;

/**
 * @desc : 选择动画应用方式（全部 / 开头 / 结尾）的弹窗
 */
public final class AlignmentAnimator extends SafeDialog {
    private Activity activity;

    /**
     * Listener given at construction and never null-checked, so it must be non-null before any
     * option row is tapped or the click throws.
     */
    private AlignmentCallback callback;

    public final AlignmentCallback getCallback() {
        return callback;
    }

    public interface AlignmentCallback {
        void onModeSelected(AnimatorMode animatorMode);
    }

    public AlignmentAnimator(Activity mContext, AlignmentCallback listener) {
        super(mContext);
        this.activity = mContext;
        this.callback = listener;
        // Inflated with no parent and then set as the whole content, so the views below can be
        // found right after this call.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_animator_set_way, null));
        initViews();
    }

    private final void initViews() {
        ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closing reports nothing to the callback.
                AlignmentAnimator.this.dismiss();
            }
        });
        ((LinearLayout) findViewById(R.id.ll_choose_all)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The mode is reported before dismissing, so the listener sees the choice even if
                // dismissal triggers other work.
                AlignmentAnimator.this.getCallback().onModeSelected(AnimatorMode.ALL);
                AlignmentAnimator.this.dismiss();
            }
        });
        ((LinearLayout) findViewById(R.id.ll_choose_begin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AlignmentAnimator.this.getCallback().onModeSelected(AnimatorMode.BEGIN);
                AlignmentAnimator.this.dismiss();
            }
        });
        ((LinearLayout) findViewById(R.id.ll_choose_end)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AlignmentAnimator.this.getCallback().onModeSelected(AnimatorMode.END);
                AlignmentAnimator.this.dismiss();
            }
        });
    }
}
