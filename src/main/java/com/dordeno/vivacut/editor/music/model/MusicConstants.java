/*
 * Declares a final class that holds no fields or methods.
 */
package com.dordeno.vivacut.editor.music.model;

public final class MusicConstants {
}
