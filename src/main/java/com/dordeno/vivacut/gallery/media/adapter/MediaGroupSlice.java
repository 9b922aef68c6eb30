/*
 * One list row: a header when count is zero, otherwise count items starting at offset in group
 * groupIndex.
 */
package com.dordeno.vivacut.gallery.media.adapter;

public class MediaGroupSlice {
    public int groupIndex;
    public int count;
    public int offset;
}
