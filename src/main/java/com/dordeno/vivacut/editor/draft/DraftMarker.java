/*
 * Empty interface with no methods; it adds only a type.
 */
package com.dordeno.vivacut.editor.draft;

public interface DraftMarker {
}
