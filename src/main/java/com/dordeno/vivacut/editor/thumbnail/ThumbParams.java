/*
 * Request parameters for one video-frame thumbnail: source path, start position, target size and
 * the engine to decode with.
 */
package com.dordeno.vivacut.editor.thumbnail;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import jallarix.engine.QEngine;

public class ThumbParams {
    public String path;
    public int startPos;
    public int width;
    public int height;
    /**
     * Held weakly so pending thumbnail requests do not keep the engine alive; users must check
     * get() for null before use.
     */
    public WeakReference<QEngine> engineRef;

    public ThumbParams(int width, int height, int startPos, String path, QEngine engine) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.startPos = startPos;
        engineRef = new WeakReference<>(engine);
    }

    @NonNull
    @Override
    public String toString() {
        return "ClipThumbParams{" +
                "path='" + path + '\'' +
                ", startPos=" + startPos +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
