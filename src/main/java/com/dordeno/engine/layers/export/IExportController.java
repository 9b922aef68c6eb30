/*
 * Control calls for a running export, each returning an int result code.
 */
package com.dordeno.engine.layers.export;

public interface IExportController {
    int pause();
    int resume();
    int cancel();

    int change2Back();
    int change2Fore();
}
