package com.dordeno.mobile.component.utils;

/**
 * Another name of {@link Md5Utils}.
 */
public class EncryptUtils extends Md5Utils {
}
