/*
 * Builds string ids from a prefix, the current time in milliseconds and a number from
 * RandomUtils.randomInt(11, 99), with no separator between them.
 */
package com.dordeno.jallarix.sdk.utils.clipcache;

import com.dordeno.jallarix.sdk.utils.RandomUtils;

public class UniqueIdFactory {

    public static String createClipId() {
        return "ClipID:" + System.currentTimeMillis() + RandomUtils.randomInt(11, 99);
    }

    public static String createEffectId() {
        return "EffectID:" + System.currentTimeMillis() + RandomUtils.randomInt(11, 99);
    }
}
