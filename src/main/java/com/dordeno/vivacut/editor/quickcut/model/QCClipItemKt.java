/*
 * Holds the sentinel value -1 used to mark a time as invalid.
 */
package com.dordeno.vivacut.editor.quickcut.model;

public final class QCClipItemKt {
    public static final int INVALID_TIME = -1;
}
