/*
 * An empty marker event posted on EventBus whenever a share or rating grant completes.
 */
package com.dordeno.vivacut.editor.promo;

public class PurchaseSuccessEvent {
}
