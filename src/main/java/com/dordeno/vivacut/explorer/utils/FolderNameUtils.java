/*
 * Builds a lookup from absolute folder paths under external storage to string resources, so a
 * folder list can show a readable name for a few well-known folders.
 */
package com.dordeno.vivacut.explorer.utils;

import android.os.Environment;

import com.dordeno.vivacut.explorer.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Well-known folders (by full path) and the string resource shown as their name in the folder list.
 */
public class FolderNameUtils {
    public static Map<String, Integer> getFolderNameMap() {
        Map<String, Integer> map = new HashMap<>();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Keys are absolute paths with no trailing separator, and the HashMap matches only the
        // exact string, so a path with a trailing slash or different case finds nothing; both
        // screenshot folders map to the same name.
        map.put(root + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera", R.string.explorer_folder_camera);
        map.put(root + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Screenshots", R.string.explorer_folder_screenshots);
        map.put(root + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Screenshots", R.string.explorer_folder_screenshots);
        map.put(root + File.separator + Environment.DIRECTORY_DOWNLOADS, R.string.explorer_folder_download);
        return map;
    }
}
