/*
 * Empty class with no fields or methods.
 */
package com.dordeno.vivacut.editor.draft;

public class DraftPlaceholder {
}
