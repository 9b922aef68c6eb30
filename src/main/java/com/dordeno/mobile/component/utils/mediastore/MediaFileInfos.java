package com.dordeno.mobile.component.utils.mediastore;

/**
 * Makes the MediaFileInfo that a look-up in a collection matches against.
 */
public final class MediaFileInfos {

    private MediaFileInfos() {
    }

    public static MediaFileInfo create(String displayName) {
        return new MediaFileInfo(displayName);
    }
}
