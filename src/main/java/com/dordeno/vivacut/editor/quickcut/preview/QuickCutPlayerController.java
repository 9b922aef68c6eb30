/*
 * Connects the quick-cut editor's storyboard to a player view and a progress bar. init stores the
 * view, the bar and the editor, makes a drag on the bar seek the player, and loads the storyboard.
 * After that, the player's reports come back through onRangeChanged, which moves the bar and posts
 * a PlayerPosItem. Every player call is skipped while the view is null, and that includes every
 * call made after release.
 */
package com.dordeno.vivacut.editor.quickcut.preview;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.dordeno.vivacut.editor.quickcut.model.PlayerPosItem;
import com.dordeno.vivacut.editor.quickcut.utils.TimelinePositionKt;
import com.dordeno.vivacut.editor.trim.widget.TrimRangeListener;
import com.dordeno.vivacut.editor.trim.widget.VideoPlayerView;
import com.dordeno.vivacut.editor.widget.progress.QCPlayerProgressView;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;

import java.util.List;

import jallarix.engine.storyboard.QStoryboard;
import kotlin.Unit;

/**
 * Plays the quick-cut storyboard in the screen's VideoPlayerView. Each player report moves the
 * progress bar and posts the position, with the index of the clip under it, to
 * getPlayerPosLiveData(), which the clip rows follow. Dragging the progress bar seeks. Not in the
 * first commit, written from QuickCutActivity, QCClipItemAdapter and FoldTimeLine.
 */
public class QuickCutPlayerController implements QuickCutPlayerCallback, TrimRangeListener {
    /**
     * The clip rows observe this. Values are sent with postValue, so observers get them on the
     * main thread whichever thread the player reports from.
     */
    private final MutableLiveData<PlayerPosItem> playerPosLiveData = new MutableLiveData<>();
    private VideoPlayerView playerView;
    private QCPlayerProgressView progressView;
    private QuickCutEditorCallback editor;

    @Override
    public void init(Activity activity, VideoPlayerView videoPlayerView, QCPlayerProgressView progressView,
                     QuickCutEditorCallback editor) {
        this.playerView = videoPlayerView;
        this.progressView = progressView;
        this.editor = editor;
        if (progressView != null) {
            // setProgressChange takes a Kotlin function, so the lambda has to return
            // Unit.INSTANCE.
            progressView.setProgressChange(position -> {
                seekTo(position);
                return Unit.INSTANCE;
            });
        }
        // Loads the storyboard at once. Without an editor, a view or a storyboard it returns
        // silently, and nothing plays until a later refresh.
        refreshPlayer(0);
    }

    /** The player's state reports: the position under the playhead. */
    @Override
    public void onRangeChanged(int playerState, int position) {
        if (progressView != null) {
            progressView.setProgress(position);
        }
        List<ClipModel> clips = editor == null ? null : editor.getClipList();
        // With no editor or no clip list the index is -1, so observers still get the position but
        // no clip.
        int index = clips == null ? -1 : TimelinePositionKt.findClipIndex(clips, position);
        playerPosLiveData.postValue(new PlayerPosItem(position, index));
    }

    @Override
    public MutableLiveData<PlayerPosItem> getPlayerPosLiveData() {
        return playerPosLiveData;
    }

    @Override
    public void play() {
        if (playerView != null) {
            playerView.play();
        }
    }

    @Override
    public int getPlayerPosition() {
        return playerView == null ? 0 : playerView.getPlayerCurrentTime();
    }

    @Override
    public void seekTo(int position) {
        if (playerView != null) {
            playerView.seekTo(position, false);
        }
    }

    /** Shows the storyboard again after an edit, from the present position. */
    @Override
    public void refreshPlayer(int index) {
        QStoryboard storyboard = editor == null ? null : editor.getStoryboard();
        if (playerView == null || storyboard == null) {
            return;
        }
        if (progressView != null) {
            // The duration is set before the storyboard is shown, so the bar's scale matches the
            // new length.
            progressView.setDuration(storyboard.getDuration());
        }
        // Passing getPlayerPosition() keeps the playhead where it was across an edit. This
        // controller is handed over as the view's TrimRangeListener, and that is how
        // onRangeChanged gets called.
        playerView.setStoryboardAt(storyboard, editor.getStreamSize(), editor.getStreamSizeVe(), this,
                getPlayerPosition());
    }

    @Override
    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    public void release() {
        if (playerView != null) {
            playerView.releasePlayer();
            // The view is nulled after it is released, so every later call does nothing. The
            // editor is dropped too, so refreshPlayer and onRangeChanged stop reading from it.
            playerView = null;
        }
        editor = null;
    }

    @Override
    public void updatePlayRange(int index, int start, int end) {
        if (playerView != null) {
            // setRange takes a start and a length, so the end is turned into a length: start 1000
            // and end 3500 give 2500.
            playerView.setRange(start, end - start);
        }
    }

    @Override
    public void setPlayRange(int start, int duration, int seekPos) {
        if (playerView != null) {
            playerView.seekWithinRange(start, duration, seekPos);
        }
    }

    @Override
    public void resetPlayRange() {
        if (playerView != null) {
            playerView.selectFullRange();
        }
    }
}
