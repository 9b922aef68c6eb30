/*
 * A predicate that decides whether the item at a given index is accepted.
 */
package com.dordeno.vivacut.editor.onlinegallery;

public interface ItemFilter {
    boolean accept(int index);
}
