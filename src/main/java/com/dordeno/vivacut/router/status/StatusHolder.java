/*
 * Mutable int box starting at zero, shareable by reference across callers.
 */
package com.dordeno.vivacut.router.status;

public class StatusHolder {
    public int value = 0;
}
