/*
 * Declares no methods, so implementing it requires no code.
 */
package com.dordeno.vivacut.editor.draft;

public interface DraftEventListener {
}
