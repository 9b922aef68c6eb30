package com.dordeno.vivacut.explorer.model;

/**
 * Which media an explorer group lists.
 */
public enum BROWSE_TYPE {
    AUDIO,
    VIDEO,
    PHOTO,
    PHOTO_AND_VIDEO
}
