/*
 * Static entry points for storing and looking up missions. Each call fetches the singleton and
 * forwards to its MissionDataSource, so the first call anywhere opens the database. The lookups
 * return null under the conditions their data-source methods check.
 */
package com.dordeno.vivacut.gallery.db;

import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;

import java.util.List;

public class MissionStore {

    public static void save(MediaMissionModel mission) {
        GalleryDatabase.getInstance().getMissionDataSource().insert(mission);
    }

    public static void saveAll(List<MediaMissionModel> missions) {
        GalleryDatabase.getInstance().getMissionDataSource().insertAll(missions);
    }


    public static MediaMissionModel findByPathAndRange(String filePath, GRange range) {
        return GalleryDatabase.getInstance().getMissionDataSource().findByPathAndRange(filePath, range);
    }

    public static MediaMissionModel findByRawPath(String rawFilePath) {
        return GalleryDatabase.getInstance().getMissionDataSource().findByRawPath(rawFilePath);
    }

}
