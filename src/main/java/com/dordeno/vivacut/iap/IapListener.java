/*
 * Empty marker type that showRetrieveDialog takes as its listener.
 */
package com.dordeno.vivacut.iap;

public interface IapListener {
}
