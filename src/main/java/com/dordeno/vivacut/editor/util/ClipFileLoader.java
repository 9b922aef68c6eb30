/*
 * Runs on subscription and turns each ClipData item into an untrimmed ClipModel covering the whole
 * file, which TimelineInserter then places on the timeline. Paths come from getItemFilePath in
 * ClipDataImporter. Items without a path are skipped, so the emitted list can be shorter than the
 * item count, or empty.
 */
package com.dordeno.vivacut.editor.util;

import android.content.ClipData;

import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

final class ClipFileLoader<T> implements SingleOnSubscribe {
    final ClipData data;
    final EngineService engineService;

    @Override
    public final void subscribe(SingleEmitter e) {
        List<ClipModel> list = new ArrayList<>();
        int count = this.data.getItemCount();
        for (int i = 0; i < count; i++) {
            ClipData.Item item = this.data.getItemAt(i);
            String filePath = ClipDataImporter.accessGetItemFilePath(ClipDataImporter.INSTANCE, item);
            if (filePath != null) {
                long duration;
                ClipModel clip = new ClipModel();
                // Video and image files use the engine-probed duration; any other file defaults to
                // 3000 ms.
                int mediaType = MediaFileUtils.getFileMediaType(filePath);
                boolean isVideo = MediaFileUtils.isVideoFileType(mediaType);
                boolean isImage = MediaFileUtils.isImageFileType(mediaType);
                if (isVideo) {
                    duration = MediaDurationUtils.getDuration(engineService.getEngine(), filePath);
                } else if (isImage) {
                    duration = MediaDurationUtils.getDuration(engineService.getEngine(), filePath);
                } else {
                    duration = 3000;
                }
                clip.setClipFilePath(filePath);
                clip.setIsVideo(isVideo);
                // Source and trim both start at 0 and span the full duration, so no part of the
                // file is cut.
                clip.setSrcStart(0);
                clip.setSrcLength((int) duration);
                clip.setTrimStart(0);
                clip.setTrimLength((int) duration);
                // Crop settings are applied against the current storyboard before the clip is
                // queued.
                EditorUtils.applyCropToClip(this.engineService.getStoryboard(), clip, this.engineService.getEngine(), filePath);
                list.add(clip);
            }
        }
        // The list is emitted only while the subscriber is still attached; a disposed Single
        // receives nothing.
        if (!e.isDisposed()) {
            e.onSuccess(list);
        }
    }

    ClipFileLoader(ClipData clipData, EngineService engineService) {
        this.data = clipData;
        this.engineService = engineService;
    }
}
