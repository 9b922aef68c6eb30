/*
 * Adds a SeekBar to the normal controller: user drags seek the player, and each progress text
 * update reads the player's current time and moves the bar to it. bindPlayer must run before the
 * other methods, since they use the bar and the player it sets.
 */
package com.dordeno.vivacut.editor.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.player.controller.PlayerControl;

public class SimpleControllerViewWithSeekBar extends NormalControllerViewView {

    private SeekBar seekBar;

    public SimpleControllerViewWithSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleControllerViewWithSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindPlayer(final PlayerControl player) {
        super.bindPlayer(player);
        seekBar = findViewById(R.id.player_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user changes seek; setProgress calls from code report false and are
                // skipped, so updates never loop back into seeks.
                if (b) {
                    player.seekTo(i, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void setProgressText(int progress) {
        // The passed progress is ignored: both the text and the bar show the player's current
        // time.
        super.setProgressText(player.getPlayerCurrentTime());
        seekBar.setProgress(player.getPlayerCurrentTime());
    }

    @Override
    public void setMaxProgress(int progress) {
        super.setMaxProgress(progress);
        seekBar.setMax(progress);
    }
}
