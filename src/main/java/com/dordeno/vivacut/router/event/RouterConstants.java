/*
 * Final class with no members beyond the implicit default constructor.
 */
package com.dordeno.vivacut.router.event;

public final class RouterConstants {
}
