package com.dordeno.vivacut.explorer.model;

/**
 * How an explorer group splits its items: by folder or by day.
 */
public enum GROUP_MEDIA_TYPE {
    GROUP_MEDIA_TYPE_FOLDER,
    GROUP_MEDIA_TYPE_DATE
}
