/*
 * A Coffer under another name, adding no members.
 */
package com.dordeno.jallarix.vivaiap.coffer;

public interface CofferProvider<T> extends Coffer<T> {
}
