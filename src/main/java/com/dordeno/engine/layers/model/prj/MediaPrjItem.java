/*
 * Project item for a media file that also carries source and trim ranges.
 */
package com.dordeno.engine.layers.model.prj;

import com.dordeno.engine.layers.entity.VeRange;

public final class MediaPrjItem extends PrjItem {
    private VeRange srcRange;
    private VeRange trimRange;

    public MediaPrjItem(String filePath, VeRange srcRange, VeRange trimRange) {
        super(filePath);
        this.srcRange = srcRange;
        this.trimRange = trimRange;
    }

    public VeRange getSrcRange() {
        return srcRange;
    }

    public VeRange getTrimRange() {
        return trimRange;
    }

    @Override
    public MediaPrjItem clone() {
        // PrjItem.clone() makes the shallow copy. Each non-null range is then replaced with its
        // own clone, so the copy can change ranges without touching this item; null ranges stay
        // null.
        MediaPrjItem clone = (MediaPrjItem) super.clone();

        if (null != srcRange) {
            clone.srcRange = srcRange.clone();
        }
        if (null != trimRange) {
            clone.trimRange = trimRange.clone();
        }

        return clone;
    }
}
