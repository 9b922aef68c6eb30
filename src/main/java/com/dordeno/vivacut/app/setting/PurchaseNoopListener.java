/*
 * A shared, stateless IapListener with an empty body, given to the retrieve dialog.
 */
package com.dordeno.vivacut.app.setting;

import com.dordeno.vivacut.iap.IapListener;

final class PurchaseNoopListener implements IapListener {
    public static final PurchaseNoopListener INSTANCE = new PurchaseNoopListener();

}
