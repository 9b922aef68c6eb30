package com.dordeno.mobile.component.utils;

/**
 * Another name of {@link Md5Utils}.
 */
public class HashUtils extends Md5Utils {
}
