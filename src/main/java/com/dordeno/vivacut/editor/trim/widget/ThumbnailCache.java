package com.dordeno.vivacut.editor.trim.widget;

import android.graphics.Bitmap;

import java.util.ArrayList;

import jallarix.utils.QAndroidBitmapFactory;
import jallarix.utils.QBitmap;

/**
 * The trim gallery's thumbnails: one slot per gallery item, keyed by identifier (a time in ms,
 * base + step x slot index). The decode task asks for identifiers without a bitmap, those in the
 * visible time range first, and puts each decoded frame back. Not in the first commit, written
 * from TrimThumbnailLoader and TrimGalleryPresenter.
 */
class ThumbnailCache {
    /** The scale level the cached bitmaps were made at; a change marks the cache dirty. */
    int scaleLevel = -1;
    private final int width;
    private final int height;
    private final Bitmap.Config config;
    private final ArrayList<Integer> identifiers = new ArrayList<>();
    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private int baseIdentifier;
    private int visibleStart;
    private int visibleEnd = Integer.MAX_VALUE;
    private Bitmap blankBitmap;

    ThumbnailCache(int width, int height, Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.config = config;
    }

    synchronized int getSize() {
        return identifiers.size();
    }

    synchronized void addIdentifier(int identifier) {
        identifiers.add(identifier);
        bitmaps.add(null);
    }

    /** Numbers the slots base + step x index. */
    synchronized void setIdentifierStep(int step) {
        for (int i = 0; i < identifiers.size(); i++) {
            identifiers.set(i, baseIdentifier + step * i);
        }
    }

    int getBaseIdentifier() {
        return baseIdentifier;
    }

    synchronized void setVisibleRange(int start, int end) {
        visibleStart = start;
        visibleEnd = end;
    }

    /** Drops every bitmap, so each slot is decoded again. */
    synchronized void setDirty(boolean dirty) {
        if (dirty) {
            for (int i = 0; i < bitmaps.size(); i++) {
                bitmaps.set(i, null);
            }
        }
    }

    /** The identifier itself when it still waits for its bitmap, else -1. */
    synchronized int findCacheIndex(int identifier) {
        int i = identifiers.indexOf(identifier);
        return identifier >= 0 && i >= 0 && bitmaps.get(i) == null ? identifier : -1;
    }

    /** The first identifier waiting for a bitmap, a visible one before the rest; -1 for none. */
    synchronized int findFirstIdentifier() {
        int other = -1;
        for (int i = 0; i < identifiers.size(); i++) {
            int id = identifiers.get(i);
            if (id < 0 || bitmaps.get(i) != null) {
                continue;
            }
            if (id >= visibleStart && id <= visibleEnd) {
                return id;
            }
            if (other < 0) {
                other = id;
            }
        }
        return other;
    }

    /** Copies the decoded frame into the identifier's slot; false when there is no such slot. */
    synchronized boolean putBitmap(int identifier, QBitmap qBitmap) {
        int i = identifiers.indexOf(identifier);
        if (i < 0 || qBitmap == null || qBitmap.isRecycled()) {
            return false;
        }
        Bitmap frame = QAndroidBitmapFactory.createBitmapFromQBitmap(qBitmap, true);
        if (frame == null) {
            return false;
        }
        bitmaps.set(i, Bitmap.createScaledBitmap(frame, width, height, true).copy(config, false));
        return true;
    }

    synchronized Bitmap getBitmap(int identifier) {
        int i = identifiers.indexOf(identifier);
        return i < 0 ? null : bitmaps.get(i);
    }

    synchronized Bitmap getBlankBitmap() {
        if (blankBitmap == null) {
            blankBitmap = Bitmap.createBitmap(width, height, config);
        }
        return blankBitmap;
    }

    synchronized void release() {
        identifiers.clear();
        bitmaps.clear();
        blankBitmap = null;
    }
}
