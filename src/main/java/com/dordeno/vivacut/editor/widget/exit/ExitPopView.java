package com.dordeno.vivacut.editor.widget.exit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordeno.vivacut.editor.R;

/**
 * The panel the editor shows on back: save the draft and leave, leave without saving, or stay. It
 * covers the editor while shown; a tap outside the panel or on cancel hides it.
 */
public class ExitPopView extends RelativeLayout {

    private ExitPopListener exitPopListener;
    private final View panel;
    private boolean shown;

    public ExitPopView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.editor_exit_pop_layout, this, true);
        panel = findViewById(R.id.exit_pop_panel);
        setOnClickListener(v -> hide());
        panel.setOnClickListener(v -> {
        });
        findViewById(R.id.exit_pop_save).setOnClickListener(v -> {
            hide();
            if (exitPopListener != null) {
                exitPopListener.onSaveDraftClick();
            }
        });
        findViewById(R.id.exit_pop_quit).setOnClickListener(v -> {
            hide();
            if (exitPopListener != null) {
                exitPopListener.onQuitEditClick();
            }
        });
        findViewById(R.id.exit_pop_cancel).setOnClickListener(v -> hide());
        setVisibility(GONE);
    }

    public void setExitPopListener(ExitPopListener listener) {
        this.exitPopListener = listener;
    }

    /**
     * Whether the panel is shown (the end state of its show animation).
     */
    public boolean isAtEndState() {
        return shown;
    }

    public void show() {
        shown = true;
        setVisibility(VISIBLE);
        panel.setTranslationY(panel.getHeight());
        panel.animate().translationY(0).setDuration(200).start();
    }

    public void hide() {
        shown = false;
        panel.animate().cancel();
        setVisibility(GONE);
    }
}
