package com.dordeno.mobile.platform.mediasource.model;

/** The channel an attribution result came through. */
public enum From {
    GPRefer, FB, UAC, Tiktok, HUAWEI, AFPush, Third, firebase, qulink, SourceReport
}
