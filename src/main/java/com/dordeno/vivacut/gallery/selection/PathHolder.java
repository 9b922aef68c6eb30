/*
 * Holds one path string in a public field that callers may reassign.
 */
package com.dordeno.vivacut.gallery.selection;

public class PathHolder {
    public String path;

    public PathHolder(String path) {
        this.path = path;
    }
}
