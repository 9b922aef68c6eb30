package com.dordeno.mobile.component.utils;

/**
 * Another name of {@link NumberUtils}.
 */
public class ParseUtils extends NumberUtils {
}
