/*
 * Enumerates build flavors, each carrying the string that DeviceHelper compares with the device
 * service's current flavor.
 */
package com.dordeno.vivacut.router.device;

public enum DeviceFlavor {
    Domestic("domestic"),//中国区
    Aboard("abroad"),//境外
    VMix("abroadVmix"),
    VideStar("domesticVStar"),//VideStar
    HuaWei("huawei");//华为渠道

    private String flavor ="";

    DeviceFlavor(String flavor) {
        this.flavor = flavor;
    }

    public final String getFlavor() {
        return flavor;
    }

    /**
     * Changes the string for every user of this constant, including the comparison in
     * isVMixFlavor.
     */
    public final void setFlavor(String flavor) {
        this.flavor = flavor;
    }
}
