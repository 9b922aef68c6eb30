/*
 * Board view holding the preset rows and the confirm button, hosted by a PresettingCallback.
 * initView creates the controller and fills the rows, then wires the confirm button and the root
 * view. Confirming notifies the host and then reports the chosen values through the controller.
 */
package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import android.content.Context;
import android.view.View;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;

class PresettingPanel extends BaseStageBoard<PresettingCallback> {
    PresettingController optionController;

    public PresettingPanel(Context context, PresettingCallback callback) {
        super(context, callback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_clipeditor_presetting_layout;
    }

    @Override
    public void initView() {
        // The panel itself is passed as the view, so the controller finds its rows in this panel's
        // layout.
        optionController = new PresettingController(this, host);
        optionController.loadOptions(this);
        findViewById(R.id.btn_presetting_confirm).setOnClickListener(new ConfirmClickListener(this));
        findViewById(R.id.previewsetting_root_view).setOnClickListener(NoOpClickListener.INSTANCE);
    }

    // Swallows taps on the root view so they don't reach the views underneath.
    static void onRootClick(View view) {
    }

    /**
     * The host is notified before tracking runs; applySettings reads only values the controller
     * already holds.
     */
    final void onConfirmClick(View view) {
        if (host != null) {
            host.onConfirm();
        }
        optionController.applySettings();
    }

    public void showPanel() {
        show();
    }

    void release() {
        hide(true);
    }
}
