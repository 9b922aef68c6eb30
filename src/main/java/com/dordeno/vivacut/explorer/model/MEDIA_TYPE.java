package com.dordeno.vivacut.explorer.model;

/**
 * Where an explorer group takes its items from.
 */
public enum MEDIA_TYPE {
    MEDIA_TYPE_FROM_MEDIASTORE
}
