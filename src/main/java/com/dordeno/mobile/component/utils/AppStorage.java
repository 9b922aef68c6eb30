package com.dordeno.mobile.component.utils;

/**
 * Another name of {@link StorageInfoManager}.
 */
public class AppStorage extends StorageInfoManager {
}
