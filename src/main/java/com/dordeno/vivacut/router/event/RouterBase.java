/*
 * Empty class with no fields or methods; it only names a type.
 */
package com.dordeno.vivacut.router.event;

public class RouterBase {
}
