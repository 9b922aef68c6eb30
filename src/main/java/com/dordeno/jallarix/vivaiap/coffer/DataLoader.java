/*
 * A CofferProvider under another name, adding no members.
 */
package com.dordeno.jallarix.vivaiap.coffer;

public interface DataLoader<T> extends CofferProvider<T> {
}
