/*
 * Callback reporting a changed trim range as its start and end.
 */
package com.dordeno.vivacut.editor.trim.widget;

public interface TrimRangeListener {
    void onRangeChanged(int start, int end);
}
