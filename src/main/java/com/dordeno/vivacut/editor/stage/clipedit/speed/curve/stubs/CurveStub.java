/*
 * Declares an empty final class with no fields or methods.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.stubs;

public final class CurveStub {
}
