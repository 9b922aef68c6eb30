/*
 * Handles a tap on one sticker tile. A sticker already in the Giphy cache goes straight to the
 * board listener; otherwise its original URL is downloaded into the cache directory under the
 * given file name. Download callbacks drive the tile's download icon, progress text, loading icon
 * and cover. On success they hand the file name to the listener, and on failure they restore the
 * download icon. Start, success and failure are each reported to StickerEventTracker. The adapter
 * passes the same holder as both holder and itemHolder, so the casts of holder succeed there.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.dordeno.mobile.component.utils.image.ImageLoader;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.giphy.StickerItem;
import com.dordeno.vivacut.giphy.util.StickerEventTracker;
import com.dordeno.vivacut.giphy.util.GiphyCache;
import com.dordeno.jallarix.sdk.utils.FileUtils;

final class DownloadClickListener implements View.OnClickListener {
    final String fileName;
    final GiphyStickerBoardAdapter adapter;
    final RecyclerView.ViewHolder holder;
    final StickerItem item;
    final GiphyStickerBoardAdapter.ItemViewHolder itemHolder;

    @Override
    public final void onClick(View view) {
        // The listener receives the file name, not the full cache path.
        if (FileUtils.isFileExisted(GiphyCache.COMPANION.getFilePath(this.fileName)) && this.fileName != null) {
            GiphyStickerBoardAdapter.BoardListener listener = this.adapter.getListener();
            if (listener != null) {
                listener.onStickerChosen(this.fileName);
            }
        } else if (this.fileName == null || !AndroidNetworking.isRequestRunning(this.fileName)) {
            StickerEventTracker.TRACKER.trackDownloadStart("Giphy", "Giphy", null);
            // The tag set here is what isRequestRunning looks up on later taps.
            AndroidNetworking.download(this.item.getOriginalUrl(), GiphyCache.COMPANION.getDirPath(), this.fileName).setTag(this.fileName).build().setDownloadProgressListener(new DownloadProgressListener() {
                @Override
                public final void onProgress(long bytesDownloaded, long totalBytes) {
                    // Every progress callback hides the download icon, re-applies the downloading
                    // state and reloads the loading drawable.
                    DownloadClickListener.this.itemHolder.getDownloadIcon().setVisibility(View.GONE);
                    DownloadClickListener.this.itemHolder.getProgressText().setVisibility(View.VISIBLE);
                    DownloadClickListener.this.itemHolder.getLoadingIcon().setVisibility(View.VISIBLE);
                    ((GiphyStickerBoardAdapter.ItemViewHolder) DownloadClickListener.this.holder).getDownloadingCover().setVisibility(View.VISIBLE);
                    ImageLoader.loadResource(R.drawable.loading_icon, ((GiphyStickerBoardAdapter.ItemViewHolder) DownloadClickListener.this.holder).getLoadingIcon());
                    // For example, 512 of 2048 bytes shows "25".
                    DownloadClickListener.this.itemHolder.getProgressText().setText(String.valueOf((int) ((((float) bytesDownloaded) / totalBytes) * 100)));
                }
            }).startDownload(new DownloadListener() {
                @Override
                public void onDownloadComplete() {
                    // The download icon is not touched here, so it stays as the progress callback
                    // left it.
                    DownloadClickListener.this.itemHolder.getProgressText().setVisibility(View.GONE);
                    DownloadClickListener.this.itemHolder.getLoadingIcon().setVisibility(View.GONE);
                    ((GiphyStickerBoardAdapter.ItemViewHolder) DownloadClickListener.this.holder).getDownloadingCover().setVisibility(View.GONE);
                    if (DownloadClickListener.this.fileName != null) {
                        GiphyStickerBoardAdapter.BoardListener listener2 = DownloadClickListener.this.adapter.getListener();
                        if (listener2 != null) {
                            listener2.onStickerChosen(DownloadClickListener.this.fileName);
                        }
                    }
                    StickerEventTracker.TRACKER.trackDownloadSuccess("Giphy", "Giphy", null);
                }

                @Override
                public void onError(ANError error) {
                    DownloadClickListener.this.itemHolder.getProgressText().setVisibility(View.GONE);
                    DownloadClickListener.this.itemHolder.getLoadingIcon().setVisibility(View.GONE);
                    ((GiphyStickerBoardAdapter.ItemViewHolder) DownloadClickListener.this.holder).getDownloadingCover().setVisibility(View.GONE);
                    // Showing the download icon again lets a later tap retry. The reported detail
                    // reads {errorCode:404,errorMsg:Not Found} for an error with that code and
                    // detail, and {errorCode:null,errorMsg:null} when error is null.
                    DownloadClickListener.this.itemHolder.getDownloadIcon().setVisibility(View.VISIBLE);
                    // 48 is the default-argument mask of the Kotlin helper.
                    StickerEventTracker.Companion.trackDownloadFail$default(StickerEventTracker.TRACKER, "Giphy", "Giphy", null, new StringBuilder().append('{').append("errorCode:").append(error != null ? Integer.valueOf(error.getErrorCode()) : null).append(",").append("errorMsg:").append(error != null ? error.getErrorDetail() : null).append('}').toString(), null, null, 48, null);
                }
            });
        }
    }

    DownloadClickListener(String fileName, GiphyStickerBoardAdapter adapter, RecyclerView.ViewHolder holder,
            StickerItem item, GiphyStickerBoardAdapter.ItemViewHolder itemHolder) {
        this.fileName = fileName;
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.itemHolder = itemHolder;
    }
}
