/*
 * An empty class with no fields or methods.
 */
package com.dordeno.vivacut.editor.music.filter;

public class FilterSort {
}
