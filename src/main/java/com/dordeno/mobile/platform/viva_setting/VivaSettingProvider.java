/*
 * getSettingModel reads the file on its first call and caches the result in a volatile static.
 * Double-checked locking makes concurrent first calls read the file only once. read tries the two
 * candidate files in turn and returns the first one that parses to a non-null model.
 */
package com.dordeno.mobile.platform.viva_setting;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the QA setting file "viva_setting.json" (JSON of VivaSettingModel) from the app's external
 * files folder, else its files folder, once per process. Without a readable file the setting is
 * empty: logging off, no test media source.
 */
public class VivaSettingProvider {
    public static final String FILE_NAME = "viva_setting.json";
    /**
     * Marked volatile so a thread that skips the lock still sees a fully built model.
     */
    private static volatile VivaSettingModel setting;

    public static VivaSettingModel getSettingModel(Context context) {
        // The first call's context decides the result for the whole process: a null context caches
        // an empty model that is never read again.
        if (setting == null) {
            synchronized (VivaSettingProvider.class) {
                if (setting == null) {
                    setting = read(context);
                }
            }
        }
        return setting;
    }

    private static VivaSettingModel read(Context context) {
        if (context != null) {
            File[] candidates = {
                    context.getExternalFilesDir(null) == null ? null : new File(context.getExternalFilesDir(null), FILE_NAME),
                    new File(context.getFilesDir(), FILE_NAME)};
            for (File file : candidates) {
                // Skips a missing external folder and any path that is not a regular file.
                if (file == null || !file.isFile()) {
                    continue;
                }
                try (InputStream in = new FileInputStream(file)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    // An empty file gives a null model and malformed JSON throws; either way, the
                    // next candidate is tried.
                    VivaSettingModel model = new Gson().fromJson(new String(out.toByteArray(), StandardCharsets.UTF_8), VivaSettingModel.class);
                    if (model != null) {
                        return model;
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return new VivaSettingModel();
    }
}
