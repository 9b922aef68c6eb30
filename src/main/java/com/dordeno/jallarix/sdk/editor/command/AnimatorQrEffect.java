package com.dordeno.jallarix.sdk.editor.command;

/**
 * An edit operation that imports an animation from a QR code (OperateTipHelper labels it for undo and redo).
 */
public interface AnimatorQrEffect {
}
