/*
 * Creates payment channels by name on first lookup and caches them. Only "pay_channel_google"
 * yields a channel: a GooglePayClient that is built once and then reused.
 */
package com.dordeno.mobile.componnent.qviapservice.gpclient;

import com.dordeno.plugin.payclient.google.GooglePayClient;
import com.dordeno.jallarix.vivaiap.payment.ChannelRegistry;
import com.dordeno.jallarix.vivaiap.payment.PayChannel;

import java.util.HashMap;
import java.util.Map;

class GpChannelRegistry extends ChannelRegistry {

    private final Map<String, PayChannel> channels = new HashMap<>();

    @Override
    public PayChannel getChannel(String channel) {
        PayChannel payChannel = channels.get(channel);
        if (payChannel != null) {
            return payChannel;
        }
        if ("pay_channel_google".equals(channel)) {
            payChannel = new GooglePayClient(channel);
        }
        // Any other name returns null and is not cached, so each lookup of it runs these checks
        // again.
        if (payChannel != null) {
            channels.put(channel, payChannel);
        }
        return payChannel;
    }
}
