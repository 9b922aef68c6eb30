/*
 * Shows a seek bar that edits a music clip's volume through the host MusicStageView. initView
 * reads the current volume from the host and attaches two listeners: value changes go to
 * host.setVolume, and range changes made by the user go to host.adjustRange. setVolumeProgress
 * lets the host push a value back into the bar.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import android.content.Context;
import android.view.View;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

public class MusicVolumeBoard extends BaseStageBoard<MusicStageView> {

    private boolean volumeOn = false;

    private CustomSeekbarPop volumeSeekView;
    private View volumeRootView;

    public MusicVolumeBoard(Context context, MusicStageView stageView) {
        super(context, stageView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_effect_board_music_volume_view;
    }

    @Override
    public void initView() {
        volumeSeekView = findViewById(R.id.volume_seek_view);
        volumeRootView = findViewById(R.id.volume_root_view);

        volumeOn = host.isBoardShowing();

        // The bar spans 0 to 200. Values are truncated to int before they reach the host, so 87.6
        // becomes 87.
        volumeSeekView.applyBuilder(new CustomSeekbarPop.Builder()
                .setShowValueLabel(false)
                .setProgress(host.getVolume())
                .setRange2(new CustomSeekbarPop.Range2(0, 200))
                .setProgressChangedListener(new VolumeSeekListener(this))
                .setSeekOverListener(new RangeSeekListener(this)));
    }

    private void applyVolume(int volume) {
        host.setVolume(volume);
    }

    /**
     * Every value change is applied, whether it came from the user or not.
     */
    final void onVolumeChanged(float progress, boolean fromUser) {
        applyVolume((int) progress);
    }

    /**
     * Only range changes made by the user reach the host; changes made by code are dropped here.
     */
    final void onRangeChanged(float minValue, float maxValue, boolean fromUser) {
        if (fromUser) {
            applyRange((int) minValue, (int) maxValue);
        }
    }

    private void applyRange(int minValue, int maxValue) {
        host.adjustRange(minValue, maxValue);
    }

    void setVolumeProgress(int progress) {
        volumeSeekView.setProgress(progress);
    }
}
