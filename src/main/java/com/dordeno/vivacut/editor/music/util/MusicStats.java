package com.dordeno.vivacut.editor.music.util;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.vivacut.editor.music.db.TemplateDBFactory;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Moves the music records' file paths from the old storage root to the new one when the app's files
 * are migrated, and puts how many moved into the migration's report.
 */
public final class MusicStats {

    private MusicStats() {
    }

    public static void migrate(Map<String, String> map) {
        String oldRoot = StorageInfoManager.getInstance().getOldStorageRoot();
        String newRoot = StorageInfoManager.getInstance().getNewStorageRoot();
        List<DBTemplateAudioInfo> moved = new ArrayList<>();
        if (TemplateDBFactory.getInstance().getTemplateAudioDao() != null && !TextUtils.isEmpty(oldRoot)) {
            for (DBTemplateAudioInfo info : TemplateDBFactory.getInstance().getTemplateAudioDao().loadAll()) {
                if (info.musicFilePath != null && info.musicFilePath.contains(oldRoot)) {
                    info.musicFilePath = info.musicFilePath.replace(oldRoot, newRoot);
                    moved.add(info);
                }
            }
            TemplateDBFactory.getInstance().getTemplateAudioDao().insertOrReplaceInTx(moved);
        }
        map.put("music_size", String.valueOf(moved.size()));
    }
}
