package com.dordeno.jallarix.sdk.editor.command;

/**
 * An edit operation that transforms an effect layer (OperateTipHelper labels it for undo and redo).
 */
public interface TransformEffect {

    int getCode();

    int getGroupId();

    int getLayerId();

    boolean isToolTransform();
}
