/*
 * Holds three SKU strings as annotation constants, each chosen once at type initialization: the
 * first literal when the current flavor equals the HuaWei flavor, otherwise the second.
 */
package com.dordeno.vivacut.iap.check.sku;

import com.dordeno.vivacut.device.AppKeyHelper;
import com.dordeno.vivacut.router.device.DeviceFlavor;

public @interface SkuConstants {
    String monthlySku   = AppKeyHelper.getCurrentFlavor().equals(DeviceFlavor.HuaWei.getFlavor())?"monthly.pro":"monthly_pro_new";
    String yearlySku    = AppKeyHelper.getCurrentFlavor().equals(DeviceFlavor.HuaWei.getFlavor())?"yearly.pro":"yearly_pro_new";
    String lifetimeSku  = AppKeyHelper.getCurrentFlavor().equals(DeviceFlavor.HuaWei.getFlavor())?"onetimepurchase":"purchase_package";

}
