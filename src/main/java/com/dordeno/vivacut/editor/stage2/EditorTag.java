/*
 * Wraps a single mutable tag string set in the constructor.
 */
package com.dordeno.vivacut.editor.stage2;

public class EditorTag {
    public String tag;

    public EditorTag(String tag) {
        this.tag = tag;
    }
}
