/*
 * Selects which GalleryFragmentViewModel stream dispatchModels publishes to.
 */
package com.dordeno.vivacut.router.viewmodel;

public enum GalleryMode {
    CLIP,
    EFFECT,
    EXTRACT_MUSIC,
    BACKGROUND,
    REPLACE,
    HOME_CREATE
}
