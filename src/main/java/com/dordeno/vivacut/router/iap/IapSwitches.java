/*
 * Holds a single on/off flag that starts enabled.
 */
package com.dordeno.vivacut.router.iap;

public class IapSwitches {
    public boolean enabled = true;
}
