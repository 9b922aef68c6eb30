package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Copies of files from the app's assets.
 */
public class AssetFileUtils {

    /**
     * Copies the asset to dest, replacing what is there.
     *
     * @param context used for the assets when assets is null
     */
    public static boolean copyAsset(Context context, String assetPath, String destPath, AssetManager assets) {
        AssetManager am = assets != null ? assets : (context != null ? context.getAssets() : null);
        if (am == null || assetPath == null || destPath == null) {
            return false;
        }
        try (java.io.InputStream in = am.open(assetPath)) {
            return FileUtils.copy(in, new java.io.File(destPath));
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
