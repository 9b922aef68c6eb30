/*
 * Empty class with no fields or methods; it holds nothing.
 */
package com.dordeno.vivacut.editor.stage.extra;

public class StageStub {
}
