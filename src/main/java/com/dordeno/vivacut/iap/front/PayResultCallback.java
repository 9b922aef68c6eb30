/*
 * Handles the outcome of a purchase started from the intro screen. A success reported by the
 * payment library logs a purchase event with the product id and closes the screen. A failure opens
 * the retrieve dialog once, through PayCallbackAdapter, and the dialog's result re-enters the
 * one-argument onPayResult. The activity's bShowRetryDialog flag is the shared state that limits
 * the dialog to a single showing.
 */
package com.dordeno.vivacut.iap.front;

import com.dordeno.vivacut.iap.dialog.RetrieveDialogLauncher;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.vivaiap.payment.PayResult;
import com.dordeno.jallarix.vivaiap.payment.PayResultListener;

import java.util.HashMap;

import org.json.JSONObject;

class PayResultCallback implements PayResultListener {

    final ProIntroduceActivity activity;

    PayResultCallback(ProIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public JSONObject getExtra() {
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("DUID", DeviceHelper.getDuid());
            extraInfo.put("From", "guidance_list");
        } catch (Exception e) {
        }
        return extraInfo;
    }

    @Override
    public void onPayResult(PayResult payResult, String tip) {
        if (payResult.isSuccess()) {
            final String eventId = "Subscription_Purchased_Success";
            HashMap<String, String> eventData = new HashMap<>();
            String productId = activity.getProductId();
            eventData.put("item", productId);
            eventData.put("from", "guidance_list");
            UserBehaviourHelper.onKVEvent(eventId, eventData);
            activity.closeActivity();
        } else {
            this.onPayResult(payResult);
        }
    }

    /**
     * On the second pass, after the dialog, a success only closes the screen without logging the
     * purchase event, and a failure does nothing.
     */
    final void onPayResult(PayResult payResult) {
        // The retrieve dialog is offered only once per screen
        if (!activity.bShowRetryDialog ) {
            activity.bShowRetryDialog = true;
            RetrieveDialogLauncher.showRetrieveDialog(activity,activity.getProductId(),new PayCallbackAdapter(PayResultCallback.this));
        }else if (payResult.isSuccess()) {
            activity.closeActivity();
        }
    }
}
