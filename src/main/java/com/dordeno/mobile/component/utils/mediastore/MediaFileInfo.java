package com.dordeno.mobile.component.utils.mediastore;

/**
 * A file in a MediaStore collection, as it is looked up by name.
 */
public final class MediaFileInfo {
    private final String displayName;

    public MediaFileInfo(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
