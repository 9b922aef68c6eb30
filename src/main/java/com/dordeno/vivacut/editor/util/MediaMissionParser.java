/*
 * Converts each ClipData item that has a resolvable path into a MediaMissionModel holding the
 * path, video flag, duration and a file range from 0. The timeline is not touched. Durations are
 * read through the EditorManager engine rather than through a passed-in EngineService.
 */
package com.dordeno.vivacut.editor.util;

import android.content.ClipData;

import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.EditorManager;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.List;

final class MediaMissionParser<T> implements SingleOnSubscribe {
    final ClipData data;

    @Override
    public final void subscribe(SingleEmitter emitter) {
        List<MediaMissionModel> list = new ArrayList<>();
        int count = this.data.getItemCount();
        for (int i = 0; i < count; i++) {
            ClipData.Item item = this.data.getItemAt(i);
            String filePath = ClipDataImporter.accessGetItemFilePath(ClipDataImporter.INSTANCE, item);
            if (filePath != null) {
                long duration;
                int mediaType = MediaFileUtils.getFileMediaType(filePath);
                boolean isVideo = MediaFileUtils.isVideoFileType(mediaType);
                boolean isImage = MediaFileUtils.isImageFileType(mediaType);
                // Video and image durations come from the engine; other files default to 3000 ms.
                if (isVideo) {
                    duration = MediaDurationUtils.getDuration(EditorManager.getInstance().getEngine(), filePath);
                } else if (isImage) {
                    duration = MediaDurationUtils.getDuration(EditorManager.getInstance().getEngine(), filePath);
                } else {
                    duration = 3000;
                }
                // rangeInFile starts at 0 and spans the full duration, so a 4500 ms video gives
                // GRange(0, 4500).
                list.add(new MediaMissionModel.Builder().filePath(filePath).isVideo(isVideo).duration(duration).rangeInFile(new GRange(0, (int) duration)).build());
            }
        }
        // The list is emitted only while the subscriber is still attached.
        if (!emitter.isDisposed()) {
            emitter.onSuccess(list);
        }
    }

    MediaMissionParser(ClipData clipData) {
        this.data = clipData;
    }
}
