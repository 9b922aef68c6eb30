/*
 * Callback that takes one string, sent by StringListenerHolder.
 */
package com.dordeno.jallarix.sdk.utils.clipcache;

public interface StringListener {

    void onStringReceived(String value);
}
