/*
 * LogInterceptor passes each filled ApiLogEntry to this callback.
 */
package com.dordeno.jallarix.apicore;

public interface ApiLogCallback {

    void report(ApiLogEntry entry);
}
