/*
 * Declares no methods, so it serves only as a type.
 */
package com.dordeno.xyvideoplayer.proxy;

public interface CacheListener {

}
