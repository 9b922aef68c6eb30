package com.dordeno.mobile.component.common;

/**
 * Passes the device brand, model and product to native code. The native library must be loaded
 * before the first call.
 */
public class DeviceInfo {

    /**
     * 传递设备信息给框架
     * @param brand 品牌
     * @param model 型号
     * @param product 产品
     */
    native public static void XYAISetDeviceInfo(String brand, String model, String product);
}
