/*
 * Decides whether one item, given by its type, position, ids and bucket, is accepted.
 */
package com.dordeno.vivacut.explorer.a;

public interface ItemFilter {
    boolean accept(int dataType, int position, int id, int cameraId, Object bucket, ItemFilter itemFilter);
}
