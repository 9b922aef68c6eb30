package com.dordeno.vivacut.editor.widget.scalerotate.decoder;

import android.graphics.Bitmap;

import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;

/**
 * Gives the picture the scale-rotate frame draws for an effect's state (null: the frame only).
 */
public interface ScaleRotateViewDecoder {
    Bitmap decode(ScaleRotateViewState state);
}
