package com.dordeno.vivacut.device;

import android.content.Context;

import com.dordeno.vivacut.router.device.DeviceHelper;

/**
 * The install channel: the suffix of the app key (the same value the analytics config sends as its
 * channel).
 */
public final class ChannelHelper {

    private ChannelHelper() {
    }

    public static String getChannel(Context context) {
        return DeviceHelper.getAppkeySuffix();
    }
}
