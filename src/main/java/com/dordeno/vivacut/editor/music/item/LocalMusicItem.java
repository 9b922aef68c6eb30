package com.dordeno.vivacut.editor.music.item;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.MusicSubBaseFragment;
import com.dordeno.vivacut.editor.music.db.TemplateDBFactory;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.model.MusicSelectItem;
import com.dordeno.vivacut.editor.music.ui.ProgressWheel;
import com.dordeno.vivacut.editor.music.util.AudioUtils;
import com.dordeno.vivacut.editor.music.util.MusicEventHelper;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.explorer.model.MusicDataItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * One track of a music list (online, downloaded or local). A tap on a track not on the device
 * downloads it (the row is then kept in the audio table and listed as downloaded); a tap on a
 * track on the device plays or pauses its preview through MusicPlayerManager; the add button hands
 * the track, from the start chosen on its wave, to the stage that adds it.
 * <p>
 * state: 0 not on the device, 1 stopped, 2 asked to play, 3 playing, 4 paused. The list
 * (MusicSubBaseFragment) hands the player's progress to the item whose index it names.
 */
public class LocalMusicItem extends RecyclerItem<DBTemplateAudioInfo> {
    public static final int STATE_NOT_DOWNLOADED = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_REQUESTED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    public int state;
    private final MusicSubBaseFragment list;
    private final MusicItemBinder binder;
    private BaseHolder holder;
    private boolean downloading;
    private int downloadProgress;

    public LocalMusicItem(MusicSubBaseFragment list, DBTemplateAudioInfo audioInfo) {
        super(list.getActivity(), audioInfo);
        this.list = list;
        this.state = audioInfo.isDownloaded ? STATE_STOPPED : STATE_NOT_DOWNLOADED;
        this.binder = new MusicItemBinder(this);
    }

    /**
     * The list the item is shown in; play requests name it, so that only it follows the player.
     */
    public MusicSubBaseFragment getStoryboard() {
        return list;
    }

    public DBTemplateAudioInfo getItemData() {
        return getData();
    }

    public int getPlayState() {
        return state;
    }

    public boolean isDownloaded() {
        return getData().isDownloaded;
    }

    public boolean isDownloading() {
        return downloading;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jallarix_music_list_item;
    }

    @Override
    protected void onBindItem(BaseHolder baseHolder, int position) {
        if (baseHolder == null) {
            return;
        }
        this.holder = baseHolder;
        DBTemplateAudioInfo audioInfo = getData();
        TextView name = baseHolder.findViewById(R.id.music_item_name);
        TextView info = baseHolder.findViewById(R.id.music_item_info);
        name.setText(audioInfo.name);
        String length = AudioUtils.formatDuration(audioInfo.duration / 1000);
        info.setText(audioInfo.author == null || audioInfo.author.isEmpty() ? length : audioInfo.author + " · " + length);
        ViewStub stub = baseHolder.findViewById(R.id.music_item_wave_stub);
        binder.bind(stub, baseHolder.findViewById(R.id.music_item_wave_layout), audioInfo);
        ClickThrottle.throttleClicks(new MusicItemViewCallback(this), baseHolder.itemView);
        ClickThrottle.throttleClicks(new MusicItemBindCallback(this, audioInfo), baseHolder.findViewById(R.id.music_item_use));
        updateState(state);
    }

    /**
     * Shows the state on the bound row: play or pause icon, download progress, the add button for
     * a track on the device, and the wave of a track playing or paused.
     */
    public void updateState(int newState) {
        this.state = newState;
        if (holder != null && holder.itemView.getTag() == this) {
            ImageView playIcon = holder.findViewById(R.id.music_item_play_icon);
            ProgressWheel wheel = holder.findViewById(R.id.music_item_download_progress);
            View download = holder.findViewById(R.id.music_item_download);
            View use = holder.findViewById(R.id.music_item_use);
            playIcon.setImageResource(newState == STATE_PLAYING ? R.drawable.editor_player_pause_new_icon : R.drawable.editor_player_play_new_icon);
            playIcon.setSelected(newState == STATE_PLAYING);
            wheel.setVisibility(downloading ? View.VISIBLE : View.GONE);
            wheel.setProgress(downloadProgress);
            download.setVisibility(!isDownloaded() && !downloading ? View.VISIBLE : View.GONE);
            use.setVisibility(isDownloaded() ? View.VISIBLE : View.GONE);
        }
        binder.onStateChanged(newState == STATE_STOPPED || newState == STATE_NOT_DOWNLOADED ? STATE_STOPPED : newState);
    }

    final void handleClick(View view) {
        if (downloading) {
            return;
        }
        if (!isDownloaded()) {
            download(view);
        } else if (state == STATE_PLAYING) {
            MusicEventHelper.sendMusicEvent(list, getData(), 2, binder.seekPosition, binder.totalDuration);
        } else {
            updateState(STATE_REQUESTED);
            MusicEventHelper.sendMusicEvent(list, getData(), 1, binder.seekPosition, binder.totalDuration);
        }
    }

    /**
     * The add button: the track goes to the stage from the start chosen on its wave to its end.
     */
    static void handleItemClick(LocalMusicItem item, DBTemplateAudioInfo audioInfo, View view) {
        if (!item.isDownloaded()) {
            return;
        }
        MusicDataItem musicDataItem = new MusicDataItem();
        musicDataItem.filePath = audioInfo.musicFilePath;
        musicDataItem.title = audioInfo.name;
        musicDataItem.startTimeStamp = item.binder.seekPosition;
        musicDataItem.stopTimeStamp = item.binder.totalDuration;
        EventBus.getDefault().post(new MusicSelectItem(musicDataItem));
    }

    private void download(final View view) {
        final DBTemplateAudioInfo audioInfo = getData();
        final File target = new File(audioInfo.musicFilePath);
        downloading = true;
        downloadProgress = 0;
        updateState(state);
        final ProgressWheel wheel = holder != null ? (ProgressWheel) holder.findViewById(R.id.music_item_download_progress) : null;
        AndroidNetworking.download(audioInfo.audioUrl, target.getParent(), target.getName())
                .setPriority(Priority.MEDIUM)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        if (totalBytes > 0) {
                            downloadProgress = (int) (bytesDownloaded * 100 / totalBytes);
                            if (wheel != null) {
                                wheel.setProgress(downloadProgress);
                            }
                        }
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        downloading = false;
                        audioInfo.isDownloaded = true;
                        TemplateDBFactory.getInstance().getTemplateAudioDao().save(audioInfo);
                        updateState(STATE_REQUESTED);
                        MusicEventHelper.sendMusicEvent(list, audioInfo, 1, binder.seekPosition, binder.totalDuration);
                    }

                    @Override
                    public void onError(ANError error) {
                        new ProgressErrorHandler(LocalMusicItem.this, wheel, view).accept(error);
                    }
                });
    }

    static void handleError(LocalMusicItem item, ProgressWheel progressWheel, View view, Throwable throwable) {
        item.downloading = false;
        item.downloadProgress = 0;
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
        item.updateState(STATE_NOT_DOWNLOADED);
        ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_freeze_reason_title, 0);
    }

    /**
     * The player started this track: duration is the file's length as the player reads it.
     */
    public void startPlayback(int duration) {
        // The playing state shows the wave first, which a new duration reloads.
        updateState(STATE_PLAYING);
        if (duration > 0 && duration != binder.totalDuration) {
            binder.resetDuration(duration);
        }
    }

    public void updateProgress(int progress) {
        binder.updateProgress(progress);
    }

    public void pause() {
        updateState(STATE_PAUSED);
    }

    public void stop() {
        updateState(isDownloaded() ? STATE_STOPPED : STATE_NOT_DOWNLOADED);
    }
}
