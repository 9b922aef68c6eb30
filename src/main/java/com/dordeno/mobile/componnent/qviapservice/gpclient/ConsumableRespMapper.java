/*
 * Turns the server's consume reply into the next step of the consume chain. On success it checks
 * whether the user now owns the purchased link keys; on failure it errors with a JSON-encoded
 * ErrJson. It runs via flatMap in ConsumePurchaseHelper.consumePurchase, before
 * GooglePurchaseConsumer, which consumes the Google purchase only when this step emits true.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsQuery;
import com.dordeno.mobile.platform.iap.model.ConsumableResp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ConsumableRespMapper<T, R> implements io.reactivex.functions.Function {
  final String token;
  final GoodsQuery payInfo;

  ConsumableRespMapper(GoodsQuery payInfo, String token) {
    this.payInfo = payInfo;
    this.token = token;
  }

  @Override  // Function
  public Object apply(Object object) {
    return this.handleConsumableResp(((ConsumableResp)object));
  }

  public final io.reactivex.Single<Boolean> handleConsumableResp(ConsumableResp resp) {
    io.reactivex.Single single;
    if(resp.success) {
      // The keys default to those from the original query. The reply's linkKeyList replaces them
      // only when it holds at least one non-empty string: for example ["", "k1"] becomes [k1],
      // while [""] keeps the defaults.
      List linkList = payInfo.getSubCodeList();
      try {
        JSONObject jsonObject = new JSONObject(resp.data.purchaseJson);
        JSONArray jsonArray = jsonObject.optJSONArray("linkKeyList");
        if(jsonArray != null && jsonArray.length() > 0) {
          List linkKeyList = new ArrayList();
          int len = jsonArray.length();
          for(int i = 0; i < len; ++i) {
            String linkKey = jsonArray.optString(i);
            if(!(((CharSequence)linkKey).length() > 0)) {
              continue;
            }
            linkKeyList.add(linkKey);
          }
          if(!((Collection)linkKeyList).isEmpty()) {
            linkList = linkKeyList;
          }
        }
      }
      catch(Exception e) {
        // Any parse failure, including a missing data object or an unparsable purchaseJson, is
        // swallowed so that the default keys are still checked.
        e.printStackTrace();
      }

      single = ConsumePurchaseHelper.queryTemplatesPaid(ConsumePurchaseHelper.INSTANCE, this.token, linkList, this.payInfo.getRetryCount());
    }
    else {
      int code = resp.code;
      String deveMsg = resp.message;
      // stepType 1 marks failures from the server request stage; GooglePurchaseConsumer uses 2 for
      // the local consume stage.
      String errJson = ConsumePurchaseHelper.buildErrJson(ConsumePurchaseHelper.INSTANCE, 1, code, deveMsg);
      single = io.reactivex.Single.error(new Throwable(errJson));
    }
    return single;
  }
}
