/*
 * Passes an option's channel change to its PayChannelGroup, which records the chosen key and
 * deselects the other registered options; each group creates one bridge in its constructor.
 */
package com.dordeno.vivacut.iap.home.view;

class PayChannelSelectionBridge implements DomesticPayChannelChooser.PayChannelSelectListener {

    private final DomesticPayChannelChooser.PayChannelGroup channelGroup;

    public PayChannelSelectionBridge(DomesticPayChannelChooser.PayChannelGroup channelGroup) {
        this.channelGroup = channelGroup;
    }

    @Override
    public void onChannelChanged(String channel, DomesticPayChannelChooser.PayChannelOption choose) {
        channelGroup.onChannelSelected(channel, choose);
    }
}
