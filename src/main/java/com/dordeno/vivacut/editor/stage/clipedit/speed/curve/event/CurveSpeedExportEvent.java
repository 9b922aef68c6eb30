package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.event;

/**
 * Posted on the default EventBus when the editor title bar's export button is pressed, so an open curve
 * speed edit stage can clear its state first.
 */
public final class CurveSpeedExportEvent {
}
