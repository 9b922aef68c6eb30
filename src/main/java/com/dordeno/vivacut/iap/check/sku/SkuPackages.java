/*
 * Maps each subscription package SKU to the feature SKUs it unlocks, built once in a static
 * initializer and read through two lookups. Every package shares the same five-entry feature list.
 * EntitlementChecker uses isKnownPackage to tell package targets from feature targets and
 * getSkuPackageList to test whether a feature belongs to a package.
 */
package com.dordeno.vivacut.iap.check.sku;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SkuPackages {
    /**
     * Written only in the static block; afterwards it is only read, so lookups see a fixed set of
     * 16 keys.
     */
    private static final Map<String, List<String>> packageSkus;

    static {
        // One fixed-size Arrays.asList instance is shared by every key; add or remove on a
        // returned list throws UnsupportedOperationException, and set would change the list for
        // all packages at once.
        List<String> packageSkuList = Arrays.asList(
                "viva_hd_export",
                "viva_transition",
                "viva_filter",
                "viva_duration_limit",
                "viva_overlay_mode");
        packageSkus = new HashMap<>();
        // The keys come from the getters below, so changing a getter's literal changes the map key
        // too; all 16 keys are distinct, so no put overwrites another.
        packageSkus.put(getAllPrivilegesSku(), packageSkuList);
        packageSkus.put(getProMonthlySku(), packageSkuList);
        packageSkus.put(getProYearlySku(), packageSkuList);
        packageSkus.put(getMonthlyProFbSku(), packageSkuList);
        packageSkus.put(getYearlyProFbSku(), packageSkuList);
        packageSkus.put(getWeeklyProSku(), packageSkuList);
        packageSkus.put(getMonthlyProTrialSku(), packageSkuList);
        packageSkus.put(getMonthlyPro1399Sku(), packageSkuList);
        packageSkus.put(getMonthlyProPromotionSku(), packageSkuList);
        packageSkus.put(getYearlyPro5999Sku(), packageSkuList);
        packageSkus.put(getYearlyPro6499Sku(), packageSkuList);
        packageSkus.put("half_yearly_pro", packageSkuList);
        packageSkus.put(getYearlyProPromotionSku(), packageSkuList);
        packageSkus.put("monthly_pro_nonorganic", packageSkuList);
        packageSkus.put("yearly_pro_nonorganic", packageSkuList);
        packageSkus.put("yearly_pro_activity",packageSkuList);
    }

    /**
     * Returns null for a null or unmapped SKU, which callers must check before using the list.
     */
    public static List<String> getSkuPackageList(String packageSku) {
        return packageSkus.get(packageSku);
    }

    /**
     * An empty or null SKU is rejected before the map lookup.
     */
    public static boolean isKnownPackage(String packageSku) {
        return !TextUtils.isEmpty(packageSku) && packageSkus.containsKey(packageSku);
    }

    public static String getProMonthlySku() {
        return "package_pro_monthly";
    }

    public static String getProYearlySku() {
        return "package_pro_yearly";
    }

    public static String getAllPrivilegesSku() {
        return "package_all_privileges";
    }

    public static String getMonthlyProFbSku() {
        return "package_monthly_pro_fb";
    }

    public static String getYearlyProFbSku() {
        return "package_yearly_pro_fb";
    }

    public static String getWeeklyProSku() {
        return "package_weekly_pro";
    }

    public static String getMonthlyProTrialSku() {
        return "package_monthly_pro_trial";
    }

    public static String getMonthlyPro1399Sku() {
        return "monthly_pro_13.99";
    }

    public static String getMonthlyProPromotionSku() {
        return "monthly_pro_promotion";
    }

    public static String getYearlyPro5999Sku() {
        return "yearly_pro_59.99";
    }

    public static String getYearlyPro6499Sku() {
        return "yearly_pro_64.99";
    }

    public static String getYearlyProPromotionSku() {
        return "yearly_pro_promotion";
    }
}
