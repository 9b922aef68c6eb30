/*
 * Answers, for a Context, whether a check passes; PurchaseDispatcher consults these.
 */
package com.dordeno.mobile.componnent.qviapservice.base.core;

import android.content.Context;

public interface AvailabilityCheck {
    boolean isAvailable(Context context);
}
