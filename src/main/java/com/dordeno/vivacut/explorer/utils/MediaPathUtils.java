/*
 * Lists absolute folder paths for the media scanner and formats durations for display. The three
 * per-kind lists keep only the standard public folders that exist now, through existing().
 * getExtraScanPaths adds the remaining top-level folders that don't overlap a given list, so the
 * two lists together reach the rest of storage without overlapping.
 */
package com.dordeno.vivacut.explorer.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Storage roots the media scanner walks, by media kind, and the time text of the trim bar.
 */
public class MediaPathUtils {

    public static List<String> getAudioScanPaths() {
        return existing(Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_DOWNLOADS,
                Environment.DIRECTORY_PODCASTS, Environment.DIRECTORY_RINGTONES);
    }

    public static List<String> getVideoScanPaths() {
        return existing(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES,
                Environment.DIRECTORY_DOWNLOADS);
    }

    public static List<String> getImageScanPaths() {
        return existing(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * The other top-level folders of external storage, leaving out those already listed (and any
     * folder holding one of them).
     */
    public static List<String> getExtraScanPaths(List<String> known) {
        List<String> result = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        File[] children = root == null ? null : root.listFiles();
        if (children == null) {
            return result;
        }
        for (File child : children) {
            if (!child.isDirectory()) {
                continue;
            }
            String path = child.getAbsolutePath();
            boolean covered = false;
            for (String k : known) {
                // A child is skipped when it equals a known path, contains one or lies inside one;
                // the added "/" stops a match on a bare name prefix, so /sdcard/DCIMX is not
                // counted as covered by /sdcard/DCIM.
                if (k.equals(path) || k.startsWith(path + "/") || path.startsWith(k + "/")) {
                    covered = true;
                    break;
                }
            }
            if (!covered) {
                result.add(path);
            }
        }
        return result;
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    public static String formatDuration(long millis) {
        // A negative input counts as 0, and any part below a second is dropped: 3725999 ms gives
        // 3725 s, that is 1 h 2 min 5 s, shown as "1:02:05"; 59999 ms gives "0:59".
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    private static List<String> existing(String... dirs) {
        List<String> result = new ArrayList<>();
        for (String dir : dirs) {
            // A folder that doesn't exist, or a null result, is left out, so each list may be
            // shorter than its arguments or empty.
            File f = Environment.getExternalStoragePublicDirectory(dir);
            if (f != null && f.isDirectory()) {
                result.add(f.getAbsolutePath());
            }
        }
        return result;
    }
}
