/*
 * Decides whether to offer a retention dialog for the SKU a user was buying and, if so, builds and
 * shows it. It rejects a missing or finishing activity, an empty SKU, a current pro user, and any
 * SKU that SkuGroupChecker does not class as yearly, monthly or one-time. Yearly and monthly SKUs
 * are offered the half-yearly plan with coloured price text, and one-time SKUs are offered the
 * lifetime SKU with plain restore text. The method returns true once show() is called, and false
 * when a check fails or the half-yearly or monthly goods info is unavailable.
 */
package com.dordeno.vivacut.iap.dialog;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.check.sku.SkuConstants;
import com.dordeno.vivacut.iap.utils.PeriodUtil;
import com.dordeno.vivacut.iap.utils.PriceFormatter;
import com.dordeno.vivacut.router.iap.IapRouter;

public final class RetrieveDialogLauncher {
    public static final Companion companion = new Companion();

    /**
     * Static entry point that forwards to the shared companion instance.
     */
    public static final boolean showRetrieveDialog(FragmentActivity activity, String curSkuId, RetrieveDialog.ResultListener listener) {
        return companion.showRetrieveDialog(activity, curSkuId, listener);
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean showRetrieveDialog(FragmentActivity activity, String curSkuId, RetrieveDialog.ResultListener listener) {
            if (activity == null || activity.isFinishing()) {
                return false;
            }
            if (TextUtils.isEmpty(curSkuId)) {
                return false;
            }
            if (IapRouter.isProUser()) {
                return false;
            }
            if (!SkuGroupChecker.isYearlyPro(curSkuId) && !SkuGroupChecker.isMonthlyPro(curSkuId) && !SkuGroupChecker.isOneTimePurchase(curSkuId)) {
                return false;
            }
            // Both the half-yearly and the monthly goods must be present for every branch,
            // including the one-time branch that uses neither of them; currentGoods may be null.
            VipGoods halfYearlyGoods = ProManager.getInstance().getSkuInfo("half_yearly_pro");
            VipGoods monthlyGoods = ProManager.getInstance().getSkuInfo(SkuConstants.monthlySku);
            VipGoods currentGoods = ProManager.getInstance().getSkuInfo(curSkuId);
            if (halfYearlyGoods != null && monthlyGoods != null) {
                RetrieveDialog.Builder builder = new RetrieveDialog.Builder(activity);
                String title = activity.getResources().getString(R.string.ve_subscribe_one_time_offer);
                // PeriodUtil derives the month count from the half-yearly price string, and the
                // same value is reused below as the half-yearly side of the discount calculation.
                int months = PeriodUtil.getSubscriptionMonths(halfYearlyGoods.getPrice());
                String perMonthPrice = PriceFormatter.formatPerUnitPrice(halfYearlyGoods.getSubscriptionPeriod(), halfYearlyGoods.getDiscountTime(), months);
                String perMonthText = activity.getResources().getString(R.string.iap_str_pro_home_money_per_month, perMonthPrice);
                if (SkuGroupChecker.isYearlyPro(curSkuId)) {
                    String nowOnly = activity.getResources().getString(R.string.ve_iap_retrieve_now_only);
                    String description = activity.getResources().getString(R.string.ve_subscribe_year_to_halfyear_description, perMonthText, nowOnly);
                    SpannableString spannableString = new SpannableString(description);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.main_color));
                    ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.main_color));
                    // Finds each inserted piece inside the formatted description so that only
                    // those substrings are coloured.
                    int perMonthIndex = description.indexOf(perMonthText);
                    int nowOnlyIndex = description.indexOf(nowOnly);
                    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the colour does not spread
                    // to text inserted at either edge of the span.
                    spannableString.setSpan(foregroundColorSpan, perMonthIndex, perMonthText.length() + perMonthIndex, 33);
                    spannableString.setSpan(foregroundColorSpan2, nowOnlyIndex, nowOnly.length() + nowOnlyIndex, 33);
                    builder.setTitle(title).setSpannableContent(spannableString).setSkuId("half_yearly_pro");
                    String buttonText = activity.getString(R.string.ve_subscribe_enjoy_it_now);
                    builder.setButtonText(buttonText);
                } else if (SkuGroupChecker.isMonthlyPro(curSkuId)) {
                    // Falls back to the monthly SKU's price when the current goods, or its price,
                    // is missing.
                    String price = currentGoods != null ? currentGoods.getPrice() : null;
                    if (price == null) {
                        price = monthlyGoods.getPrice();
                    }
                    int currentMonths = PeriodUtil.getSubscriptionMonths(price);
                    // The saving compares the half-yearly discount time and month count with the
                    // discount time of the current goods (or the monthly goods as a fallback) and
                    // its month count.
                    String savePercent = PriceFormatter.formatDiscountRate(halfYearlyGoods.getDiscountTime(), months, currentGoods != null ? currentGoods.getDiscountTime() : monthlyGoods.getDiscountTime(), currentMonths);
                    String saveText = activity.getResources().getString(R.string.ve_iap_retrieve_save, savePercent);
                    String nowOnly = activity.getResources().getString(R.string.ve_iap_retrieve_now_only);
                    String description = activity.getResources().getString(R.string.ve_subscribe_month_to_halfyear_description, perMonthText, saveText, nowOnly);
                    SpannableString spannableString2 = new SpannableString(description);
                    ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(activity.getResources().getColor(R.color.main_color));
                    ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(activity.getResources().getColor(R.color.main_color));
                    ForegroundColorSpan foregroundColorSpan5 = new ForegroundColorSpan(activity.getResources().getColor(R.color.main_color));
                    int perMonthIndex = description.indexOf(perMonthText);
                    int saveIndex = description.indexOf(saveText);
                    int nowOnlyIndex = description.indexOf(nowOnly);
                    spannableString2.setSpan(foregroundColorSpan3, perMonthIndex, perMonthText.length() + perMonthIndex, 33);
                    // The save span also covers one character on each side of the text
                    spannableString2.setSpan(foregroundColorSpan4, saveIndex - 1, saveIndex + saveText.length() + 1, 33);
                    spannableString2.setSpan(foregroundColorSpan5, nowOnlyIndex, nowOnly.length() + nowOnlyIndex, 33);
                    builder.setTitle(title).setSpannableContent(spannableString2).setSkuId("half_yearly_pro");
                    String buttonText = activity.getString(R.string.ve_subscribe_enjoy_it_now);
                    builder.setButtonText(buttonText);
                } else {
                    // Reached only for one-time purchase SKUs. This branch offers the lifetime SKU
                    // with plain text, so no colour spans are added.
                    String restrictedTitle = activity.getResources().getString(R.string.ve_subscribe_restricted_tip1);
                    String restoreInfo = activity.getResources().getString(R.string.ve_subscribe_restricted_restore_tipInfo);
                    String str3 = SkuConstants.lifetimeSku;
                    RetrieveDialog.Builder skuId = builder.setTitle(restrictedTitle).setContent(restoreInfo).setSkuId(str3);
                    String buttonText = activity.getString(R.string.subscribe_recall_button_once);
                    skuId.setButtonText(buttonText);
                }
                // Without a listener the dialog still tracks events and dismisses itself, but no
                // caller is told the result.
                if (listener != null) {
                    builder.setResultListener(listener);
                }
                // Returns true even if RetrieveDialog.show() declines to display the dialog
                // because of its own checks.
                builder.build().show();
                return true;
            }
            return false;
        }
    }
}
