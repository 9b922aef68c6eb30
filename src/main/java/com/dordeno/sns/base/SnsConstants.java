package com.dordeno.sns.base;

public final class SnsConstants {
    private SnsConstants() {
    }

    /** TikTok's packages: the global app, then the Asian one. */
    public static final String[] tikTokPackages = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"};
}
