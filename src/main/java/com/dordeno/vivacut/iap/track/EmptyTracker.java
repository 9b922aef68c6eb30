/*
 * An empty class with no declared fields or methods.
 */
package com.dordeno.vivacut.iap.track;

public class EmptyTracker {
}
