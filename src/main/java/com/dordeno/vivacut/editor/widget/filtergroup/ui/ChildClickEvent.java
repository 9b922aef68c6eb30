/*
 * Carries a child row tap to FilterGroupListener.onChildClick: the group and child adapter
 * positions read at tap time, the bound FilterChild and the holder that raised it. Values are
 * fixed by the constructor and only read afterwards.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

public class ChildClickEvent {

    private int groupPosition;
    private int childPosition;
    private FilterChild child;
    private ExpandableChildHolder holder;

    public ChildClickEvent(int groupPosition, int childPosition, FilterChild child,
                           ExpandableChildHolder holder) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.child = child;
        this.holder = holder;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public FilterChild getChild() {
        return child;
    }

    public ExpandableChildHolder getHolder() {
        return holder;
    }
}
