/*
 * Decides whether the goods in an ItemStore entitle the user to a target string, serving as the
 * warehouse Filter for GoodsInfo. In the domestic flavor any valid goods is enough. Otherwise the
 * target passes if it is itself a valid goods id, or a known package that a valid goods maps to
 * through ProManager.getSkuPrice, or a feature listed in such a package by SkuPackages.
 */
package com.dordeno.vivacut.iap.check;

import android.text.TextUtils;

import com.dordeno.mobile.componnent.qviapservice.base.model.GoodsInfo;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.check.sku.SkuPackages;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.vivaiap.warehouse.Filter;
import com.dordeno.jallarix.vivaiap.warehouse.ItemStore;

import java.util.List;

public class EntitlementChecker implements Filter<GoodsInfo> {

    @Override
    public boolean accept(ItemStore<GoodsInfo> store, String target) {
        // A null store or an empty target is never entitled, whatever the flavor.
        if (store == null || TextUtils.isEmpty(target)) {
            return false;
        }
        // The domestic flavor ignores the target: one non-null valid goods grants access.
        if (DeviceHelper.isDomeFlavor()) {
            if (store.isEmpty()) {
                return false;
            }
            List<GoodsInfo> goodsList = store.getAll();
            for (GoodsInfo goods : goodsList) {
                if (goods != null && goods.isValid()) {
                    return true;
                }
            }
            return false;
        }
        List<String> storeSkuList = store.getIds();
        if (storeSkuList == null) {
            return false;
        }
        GoodsInfo targetGoods = store.get(target);
        // target is a valid goods
        if (targetGoods != null && targetGoods.isValid()) {
            return true;
        }
        // target is goods package
        boolean isKnownPackage = SkuPackages.isKnownPackage(target);
        // target is other
        boolean result = false;
        // Example: "viva_filter" is not a package key, so if a valid goods' getSkuPrice value is
        // "package_pro_yearly", that package's list contains it and the result becomes true.
        for (String sku : storeSkuList) {
            GoodsInfo goods = store.get(sku);
            if (goods != null && goods.isValid()) {
                String skuPrice = ProManager.getInstance().getSkuPrice(sku);
                if (isKnownPackage) {
                    result = target.equals(skuPrice);
                } else {
                    // Check whether the target is among the features of the valid goods' package.
                    List<String> skuPackage = SkuPackages.getSkuPackageList(skuPrice);
                    if (skuPackage == null) {
                        continue;
                    }
                    result = skuPackage.contains(target);
                }
                // Stopping at the first match is needed, since later goods would overwrite result
                // with false.
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

}
