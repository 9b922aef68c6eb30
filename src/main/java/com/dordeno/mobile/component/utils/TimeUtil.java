package com.dordeno.mobile.component.utils;

/**
 * Another name of {@link TimeFormatter}.
 */
public class TimeUtil extends TimeFormatter {
}
