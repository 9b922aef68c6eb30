package com.dordeno.vivacut.editor.thumbnail.model;

/**
 * The cover of a template file (.xyt) at a given size, as Glide loads it through
 * SignatureModelLoader.
 */
public class CoverImageModel {

    public final String path;

    public final int width;

    public final int height;

    public CoverImageModel(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    /**
     * The cache key: the same file at the same size is the same cover.
     */
    public String getSignature() {
        return path + "_" + width + "x" + height;
    }
}
