package com.dordeno.vivacut.editor.music.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The scan list's cover while the device is scanned for music: a spinner over a dimmed screen
 * that takes the touches meant for the list below.
 */
public class LocalMusicScanLoading extends FrameLayout {

    public LocalMusicScanLoading(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        setClickable(true);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
