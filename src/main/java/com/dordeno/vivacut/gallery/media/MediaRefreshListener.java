/*
 * Single refresh hook; MediaFragment.refresh forwards to it.
 */
package com.dordeno.vivacut.gallery.media;

public interface MediaRefreshListener {
    void refresh();
}
