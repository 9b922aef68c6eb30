package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.event;

/**
 * Posted on the default EventBus when the editor title bar's close button is pressed, so an open curve
 * speed edit stage can clear its state first.
 */
public final class CurveSpeedCloseEvent {
}
