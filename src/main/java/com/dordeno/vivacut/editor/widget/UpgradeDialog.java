/*
 * Shows a dialog titled with the given version text, with a body set by setContent, an update
 * button and a later button. The forceUpdate flag from the constructor drives three things: back
 * and outside touches can't cancel the dialog, the later button is hidden, and a click on update
 * runs the listener but leaves the dialog open.
 */
package com.dordeno.vivacut.editor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dordeno.vivacut.editor.R;

/**
 * Tells the user a newer version is out (its description), with an update button; a forced update
 * can't be cancelled or put off.
 */
public class UpgradeDialog extends Dialog {

    public interface UpdateListener {
        void update();
    }

    private final String version;
    private final boolean forceUpdate;
    private CharSequence content;
    private UpdateListener updateListener;

    public UpgradeDialog(@NonNull Context context, String version, boolean forceUpdate) {
        super(context);
        this.version = version;
        this.forceUpdate = forceUpdate;
        setCancelable(!forceUpdate);
        setCanceledOnTouchOutside(!forceUpdate);
    }

    /**
     * The content is read in onCreate, so it must be set before the dialog is first shown; a later
     * call does not change a dialog that is already created.
     */
    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.updateListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_upgrade_dialog_layout);
        ((TextView) findViewById(R.id.upgrade_title)).setText(version);
        ((TextView) findViewById(R.id.upgrade_content)).setText(content);
        // The listener runs first, then a dialog that is not forced dismisses itself; a forced one
        // stays up after update() returns.
        findViewById(R.id.upgrade_update).setOnClickListener(v -> {
            if (updateListener != null) {
                updateListener.update();
            }
            if (!forceUpdate) {
                dismiss();
            }
        });
        View later = findViewById(R.id.upgrade_later);
        // GONE rather than INVISIBLE, so the hidden later button takes no room in the layout.
        later.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> dismiss());
    }
}
