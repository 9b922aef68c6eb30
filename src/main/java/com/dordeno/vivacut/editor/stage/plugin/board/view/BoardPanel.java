/*
 * Binds a curve button and a key-frame button from the given view to an AttributeEasePresenter
 * that the panel creates for itself. Taps on the buttons are throttled and routed through small
 * listener classes back to onCurveClick and onKeyFrameClick, which call the presenter. The panel
 * also exposes the player, board and stage services of its StageServices host, and offers setters
 * for button visibility, icons and the curve button's enabled look.
 */
package com.dordeno.vivacut.editor.stage.plugin.board.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.plugin.AttributeEasePresenter;

public class BoardPanel implements ViewHost {
    private ImageView curveButton;
    private ImageView keyFrameButton;
    private AttributeEasePresenter listener;

    private StageServices host;

    public BoardPanel(View view, StageServices host) {
        this.curveButton = view.findViewById(R.id.curveBtn);
        this.keyFrameButton = view.findViewById(R.id.keyFrameBtn);
        this.listener = new AttributeEasePresenter(this);
        this.host = host;
    }

    public AttributeEasePresenter getListener() {
        return this.listener;
    }

    public PlayerService getPlayerService() {
        return host.getPlayerService();
    }

    public BoardService getBoardService() {
        return host.getBoardService();
    }

    public StageService getStageService() {
        return host.getStageService();
    }

    public void setButtonsVisible(boolean visible) {
        if (visible) {
            this.keyFrameButton.setVisibility(View.VISIBLE);
            this.curveButton.setVisibility(View.VISIBLE);
            // Click listeners are attached only on this visible branch, each time it runs; the
            // hidden branch leaves any listener already attached in place.
            ClickThrottle.throttleClicks(new CurveClickListener(this), this.curveButton);
            ClickThrottle.throttleClicks(new KeyFrameClickListener(this), this.keyFrameButton);
            return;
        }
        // Hiding uses INVISIBLE rather than GONE, so both buttons keep their layout space.
        ImageView imageView = this.keyFrameButton;
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
        ImageView imageView2 = this.curveButton;
        if (imageView2 != null) {
            imageView2.setVisibility(View.INVISIBLE);
        }
    }

    final void onCurveClick(View view) {
        this.listener.openEaseCurveSelector();
    }

    /**
     * Reached from KeyFrameClickListener after throttling; hands the current value to the
     * presenter.
     */
    final void onKeyFrameClick(View view) {
        this.listener.commitCurrentValue();
    }

    public void setCurveIcon(Drawable drawable) {
        ImageView imageView = this.curveButton;
        if (imageView != null) {
            // Setting an icon also forces the curve button visible, even after
            // setButtonsVisible(false) hid it.
            imageView.setVisibility(View.VISIBLE);
            this.curveButton.setImageDrawable(drawable);
        }
    }

    /**
     * Alpha and clickability are set independently: alpha only dims the button, and clickable alone decides
     * whether taps register.
     */
    public void setCurveEnabled(boolean clickable, float alpha) {
        ImageView imageView = this.curveButton;
        if (imageView != null) {
            imageView.setAlpha(alpha);
            this.curveButton.setClickable(clickable);
        }
    }

    public void setKeyFrameIcon(boolean onKeyFrame) {
        // true shows the delete-key-frame icon and false shows the add-key-frame icon.
        this.keyFrameButton.setImageResource(onKeyFrame ? R.mipmap.editor_btn_effect_delete_key_new_frame : R.mipmap.editor_btn_effect_add_key_new_frame);
    }
}
