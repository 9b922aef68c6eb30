package com.dordeno.mobile.platform.mediasource;

/**
 * The manager moves unInit to initing, then to inited or Sleep. start moves inited to Working.
 */
public enum InitState {
    unInit, initing, inited, Working, Sleep;
}
