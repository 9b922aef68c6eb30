/*
 * Resolves where downloaded template files live and throttles refreshes per file name. A single
 * Storage instance builds paths under the "Templates" storage path plus a hidden ".gallery"
 * folder, and it records each file's last refresh time in EditorTipPrefs. The static methods
 * delegate to that instance.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.vivacut.editor.stage.effect.base.EditorTipPrefs;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GreenScreenHelper {
    public static final Storage storage = new Storage(null);

    public static final class Storage {
        private Storage() {
        }

        /**
         * The marker argument is ignored. This public constructor only forwards to the private
         * one, and the storage field calls it with null.
         */
        public Storage(DefaultConstructorMarker marker) {
            this();
        }

        public final String getDirPath() {
            return StorageInfoManager.getInstance().getStoragePath("Templates") + File.separator + ".gallery";
        }

        /**
         * Joins the directory and name with the platform separator; for example, "abc" becomes the
         * directory path followed by "/abc".
         */
        public final String getLocalFilePath(String subMd5Path) {
            StringBuilder sb = new StringBuilder();
            sb.append(getDirPath());
            sb.append(File.separator);
            sb.append(subMd5Path);
            return sb.toString();
        }

        // True when the last refresh of this file is more than a minute ago.
        public final boolean shouldRefresh(String fileName) {
            // A name that was never marked reads as 0, so its first check is always true. Each
            // file name has its own key, so refreshes are throttled independently per name.
            return System.currentTimeMillis() - EditorTipPrefs.Companion.getPrefs().getLong("last_green_screen_refresh_time" + fileName, 0L) > 60000;
        }

        public final void markRefreshed(String fileName) {
            // Storing the current time restarts the 60000 ms window that shouldRefresh checks for
            // this name.
            EditorTipPrefs.Companion.getPrefs().setLong("last_green_screen_refresh_time" + fileName, System.currentTimeMillis());
        }

        public final String getRemoteTemplatePath() {
            return "template/audio";
        }
    }

    public static final String getAudioTemplatePath() {
        return storage.getRemoteTemplatePath();
    }

    public static final boolean shouldRefresh(String fileName) {
        return storage.shouldRefresh(fileName);
    }

    public static final void markRefreshed(String fileName) {
        storage.markRefreshed(fileName);
    }
}
