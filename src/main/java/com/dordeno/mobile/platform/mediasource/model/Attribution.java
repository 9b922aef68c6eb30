package com.dordeno.mobile.platform.mediasource.model;

import android.text.TextUtils;

/**
 * Where an install came from: a type number (kept on disk), the media source name the back end
 * and the analytics use, and whether it is a bought (paid advertising) user.
 */
public enum Attribution {
    ORGANIC(0, "organic", false),
    Facebook(1, "Facebook Ads", true),
    UAC(2, "googleadwords_int", true),
    TikTok(3, "bytedanceglobal_int", true),
    DouYin(4, "douyin", true),
    KuaiShou(5, "kuaishou", true),
    HUAWEI(6, "huawei", true),
    Firebase(7, "firebase", false),
    Linkedme(8, "linkedme", false),
    Share(9, "share", false),
    Change(10, "change", false);

    public static final Companion Companion = new Companion();

    private final int mediaSourceType;
    private final String mediaSourceName;
    private final boolean audienceBuyUser;

    Attribution(int mediaSourceType, String mediaSourceName, boolean audienceBuyUser) {
        this.mediaSourceType = mediaSourceType;
        this.mediaSourceName = mediaSourceName;
        this.audienceBuyUser = audienceBuyUser;
    }

    public int getMediaSourceType() {
        return mediaSourceType;
    }

    public String getMediaSourceName() {
        return mediaSourceName;
    }

    public boolean isAudienceBuyUser() {
        return audienceBuyUser;
    }

    /** The attribution of a stored type; an unknown type is ORGANIC. */
    public static Attribution find(int mediaSourceType) {
        for (Attribution attribution : values()) {
            if (attribution.mediaSourceType == mediaSourceType) {
                return attribution;
            }
        }
        return ORGANIC;
    }

    /** The attribution of a media source name (case ignored); an unknown or empty name is ORGANIC. */
    public static Attribution find(String mediaSourceName) {
        if (!TextUtils.isEmpty(mediaSourceName)) {
            for (Attribution attribution : values()) {
                if (attribution.mediaSourceName.equalsIgnoreCase(mediaSourceName)) {
                    return attribution;
                }
            }
        }
        return ORGANIC;
    }

    public static final class Companion {
        private Companion() {
        }

        public Attribution find(int mediaSourceType) {
            return Attribution.find(mediaSourceType);
        }

        public Attribution find(String mediaSourceName) {
            return Attribution.find(mediaSourceName);
        }
    }
}
