/*
 * Maps the server's user model reply to whether every expected link key is owned;
 * ConsumePurchaseHelper.checkTemplatesPaid uses it as a map step.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import com.dordeno.mobile.platform.iap.model.ModelResp;

import java.util.List;

final class TemplateOwnershipChecker<T, R> implements io.reactivex.functions.Function {
  final List linkKeys;

  TemplateOwnershipChecker(List linkKeys) {
    this.linkKeys = linkKeys;
  }

  @Override  // Function
  public Object apply(Object object) {
    return this.matchesAllLinkKeys(((ModelResp)object));
  }

  public final boolean matchesAllLinkKeys(ModelResp modelResp) {
    int matchedCount = 0;
    if(modelResp.success && modelResp.data != null) {
      for(Object data : modelResp.data) {
        if(linkKeys.contains(((ModelResp.Data)data).linkKey)) {
          ++matchedCount;
        }
        // Returns as soon as the count reaches the key count. For example, keys [a, b] with data
        // a, c, b give counts 1, 1, 2, and true at b. A failed reply or null data gives false.
        if(matchedCount > 0 && matchedCount == linkKeys.size()) {
          return true;
        }
      }
    }
    return false;
  }
}
