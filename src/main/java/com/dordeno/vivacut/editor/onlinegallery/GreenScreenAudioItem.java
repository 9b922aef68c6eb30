/*
 * Binds one template entry into a recycler cell with a cover image and an optional author label,
 * and toggles the entry selected when the cover is tapped. If the file is already stored locally,
 * a tap flips its used flag. Deselecting posts a PathHolder on the EventBus, and selecting builds
 * a MediaMissionModel and hands it to the MissionCallback. If the file is not stored, the tap
 * downloads it into GreenScreenHelper's storage directory behind a cancellable progress dialog,
 * then reports the mission and marks the entry used. The md5Path field is set on every bind and
 * read later by the tap and download handlers.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.bumptech.glide.Glide;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.LocalFontLoader;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.Utils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.editor.widget.ReverseProgressDialog;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.gallery.analytics.GalleryAnalytics;
import com.dordeno.vivacut.gallery.selection.PathHolder;
import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.router.model.TodoModel;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.EditorManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public final class GreenScreenAudioItem extends RecyclerItem<TemplateAudioInfo> {
    private final MissionCallback callback;
    private final int groupIndex;
    /**
     * Hashed file name derived from the entry's audio URL and reassigned on each bind. The
     * existence check, the download target and the mission path all use this value, so they refer
     * to the same file.
     */
    private String md5Path;
    private final String category;
    private final String sourceFrom;

    public GreenScreenAudioItem(Context context, MissionCallback missionCallback, TemplateAudioInfo templateAudioInfo, String from, int groupIndex, String category) {
        super(context, templateAudioInfo);
        this.callback = missionCallback;
        this.sourceFrom = from;
        this.groupIndex = groupIndex;
        this.category = category;
    }

    @Override
    protected void onBindItem(final BaseHolder baseHolder, final int position) {
        // Without a host activity there is no context for Glide or the progress dialog, so the
        // bind does nothing.
        if (getActivity() == null) {
            return;
        }
        final TemplateAudioInfo audioInfo = getData();
        if (audioInfo != null) {
            final String todoContent = audioInfo.extend;
            ImageView imageView = baseHolder != null ? (ImageView) baseHolder.findViewById(R.id.green_screen_cover) : null;
            TextView textView = baseHolder != null ? (TextView) baseHolder.findViewById(R.id.tv_author) : null;
            CharSequence author = audioInfo.author;
            // A null or zero-length author hides the label (visibility 8), and any other author
            // shows it (visibility 0) with the text.
            boolean authorEmpty = true;
            if (author != null && author.length() != 0) {
                authorEmpty = false;
            }
            if (authorEmpty) {
                if (textView != null) {
                    textView.setVisibility(8);
                }
            } else {
                if (textView != null) {
                    textView.setVisibility(0);
                }
                if (textView != null) {
                    textView.setText(audioInfo.author);
                }
            }
            applySelectionStyle(audioInfo, baseHolder);
            // Computed before the click listener is attached, so a later tap checks for and
            // downloads under the name from the most recent bind.
            this.md5Path = LocalFontLoader.toHashedFileName(audioInfo.audioUrl);
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCoverClick(audioInfo, todoContent, baseHolder, position);
                    }
                });
                Glide.with(getActivity()).load(audioInfo.coverUrl).into(imageView);
                // baseHolder is non-null here, because imageView could only be found through it.
                HoverUtils.setHoverCursor(baseHolder.itemView);
            }
        }
    }

    private void onCoverClick(final TemplateAudioInfo audioInfo, final String todoContent, final BaseHolder baseHolder, final int position) {
        // When the 500 ms debounce check returns true, the tap ends with no tracking, toggle or
        // download.
        if (EditorUtils.checkDebounce(500)) {
            return;
        }
        GalleryAnalytics.trackGreenScreenClick(audioInfo.name, sourceFrom, category, audioInfo.index);
        // A file that is already stored toggles selection without any network access.
        if (isFileDownloaded(md5Path)) {
            if (audioInfo.used) {
                audioInfo.used = false;
                // Deselecting reports no mission and only broadcasts the hashed name wrapped in a
                // PathHolder.
                EventBus.getDefault().post(new PathHolder(md5Path));
            } else {
                audioInfo.used = true;
                MissionCallback missionCallback = callback;
                if (missionCallback != null) {
                    MediaMissionModel missionModel = buildMissionModel(md5Path, todoContent, groupIndex, position, audioInfo.index);
                    // The "downloaded" status marks a selection made from an existing file; a
                    // fresh download reports "undownloaded" instead.
                    missionCallback.reportMission(missionModel, audioInfo.name, "downloaded");
                }
            }
            // The border is restyled after the flip so the cell matches the new used value.
            applySelectionStyle(audioInfo, baseHolder);
            return;
        }
        // When offline, the tap only shows a toast, and the used flag and the file stay unchanged.
        if (!NetworkUtils.isNetworkAvailable(false)) {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_network_inactive, 0);
        } else if (getActivity() != null) {
            Activity activity = getActivity();
            // A finishing or destroyed activity cannot host the dialog, so the tap is dropped
            // before a dialog is created.
            if (activity.isFinishing()) {
                return;
            }
            Activity currentActivity = getActivity();
            if (currentActivity.isDestroyed()) {
                return;
            }
            final ReverseProgressDialog progressDialog = new ReverseProgressDialog(getActivity());
            progressDialog.setTitle(AppHolder.getApplication().getString(R.string.ve_green_screen_downloading_tip));
            // If show throws BadTokenException, the tap returns before any download starts.
            try {
                progressDialog.show();
            } catch (WindowManager.BadTokenException ignored) {
                return;
            }
            GalleryAnalytics.trackGreenScreenDownloadStart(audioInfo.name, sourceFrom);
            // The file is written to the storage directory under md5Path, and the request is
            // tagged with the cell position as a string.
            final ANRequest request = AndroidNetworking.download(audioInfo.audioUrl, GreenScreenHelper.storage.getDirPath(), md5Path).setTag(String.valueOf(position)).setPriority(Priority.MEDIUM).build();
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling the dialog cancels the request only if it is still running; the
                    // used flag and the callback are left untouched.
                    if (request.isRunning()) {
                        request.cancel(true);
                    }
                }
            });
            request.setDownloadProgressListener(new DownloadProgressListener() {
                @Override
                public void onProgress(long bytesDownloaded, long totalBytes) {
                    // The zero check avoids dividing by an unknown total. For example, 512 of 2048
                    // bytes gives 0.25 × 100 = 25 percent.
                    if (totalBytes != 0) {
                        LogUtilsV2.d("GreenScreenItem====>download progress:" + bytesDownloaded / totalBytes);
                        progressDialog.setProgress((int) (((float) bytesDownloaded / totalBytes) * 100));
                    }
                }
            }).startDownload(new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    // On success the dialog closes first, the mission is reported, and only then
                    // does the entry become used and get restyled.
                    progressDialog.dismiss();
                    MissionCallback missionCallback = GreenScreenAudioItem.this.callback;
                    if (missionCallback != null) {
                        MediaMissionModel missionModel = GreenScreenAudioItem.this.buildMissionModel(GreenScreenAudioItem.this.md5Path, todoContent, GreenScreenAudioItem.this.groupIndex, position, audioInfo.index);
                        missionCallback.reportMission(missionModel, audioInfo.name, "undownloaded");
                    }
                    audioInfo.used = true;
                    GreenScreenAudioItem.this.applySelectionStyle(audioInfo, baseHolder);
                    LogUtilsV2.d("GreenScreenItem====>download onDownloadComplete");
                    GalleryAnalytics.trackGreenScreenDownloadSuccess(audioInfo.name, GreenScreenAudioItem.this.sourceFrom);
                }

                @Override
                public void onError(ANError error) {
                    // On failure the dialog closes, no mission is reported and used stays false,
                    // so a later tap takes the download path again.
                    progressDialog.dismiss();
                    LogUtilsV2.d("GreenScreenItem====>download onError");
                    GalleryAnalytics.trackGreenScreenDownloadFailed(audioInfo.name, GreenScreenAudioItem.this.sourceFrom);
                }
            });
        }
    }

    @Override
    protected void onBindItemWithPayloads(BaseHolder baseHolder, int position, List<Object> payloads) {
        // A payload rebind only refreshes the selection border and leaves the cover and author as
        // they are.
        super.onBindItemWithPayloads(baseHolder, position, payloads);
        if (getActivity() == null) {
            return;
        }
        TemplateAudioInfo audioInfo = getData();
        if (audioInfo != null) {
            applySelectionStyle(audioInfo, baseHolder);
        }
    }

    /**
     * A used entry gets the stroke background on fl_root, and an unused one has its background
     * cleared. A missing holder or view makes this a no-op.
     */
    private final void applySelectionStyle(TemplateAudioInfo templateAudioInfo, BaseHolder baseHolder) {
        if (templateAudioInfo.used) {
            if (baseHolder != null) {
                View rootView = baseHolder.findViewById(R.id.fl_root);
                if (rootView != null) {
                    rootView.setBackgroundResource(R.drawable.gallery_shape_select_stroke_bg);
                    return;
                }
                return;
            }
            return;
        }
        if (baseHolder != null) {
            View rootView = baseHolder.findViewById(R.id.fl_root);
            if (rootView != null) {
                rootView.setBackground(null);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_green_screen_item;
    }

    /**
     * The path is resolved inside the storage directory. A video file gets its duration from the
     * editor engine and a range of GRange(0, duration); any other file gets duration 0 and a null
     * range. videoId receives the entry's index, and category is fixed at 3.
     */
    private final MediaMissionModel buildMissionModel(String subMd5Path, String todoContent, int groupIndex, int subIndex, String videoId) {
        String localFilePath = GreenScreenHelper.storage.getLocalFilePath(subMd5Path);
        boolean isVideo = MediaFileUtils.isVideoFileType(MediaFileUtils.getFileType(localFilePath));
        int duration = isVideo ? MediaDurationUtils.getDuration(EditorManager.getInstance().getEngine(), localFilePath) : 0;
        return new MediaMissionModel.Builder().duration(duration).filePath(localFilePath).isVideo(isVideo).rangeInFile(isVideo ? new GRange(0, duration) : null).todoModel(Utils.parse(todoContent, TodoModel.class)).category(3).groupIndex(groupIndex).subIndex(subIndex).videoId(videoId).build();
    }

    private final boolean isFileDownloaded(String subMd5Path) {
        // Selection counts as available offline only if a file with this hashed name exists in the
        // storage directory.
        return FileUtils.isFileExists(GreenScreenHelper.storage.getLocalFilePath(subMd5Path));
    }
}
