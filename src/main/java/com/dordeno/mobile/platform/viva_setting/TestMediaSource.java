package com.dordeno.mobile.platform.viva_setting;

/**
 * A test attribution set in the QA setting file: the media source type to act as ("organic",
 * "FaceBook", "Tiktok", "UAC", ...), its VCM id, and raw values that replace what the attribution
 * SDKs would report (TikTok, install referrer, advertising id, Facebook deferred deep link).
 */
public class TestMediaSource {
    public String type;
    public String vcmId;
    public String tikTok;
    public String gpRefer;
    public String adid;
    public String facebookDefferDeepLink;
}
