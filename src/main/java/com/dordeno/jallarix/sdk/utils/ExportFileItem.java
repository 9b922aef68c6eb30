package com.dordeno.jallarix.sdk.utils;

/**
 * A file or folder to pack into a shared project, with how many of its parent folders are kept
 * in the entry's name (0: the name alone).
 */
public class ExportFileItem {
    public final String path;
    public final int dirDeep;

    public ExportFileItem(String path, int dirDeep) {
        this.path = path;
        this.dirDeep = dirDeep;
    }
}
