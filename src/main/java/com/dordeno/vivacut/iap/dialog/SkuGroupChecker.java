/*
 * Sorts a SKU string into plan groups by exact, case-sensitive matches against fixed lists. The
 * launcher uses these groups to choose which offer to show, and any string that is not listed
 * belongs to no group.
 */
package com.dordeno.vivacut.iap.dialog;

import com.dordeno.vivacut.iap.check.sku.SkuConstants;

public class SkuGroupChecker {
    public static boolean isMonthlyPro(String sku) {
        return SkuConstants.monthlySku.equals(sku) || "monthly_pro_trial".equals(sku)
                || "monthly_pro_fb".equals(sku)
                || "monthly_pro_13.99".equals(sku)
                || "monthly_pro_nonorganic".equals(sku)
                || "monthly_pro_promotion".equals(sku)
                || "monthly_pro_intro".equals(sku)
                || "monthly_pro_notrial".equals(sku)
                || "monthly_pro".equals(sku);
    }

    /**
     * half_yearly_pro counts as yearly here, so a user buying it gets the yearly branch of the
     * launcher's offer.
     */
    public static boolean isYearlyPro(String sku) {
        return SkuConstants.yearlySku.equals(sku) || "yearly_pro_fb".equals(sku)
                || "yearly_pro_59.99".equals(sku)
                || "yearly_pro_64.99".equals(sku)
                || "yearly_pro_promotion".equals(sku)
                || "yearly_pro_nonorganic".equals(sku)
                || "yearly_pro_activity".equals(sku)
                || "half_yearly_pro".equals(sku)
                || "yearly_pro_notrial".equals(sku)
                || "yearly_pro_intro".equals(sku)
                || "yearly_pro".equals(sku);
    }

    /**
     * Weekly SKUs belong to none of the groups the launcher accepts, so the launcher returns false
     * for them.
     */
    public static boolean isWeeklyPro(String sku) {
        return "weekly_pro".equals(sku);
    }

    public static boolean isOneTimePurchase(String sku) {
        // These SKUs lead the launcher to its restore-style branch, which offers the lifetime SKU.
        return SkuConstants.lifetimeSku.equals(sku) || "purchase_package_new".equals(sku) || "one_time_purchase".equals(sku);
    }
}
