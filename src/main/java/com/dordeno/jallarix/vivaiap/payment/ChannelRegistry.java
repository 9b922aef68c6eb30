/*
 * Abstract base of channel registries; subclasses look up a pay channel by name.
 */
package com.dordeno.jallarix.vivaiap.payment;

public abstract class ChannelRegistry implements PayChannelRegistry {
    @Override
    public abstract PayChannel getChannel(String channel);
}
