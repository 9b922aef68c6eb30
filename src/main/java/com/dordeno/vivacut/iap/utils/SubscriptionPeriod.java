package com.dordeno.vivacut.iap.utils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import d.l.m;

public final class SubscriptionPeriod {
    public static final Companion Companion = new Companion(null);

    public static final String periodName(String subscriptionPeriod) {
        return Companion.periodName(subscriptionPeriod);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * The argument is ignored. This only forwards to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * 获取订阅时长的名字
         *
         * @param subscriptionPeriod 订阅周期
         */
        public final String periodName(String subscriptionPeriod) {
            // Null and unmatched input both return "". The checks run in this order and the first
            // match wins. one_time_purchase maps to "forever".
            if (subscriptionPeriod == null) return "";
            if (m.a((CharSequence) subscriptionPeriod, (CharSequence) "weekly", false, 2, (Object) null)) {
                //周
                return "weekly";
            } else if (m.a((CharSequence) subscriptionPeriod, (CharSequence) "monthly", false, 2, (Object) null)) {
                //月
                return "monthly";
            } else if (m.a((CharSequence) subscriptionPeriod, (CharSequence) "yearly", false, 2, (Object) null)) {
                //年
                return "yearly";
            } else if (m.a((CharSequence) subscriptionPeriod, (CharSequence) "one_time_purchase", false, 2, (Object) null)) {
                //永久
                return "forever";
            }
            return "";
        }
    }
}
