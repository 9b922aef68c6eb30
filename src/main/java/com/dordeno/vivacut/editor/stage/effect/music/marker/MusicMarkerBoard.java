/*
 * Edits marker time points on the selected music clip. It keeps a list of marker times in clip
 * time and converts between player time and clip time with an offset taken from the effect's clip,
 * origin and play ranges. That list drives the enabled state of the previous and next buttons,
 * jumps the player to a marker, and adds or deletes a marker at the playhead. currentMarkTime, set
 * by timeline range callbacks, marks a selected marker. While it is set, it replaces the playhead
 * as the reference time and the add button shows delete. Edits are sent to the storyboard helper
 * as before-and-after lists, and onEffectListChanged replaces the list with the one it receives.
 */
package com.dordeno.vivacut.editor.stage.effect.music.marker;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.stage.effect.music.BaseMusicStage;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.PlayerEvent;
import com.dordeno.jallarix.sdk.model.VeRange;

import java.util.ArrayList;
import java.util.Collections;

public class MusicMarkerBoard extends BaseMusicStage implements View.OnClickListener {

    private ImageView prevMarkButton, nextMarkButton, addMarkButton;

    /**
     * The list is kept in ascending order by sorting after each edit, and the loops in onClick
     * depend on that order.
     */
    public ArrayList<Long> markerTimes = new ArrayList<>();
    /**
     * Null when no marker is selected.
     */
    private Long currentMarkTime = null;
    /**
     * Written by the player listener and read inside synchronized methods.
     */
    private volatile boolean isDraggingMarker = false;

    public MusicMarkerBoard(FragmentActivity activity, EditStage editStage) {
        super(activity, editStage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_effect_music_mark_layout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turns on the timeline's music-mark editing while this board is attached; onRelease turns
        // it off.
        getBoardService().getTimelineService().setMusicMarkEditing(true);
    }

    @Override
    protected void initMusicController() {
        prevMarkButton = findViewById(R.id.iv_music_mark_last);
        nextMarkButton = findViewById(R.id.iv_music_mark_next);
        addMarkButton = findViewById(R.id.iv_music_mark_new);
        prevMarkButton.setOnClickListener(this);
        nextMarkButton.setOnClickListener(this);
        addMarkButton.setOnClickListener(this);

        EffectDataModel ed = musicController.getCurrentEffectModel();
        // Copies the cue points, so edits here change this list, not the model's list object.
        if (ed != null) markerTimes = new ArrayList<>(ed.cuePoints);

        // Draws the button state before the player listener is registered.
        refreshMarkState(getPlayerService().getPlayerCurrentTime());
        getPlayerService().addPlayerListener(playerStateListener);
    }

    private synchronized void refreshMarkState(long currentTime) {
        // Shows the delete icon only when a marker is selected and not being dragged; otherwise it
        // shows the add icon.
        if (currentMarkTime != null && !isDraggingMarker) {
            addMarkButton.setImageResource(R.drawable.editor_icon_music_mark_del);
        } else {
            addMarkButton.setImageResource(R.drawable.editor_icon_music_mark);
        }
        refreshButtonsEnabled(currentTime);
    }

    private PositionAdapter playerStateListener = new PositionAdapter() {
        @Override
        public void onRangeChanged(int oldProgress, int newProgress, boolean isFromHost) {
            // Dragging is set only when oldProgress equals 3 and is cleared by any other range
            // change.
            isDraggingMarker = oldProgress == 3;
        }
    };

    private void refreshButtonsEnabled(long currentTime) {
        EffectDataModel ed = musicController.getCurrentEffectModel();
        if (ed == null) return;
        VeRange originRange = ed.getOriginRange();
        VeRange playRange = ed.getPlayRange();
        VeRange clipRange = ed.getClipRange();
        // Example: clip position 1500 and origin position 500 give 1000. Player time 4000 with a
        // play range starting at 3000 then maps to clip time 4000 - 3000 + 1000 = 2000. The
        // reverse is mark - displayZero + play start.
        int displayZero = clipRange.getmPosition() - originRange.getmPosition();

        long time = currentTime - playRange.getmPosition() + displayZero;
        // A selected marker replaces the playhead as the reference time.
        if (this.currentMarkTime != null) time = this.currentMarkTime;

        boolean prevEnable = false;
        // Previous is enabled if any marker before the reference time falls inside the play range
        // once mapped back to player time. The next loop scans from the end for any marker after
        // it.
        for (Long mark : markerTimes) {
            if (mark < time && playRange.contains((int) (mark - displayZero + playRange.getmPosition()))) {
                prevEnable = true;
                break;
            }
        }
        boolean nextEnable = false;
        for (int i = markerTimes.size() - 1; i >= 0; i--) {
            Long mark = markerTimes.get(i);
            if (mark > time && playRange.contains((int) (mark - displayZero + playRange.getmPosition()))) {
                nextEnable = true;
                break;
            }
        }
        prevMarkButton.setEnabled(prevEnable);
        nextMarkButton.setEnabled(nextEnable);
    }

    @Override
    public void onPlayheadChanged(long time, boolean fromUser) {
        super.onPlayheadChanged(time, fromUser);
        refreshButtonsEnabled(time);
    }

    @Override
    protected void onTrackEvent(PlayerEvent playerEvent) {
        refreshMarkState(getPlayerService().getPlayerCurrentTime());
    }

    @Override
    public synchronized void onClick(View v) {
        EffectDataModel ed = musicController.getCurrentEffectModel();
        if (ed == null) return;
        VeRange originRange = ed.getOriginRange();
        VeRange playRange = ed.getPlayRange();
        VeRange clipRange = ed.getClipRange();
        int displayZero = clipRange.getmPosition() - originRange.getmPosition();

        long time = getPlayerService().getPlayerCurrentTime() - playRange.getmPosition() + displayZero;
        if (this.currentMarkTime != null) time = this.currentMarkTime;

        Long nextMark = null;
        // Keeps the last in-range marker below the reference time and stops at the first mark at
        // or above it. With markers 1000, 2000, 3000 and time 2500, the result is 2000.
        if (v.equals(prevMarkButton)) {
            for (Long mark : markerTimes) {
                if (mark >= time) break;
                if (playRange.contains((int) (mark - displayZero + playRange.getmPosition()))) nextMark = mark;
            }
            if (nextMark == null) {
                ToastUtils.showResToast(AppHolder.getApplication().getApplicationContext(),
                        R.string.ve_music_no_more_dots,
                        Toast.LENGTH_SHORT);
            } else {
                MusicMarkerTracker.trackMarkerSelect(false);
                long seekTime = nextMark - displayZero + playRange.getmPosition();
                // Seeks in player time, truncated to int.
                getPlayerService().seekWithSync((int) seekTime, false);
            }
        } else if (v.equals(nextMarkButton)) {
            // Picks the first in-range marker strictly after the reference time.
            for (Long mark : markerTimes) {
                if (mark <= time) continue;
                if (playRange.contains((int) (mark - displayZero + playRange.getmPosition()))) {
                    nextMark = mark;
                    break;
                }
            }
            if (nextMark == null) {
                ToastUtils.showResToast(AppHolder.getApplication().getApplicationContext(),
                        R.string.ve_music_no_more_dots,
                        Toast.LENGTH_SHORT);
            } else {
                MusicMarkerTracker.trackMarkerSelect(true);
                long seekTime = nextMark - displayZero + playRange.getmPosition();
                getPlayerService().seekWithSync((int) seekTime, false);
            }
        } else if (v.equals(addMarkButton)) {
            // This copy is the "before" list passed to setTimestamps together with the edited
            // list.
            ArrayList<Long> backup = new ArrayList<>(markerTimes);
            // Tapping while a marker is selected and not being dragged deletes that marker and
            // clears the selection.
            if (currentMarkTime != null && !isDraggingMarker) {
                markerTimes.remove(currentMarkTime);
                currentMarkTime = null;
                MusicMarkerTracker.trackMarkerDelete();
            } else if (markerTimes.contains(time)) {
                ToastUtils.showResToast(AppHolder.getApplication().getApplicationContext(), R.string.ve_music_had_dot_current_time, Toast.LENGTH_SHORT);
                return;
            } else if (!playRange.contains(getPlayerService().getPlayerCurrentTime())) {
                ToastUtils.showResToast(AppHolder.getApplication().getApplicationContext(), R.string.ve_music_cannot_add_dot, Toast.LENGTH_SHORT);
                return;
            } else {
                markerTimes.add(time);
                MusicMarkerTracker.trackMarkerAdd();
            }
            // Sorting keeps the ascending order that the previous and next loops rely on.
            Collections.sort(markerTimes);

            getEngineService().getStoryboardHelper().setTimestamps(ed, backup, new ArrayList<>(markerTimes));
            // Returns before the refresh below, so this call does not redraw the buttons.
            return;
        }

        // Reached only after a previous or next tap.
        refreshMarkState(getPlayerService().getPlayerCurrentTime());
    }

    @Override
    protected void onEffectListChanged(EffectDataModel effectDataModel, ArrayList<Long> list) {
        if (effectDataModel == null) return;
        EffectDataModel newEffectDataModel = null;
        // If copy throws CloneNotSupportedException, the method returns without updating
        // markerTimes.
        try {
            newEffectDataModel = effectDataModel.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (newEffectDataModel == null) return;
        newEffectDataModel.cuePoints = list;
        newEffectDataModel.refreshCuePoints();
        // Keeps its own copy of the incoming list.
        markerTimes = new ArrayList<>(list);
        refreshMarkState(getPlayerService().getPlayerCurrentTime());
    }


    @Override
    public void onRangeChanged(Long oldDuration, Long newDuration, KeyFrameType keyFrameType) {
        // Any newDuration, including null, becomes the selected marker time before the effect is
        // checked.
        this.currentMarkTime = newDuration;
        EffectDataModel ed = musicController.getCurrentEffectModel();
        if (ed == null) return;
        VeRange originRange = ed.getOriginRange();
        VeRange playRange = ed.getPlayRange();
        VeRange clipRange = ed.getClipRange();
        int displayZero = clipRange.getmPosition() - originRange.getmPosition();

        // clip time -> play time
        long currentTime = getPlayerService().getPlayerCurrentTime();
        // Converts clip time to player time: with the numbers above, 2000 - 1000 + 3000 = 4000.
        // When currentMarkTime is set, refreshButtonsEnabled uses it instead of this value.
        if (newDuration != null) currentTime = newDuration - displayZero + playRange.getmPosition();
        else if (oldDuration != null) currentTime = oldDuration - displayZero + playRange.getmPosition();

        refreshMarkState(currentTime);
    }

    @Override
    public boolean onBackPressed(boolean approve) {
        return super.onBackPressed(approve);
    }

    @Override
    protected void onRelease() {
        // Checks each service before undoing the mark-editing flag and the listener registered in
        // initMusicController.
        if (getBoardService() != null && getBoardService().getTimelineService() != null) {
            getBoardService().getTimelineService().setMusicMarkEditing(false);
        }
        if (getPlayerService() != null) {
            getPlayerService().removePlayerListener(playerStateListener);
        }
    }

}
