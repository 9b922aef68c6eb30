/*
 * Supplies a primary and a secondary URL string on request.
 */
package com.dordeno.vivacut.router.app;

public interface UrlProvider {

    String getPrimaryUrl();

    String getSecondaryUrl();
}
