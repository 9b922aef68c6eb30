package com.dordeno.jallarix.sdk.model;

/**
 * The settings of a GIF export; the export kind 3 carries one.
 */
public class GifExpModel {
}
