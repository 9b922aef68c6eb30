/*
 * Position and FilterParent of a tapped group header, sent to the listener on expand or select.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

public class ParentClickEvent {

    private int position;
    private FilterParent parent;

    public ParentClickEvent(int position, FilterParent parent) {
        this.position = position;
        this.parent = parent;
    }
}
