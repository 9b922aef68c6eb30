/*
 * Locates the CrashInfo folder inside the app's private files directory, creating it when absent,
 * and names new packages after the current time in milliseconds.
 */
package com.dordeno.jallarix.crash.file;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class CrashFileHelper {

    private Context mContext;

    public CrashFileHelper(Context context) {
        mContext = context;
    }

    public String createZipFileName() {
        // E.g. at 1700000000000 ms this gives CrashLog1700000000000.zip.
        return "CrashLog" + System.currentTimeMillis() + ".zip";
    }

    public String getCrashDir() {
        // Without a context there is no base directory, so null is returned.
        if (mContext == null) {
            return null;
        }
        File fileDir = new File(mContext.getFilesDir().getAbsolutePath(), "CrashInfo");
        if (!fileDir.exists()) {
            boolean success = fileDir.mkdirs();
            if (success) {
                Log.d("LogFilePath", "[getFileDirPath] create file dir");
            }
        }
        return fileDir.getAbsolutePath();
    }

    public File getCrashDirFile(){
        return new File(getCrashDir());
    }
}
