package com.dordeno.mobile.component.utils;

/**
 * Another name of {@link DimenUtils}.
 */
public class DisplayUtil extends DimenUtils {
}
