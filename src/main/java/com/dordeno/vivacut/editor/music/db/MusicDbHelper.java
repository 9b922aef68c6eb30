/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.dordeno.vivacut.editor.music.db;

public class MusicDbHelper {
}
