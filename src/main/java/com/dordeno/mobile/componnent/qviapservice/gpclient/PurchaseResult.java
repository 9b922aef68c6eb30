/*
 * Mutable holder for a result code and a list of SkuDetails. The list starts empty rather than
 * null, so getPurchases returns a list unless setPurchases is given null.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseResult {

  private int code;

  private List<SkuDetails> purchases = new ArrayList();

  public final int getCode() {
    return this.code;
  }

  public final void setCode(int i) {
    this.code = i;
  }

  public final List<SkuDetails> getPurchases() {
    return this.purchases;
  }

  public final void setPurchases(List<SkuDetails> list) {
    this.purchases = list;
  }
}
