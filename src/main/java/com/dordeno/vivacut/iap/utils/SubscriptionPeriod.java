/*
 * Maps a store subscription period string to one of four fixed period names, or to an empty string
 * when none applies. The static periodName is a shortcut that delegates to the single Companion
 * instance.
 */
package com.dordeno.vivacut.iap.utils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class SubscriptionPeriod {
    public static final Companion Companion = new Companion(null);

    public static final String periodName(String subscriptionPeriod) {
        return Companion.periodName(subscriptionPeriod);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * 获取订阅时长的名字
         *
         * @param subscriptionPeriod 订阅周期
         */
        public final String periodName(String subscriptionPeriod) {
            if (subscriptionPeriod == null) return "";
            // The checks run in order and are case-sensitive substring tests, so the first keyword
            // found wins; an id containing both "weekly" and "monthly" yields "weekly".
            if (StringsKt.contains((CharSequence) subscriptionPeriod, (CharSequence) "weekly", false)) {
                //周
                return "weekly";
            } else if (StringsKt.contains((CharSequence) subscriptionPeriod, (CharSequence) "monthly", false)) {
                //月
                return "monthly";
            } else if (StringsKt.contains((CharSequence) subscriptionPeriod, (CharSequence) "yearly", false)) {
                //年
                return "yearly";
            } else if (StringsKt.contains((CharSequence) subscriptionPeriod, (CharSequence) "one_time_purchase", false)) {
                //永久
                return "forever";
            }
            // Text containing none of the four keywords yields an empty string.
            return "";
        }
    }
}
