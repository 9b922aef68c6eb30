/*
 * Defines three clip kinds, Video, Pic and Gif, for timeline segments.
 */
package com.dordeno.mobile.supertimeline.thumbnail.model;

public enum BitMapPoolMode {
    Video, Pic, Gif
}
