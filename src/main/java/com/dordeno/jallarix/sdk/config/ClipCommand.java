package com.dordeno.jallarix.sdk.config;

import android.content.ContentValues;

/**
 * The assets copied out of the app at the first start of a version: asset name -> target path
 * (resolved under the storage root). The flavor map replaces the export assets for the dome flavor.
 * This build packs no engine assets, so both are empty.
 */
public final class ClipCommand {
    public static final ContentValues defaultAssetMap = new ContentValues();

    public static final ContentValues flavorAssetMap = new ContentValues();

    private ClipCommand() {
    }
}
