/*
 * Receives the path of a finished crash package or any packing error.
 */
package com.dordeno.jallarix.crash;

public interface CrashCallback {

    void onFileReady(String filePath);

    void onException(Throwable e);
}
