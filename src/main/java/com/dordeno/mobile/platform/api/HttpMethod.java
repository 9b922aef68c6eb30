/*
 * GET and POST, the two request kinds both proxy APIs dispatch on.
 */
package com.dordeno.mobile.platform.api;

public enum HttpMethod {
    GET, POST
}
