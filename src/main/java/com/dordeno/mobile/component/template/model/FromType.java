package com.dordeno.mobile.component.template.model;

/**
 * Where an installed template came from; {@link #value()} is what the xyt_info_v2 table stores.
 */
public enum FromType {
    /** bundled with the app (assets_android:// paths) */
    Local(0),
    /** unpacked or found on storage */
    SDCard(1),
    /** installed by the developer tools */
    DEV(2);

    private final int value;

    FromType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
