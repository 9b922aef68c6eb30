/*
 * Single shared source of the app's storage directories, resolved through StorageInfoManager. The
 * data and root paths are both the storage path for an empty subpath and are looked up on every
 * call. The private, public and template paths are resolved on first request and cached, and at
 * that moment their directory is created with a .nomedia file inside.
 */
package com.dordeno.vivacut.explorer.c;

import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.vivacut.router.editor.EditorRouter;

import java.io.File;

public class StoragePaths {
    public static final String TAG = "a";

    private static volatile StoragePaths instance = null;
    private String privatePath;
    private String publicPath;
    private String mTemplatePath;


    private StoragePaths() {

    }

    /**
     * Double-checked locking on a volatile field, so only one instance is created even when
     * threads race on the first call.
     */
    public static StoragePaths getInstance() {
        if (instance == null) {
            synchronized (StoragePaths.class) {
                if (instance == null) {
                    instance = new StoragePaths();
                }
            }
        }
        return instance;
    }

    public String getDataPath() {
        return StorageInfoManager.getInstance().getStoragePath("");
    }

    public String getRootPath() {
        return StorageInfoManager.getInstance().getStoragePath("");
    }

    public String getRootDir() {
        return StorageInfoManager.getInstance().getRootDir();
    }

    public String getPrivatePath() {
        // Only the first call creates the directory and marker; later calls return the cached
        // string without touching the disk.
        if (privatePath == null) {
            privatePath = StorageInfoManager.getInstance().getStoragePath(".private/");
            ensureNoMediaDir(privatePath);
        }
        return privatePath;
    }

    public String getPublicPath() {
        if (publicPath == null) {
            publicPath = StorageInfoManager.getInstance().getStoragePath(".public/");
            ensureNoMediaDir(publicPath);
        }
        return publicPath;
    }

    public String getTemplatePath() {
        if (mTemplatePath == null) {
            mTemplatePath = StorageInfoManager.getInstance().getStoragePath("Templates/");
            ensureNoMediaDir(mTemplatePath);
        }
        return mTemplatePath;
    }

    public String getVideoExportPath() {
        return EditorRouter.getVideoExportPath();
    }

    /**
     * Makes sure the directory exists and holds a .nomedia marker; for "/x/Templates" the marker
     * goes to "/x/Templates/.nomedia". A null path does nothing.
     */
    public static void ensureNoMediaDir(String tpath) {
        if (tpath == null) {
            return;
        }
        String path = tpath;
        if (!tpath.endsWith(File.separator)) {
            path = tpath + File.separator;
        }

        FileUtils.createDirectory(path);

        String nomedia = path + ".nomedia";

        File f = new File(nomedia);

        // Failures are ignored, so the caller still gets the path even when the marker could not
        // be written.
        try {
            if (!f.exists()) {
                f.createNewFile();
            } else {
                // A directory named .nomedia is replaced with a plain file.
                if (f.isDirectory()) {
                    f.delete();
                    f.createNewFile();
                }
            }
        } catch (Exception e) {
        }
    }
}
