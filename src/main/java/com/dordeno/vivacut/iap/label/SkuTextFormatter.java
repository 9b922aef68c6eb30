/*
 * Turns numeric display codes into localized subscription texts for one VipGoods product, using
 * the app's string resources. Each public method switches on its own family of codes: plan titles
 * (11xx, 12xx), discount descriptions (21xx, 22xx), badges (3xxx), action buttons (4xxx), notices
 * (0, 2, 3, 5xxx) and the price (1). For each code the method picks a resource and fills its
 * format arguments from the product's fields, or from the PeriodUtil and PriceFormatter helpers.
 * The class has no fields, so calls share no state and may come in any order.
 */
package com.dordeno.vivacut.iap.label;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.dialog.SkuGroupChecker;
import com.dordeno.vivacut.iap.utils.PeriodUtil;
import com.dordeno.vivacut.iap.utils.PriceFormatter;

/**
 * 订阅项的文案处理工具类
 * 提供各类订阅文案的格式化方法，包括标题、折扣描述、徽章文本等
 */
public final class SkuTextFormatter {

    /**
     * 获取计划标题
     * @param context 上下文环境
     * @param type 订阅类型
     * @param skuDetail 商品详情
     * @return 计划标题
     */
    public final String getPlanTitle(Context context, int type, VipGoods skuDetail) {
        // Codes missing from the switch leave the title as the empty string. Cases 1101–1207
        // except 1106 never read skuDetail, so a null product only fails on 1106 and 1208.
        String title = "";
        // Several codes map to the same label: 1202 and 1103 both give the monthly title, and 1204
        // and 1105 both give the yearly title.
        switch (type) {
            case 1101:
                title = context.getString(R.string.ve_subscribe_try_for_free);
                break;
            case 1201:
                title = context.getString(R.string.VivaCut_Pro_Weekly);
                break;
            case 1202:
                title = context.getString(R.string.VivaCut_Pro_Monthly);
                break;
            case 1203:
                title = context.getString(R.string.VivaCut_Pro_Half_Yearly);
                break;
            case 1204:
                title = context.getString(R.string.VivaCut_Pro_Yearly);
                break;
            case 1103:
                // 1103 reuses the monthly resource, so its title matches 1202 exactly.
                title = context.getString(R.string.VivaCut_Pro_Monthly);
                break;
            case 1105:
                // 1105 reuses the yearly resource, so its title matches 1204 exactly.
                title = context.getString(R.string.VivaCut_Pro_Yearly);
                break;
            case 1106:
                // The trial length becomes a string before formatting: 7 trial days are passed as
                // "7". Action code 4102 builds the same text.
                title = context.getString(
                        R.string.iap_str_pro_home_item_free_trial,
                        String.valueOf(skuDetail.getFreeTrialDays()));
                break;
            case 1206:
                title = context.getString(R.string.VivaCut_Pro_Quarterly);
                break;
            case 1207:
                title = context.getString(R.string.VivaCut_Lifetime_Pro_Membership);
                break;
            case 1208:
                // Builds the same text as action code 4203. A null local price becomes an empty
                // string; the original price goes through PeriodUtil.getIntroCount before
                // being turned into a string.
                title = context.getString(
                        R.string.iap_str_pro_home_intro_price,
                        skuDetail.getLocalPrice() != null ? skuDetail.getLocalPrice() : "",
                        String.valueOf(PeriodUtil.getIntroCount(skuDetail.getOriginalPrice())));
                break;
            default:
                break;
        }
        // The result is never null, because it starts as "" and every branch assigns a getString
        // result.
        return title;
    }

    /**
     * 获取折扣描述文本
     * @param context 上下文环境
     * @param type 折扣类型
     * @param skuDetail 商品详情
     * @param calDiscount 计算后的折扣率
     * @return 折扣描述文本
     */
    public final String getDiscountDescription(Context context, int type,
                                               VipGoods skuDetail, double calDiscount) {
        // calDiscount is read only by 2213, 2214, 2112 and 2219; every other code ignores it.
        // Unlisted codes yield an empty string.
        String discountDescription = "";
        // Each branch picks a resource and its arguments; unmatched codes fall through to default
        // and return "".
        switch (type) {
            case 2107:
                // 2107 and 2224 build identical text from the renewal price, with a null price
                // replaced by "".
                discountDescription = context.getString(
                        R.string.iap_str_pro_intro_renew_cancel,
                        skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 2103:
                // The trial days come first and the renewal price second. The monthly branch of
                // action code 4103 yields the same text.
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_leagally_monthly_free_trial_renew,
                        String.valueOf(skuDetail.getFreeTrialDays()),
                        skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 2106:
                discountDescription = context.getString(
                        R.string.iap_str_pro_intro_renew_month_cancel,
                        skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 2104:
                // This is the yearly counterpart of 2103, with the same argument order, and it
                // matches the yearly branch of action code 4103.
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_leagally_yearly_free_trial_renew,
                        String.valueOf(skuDetail.getFreeTrialDays()),
                        skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 2223:
                // 2223 uses the same resource and argument as 2106, so both codes give identical
                // text.
                discountDescription = context.getString(
                        R.string.iap_str_pro_intro_renew_month_cancel,
                        skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 2224:
                // 2224 uses the same resource and argument as 2107, so both codes give identical
                // text.
                discountDescription = context.getString(
                        R.string.iap_str_pro_intro_renew_cancel,
                        skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 2222:
                // 2222, 2215, 2202, 2203 and 2204 differ only in the period named by the resource
                // (six months, quarter, week, month, year). Each passes the renewal price, or ""
                // when it is null.
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_money_per_six_month,
                        skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 2215:
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_money_per_quarter,
                        skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 2202:
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_money_per_week,
                        skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 2203:
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_money_per_month,
                        skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 2204:
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_money_per_year,
                        skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 2205:
                // Codes 2205–2208 pass only the local (introductory) price, with no null
                // substitution. The resource picks the first period: week, month, six months or
                // year.
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_intro_price_first_week,
                        skuDetail.getLocalPrice());
                break;
            case 2206:
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_intro_price_first_month,
                        skuDetail.getLocalPrice());
                break;
            case 2207:
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_intro_price_first_six_month,
                        skuDetail.getLocalPrice());
                break;
            case 2208:
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_intro_price_first_year,
                        skuDetail.getLocalPrice());
                break;
            case 2209:
                // Codes 2209–2212 pass two arguments, the local price first and the regular price
                // second, each unchanged. For example, 2212 fills the first-year-then-year text.
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_intro_price_first_week_then_week,
                        skuDetail.getLocalPrice(),
                        skuDetail.getPrice());
                break;
            case 2210:
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_intro_price_first_month_then_month,
                        skuDetail.getLocalPrice(),
                        skuDetail.getPrice());
                break;
            case 2211:
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_intro_price_first_half_year_then_half_year,
                        skuDetail.getLocalPrice(),
                        skuDetail.getPrice());
                break;
            case 2212:
                discountDescription = context.getString(
                        R.string.iap_str_pro_home_intro_price_first_year_then_year,
                        skuDetail.getLocalPrice(),
                        skuDetail.getPrice());
                break;
            case 2213:
                // calDiscount is boxed to a Double for PriceFormatter.formatDiscountPercent. Badge
                // code 3203 builds the same text.
                discountDescription = context.getString(
                        R.string.iap_str_off,
                        PriceFormatter.formatDiscountPercent(Double.valueOf(calDiscount)));
                break;
            case 2214:
                // The savings amount comes from PriceFormatter.formatSavingsAmount with the price,
                // the product's discount time and calDiscount, in that order. Badge code 3204
                // builds the same text.
                discountDescription = context.getString(
                        R.string.iap_str_save,
                        PriceFormatter.formatSavingsAmount(
                                skuDetail.getPrice(),
                                skuDetail.getDiscountTime(),
                                calDiscount));
                break;
            // Codes 2112 and 2219 share this text. The first argument is the full price; the
            // savings amount is derived as for 2214.
            case 2112:
            case 2219:
                discountDescription = context.getString(
                        R.string.iap_str_pro_intro_renew_then_year_that_month,
                        skuDetail.getPrice(),
                        PriceFormatter.formatSavingsAmount(
                                skuDetail.getPrice(),
                                skuDetail.getDiscountTime(),
                                calDiscount));
                break;
            default:
                break;
        }
        // Like the other methods, this returns "" for unmatched codes rather than null.
        return discountDescription;
    }

    /**
     * 获取徽章文本
     * @param context 上下文环境
     * @param type 订阅类型
     * @param skuDetail 商品详情
     * @param calDiscount 计算后的折扣率
     * @return 徽章文本
     */
    public final String getBadgeText(Context context, int type,
                                     VipGoods skuDetail, double calDiscount) {
        // Only 3203 and 3204 read skuDetail or calDiscount; the other badge codes need neither.
        String badgeText = "";
        switch (type) {
            // 3101 and 3201 give the same popular label, and 3102 and 3202 give the same sales
            // label.
            case 3101:
                badgeText = context.getString(R.string.ve_subscribe_popular);
                break;
            case 3102:
                badgeText = context.getString(R.string.iap_str_sales);
                break;
            case 3201:
                badgeText = context.getString(R.string.ve_subscribe_popular);
                break;
            case 3202:
                badgeText = context.getString(R.string.iap_str_sales);
                break;
            case 3203:
                // This mirrors discount code 2213, so the badge and the description show the same
                // percentage for one calDiscount.
                badgeText = context.getString(
                        R.string.iap_str_off,
                        PriceFormatter.formatDiscountPercent(Double.valueOf(calDiscount)));
                break;
            case 3204:
                // This mirrors discount code 2214 and uses the same three inputs to derive the
                // savings amount.
                badgeText = context.getString(
                        R.string.iap_str_save,
                        PriceFormatter.formatSavingsAmount(
                                skuDetail.getPrice(),
                                skuDetail.getDiscountTime(),
                                calDiscount));
                break;
            default:
                break;
        }
        return badgeText;
    }

    /**
     * 获取操作按钮文本
     * @param context 上下文环境
     * @param type 操作类型
     * @param skuDetail 商品详情
     * @return 操作按钮文本
     */
    public final String getActionText(Context context, int type, VipGoods skuDetail) {
        // Codes 4103 and 4204 can still return "" even though they are matched, when the product
        // is neither yearly nor monthly.
        String actionText = "";
        switch (type) {
            case 4101:
                actionText = context.getString(R.string.ve_subscribe_try_for_free);
                break;
            case 4102:
                actionText = context.getString(
                        R.string.iap_str_pro_home_item_free_trial,
                        String.valueOf(skuDetail.getFreeTrialDays()));
                break;
            case 4103:
                // The yearly check runs first, so a product id that passes both checks gets the
                // yearly text.
                if (SkuGroupChecker.isYearlyPro(skuDetail.getId())) {
                    actionText = context.getString(
                            R.string.iap_str_pro_home_leagally_yearly_free_trial_renew,
                            String.valueOf(skuDetail.getFreeTrialDays()),
                            skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                } else if (SkuGroupChecker.isMonthlyPro(skuDetail.getId())) {
                    // The monthly branch passes the same arguments as the yearly one; only the
                    // resource differs.
                    actionText = context.getString(
                            R.string.iap_str_pro_home_leagally_monthly_free_trial_renew,
                            String.valueOf(skuDetail.getFreeTrialDays()),
                            skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                }
                break;
            case 4201:
                // 4201 and 4205 need no product data, so skuDetail is not read for them.
                actionText = context.getString(R.string.iap_str_pro_home_try_now);
                break;
            case 4205:
                actionText = context.getString(R.string.ve_subscribe_enjoy_it_now);
                break;
            case 4107:
                // 4107 and 4202 give identical continue text.
                actionText = context.getString(R.string.iap_str_pro_home_item_continue);
                break;
            case 4202:
                actionText = context.getString(R.string.iap_str_pro_home_item_continue);
                break;
            case 4203:
                actionText = context.getString(
                        R.string.iap_str_pro_home_intro_price,
                        skuDetail.getLocalPrice() != null ? skuDetail.getLocalPrice() : "",
                        String.valueOf(PeriodUtil.getIntroCount(skuDetail.getOriginalPrice())));
                break;
            case 4204:
                // As with 4103, only yearly and monthly products are covered; any other product id
                // leaves the result for 4204 empty. The first argument is the local (introductory)
                // price, the second the original price after PeriodUtil.getIntroCount, the
                // third the renewal price.
                if (SkuGroupChecker.isYearlyPro(skuDetail.getId())) {
                    // In both branches the local price is null-checked before toString, and a null
                    // renewal price becomes "".
                    actionText = context.getString(
                            R.string.iap_str_pro_home_leagally_first_day_then_year_renew,
                            skuDetail.getLocalPrice() != null ? skuDetail.getLocalPrice().toString() : "",
                            String.valueOf(PeriodUtil.getIntroCount(skuDetail.getOriginalPrice())),
                            skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                } else if (SkuGroupChecker.isMonthlyPro(skuDetail.getId())) {
                    // This differs from the yearly branch only in the then-month renewal resource.
                    actionText = context.getString(
                            R.string.iap_str_pro_home_leagally_first_day_then_month_renew,
                            skuDetail.getLocalPrice() != null ? skuDetail.getLocalPrice().toString() : "",
                            String.valueOf(PeriodUtil.getIntroCount(skuDetail.getOriginalPrice())),
                            skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                }
                break;
            default:
                break;
        }
        return actionText;
    }

    /**
     * 获取提示文本
     * @param context 上下文环境
     * @param type 订阅类型
     * @param skuDetail 商品详情
     * @return 提示文本
     */
    public final String getNoticeText(Context context, int type, VipGoods skuDetail) {
        // Cases 0 and default both leave the notice empty; case 0 is only listed explicitly.
        String noticeText = "";
        switch (type) {
            case 0:
                break;
            case 2:
                // The first format argument is a fixed literal percentage string, not derived from
                // the product; the trial days follow as a string.
                noticeText = context.getString(
                        R.string.iap_str_new_user_choose,
                        "94.78%",
                        String.valueOf(skuDetail.getFreeTrialDays()));
                break;
            case 3:
                // Codes 3 and 5201 give the same sales-end-soon notice and do not read skuDetail.
                noticeText = context.getString(R.string.iap_str_pro_home_sales_end_soon);
                break;
            case 5103:
                // 5103 and 5203 use the same resource and price argument as discount code 2106.
                noticeText = context.getString(R.string.iap_str_pro_intro_renew_month_cancel, skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 5104:
                // 5104 and 5204 use the same resource and price argument as discount code 2107.
                noticeText = context.getString(
                        R.string.iap_str_pro_intro_renew_cancel,
                        skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 5201:
                noticeText = context.getString(R.string.iap_str_pro_home_sales_end_soon);
                break;
            case 5203:
                noticeText = context.getString(R.string.iap_str_pro_intro_renew_month_cancel, skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 5204:
                noticeText = context.getString(R.string.iap_str_pro_intro_renew_cancel, skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 5205:
                // 5205 and 5206 pick the monthly or yearly cancel text, with the renewal price or
                // "" when it is null.
                noticeText = context.getString(R.string.iap_str_monthly_cancel, skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            case 5206:
                noticeText = context.getString(R.string.iap_str_yearly_cancel, skuDetail.getPrice() != null ? skuDetail.getPrice() : "");
                break;
            default:
                break;
        }
        return noticeText;
    }

    /**
     * 获取价格文本
     * @param context 上下文环境
     * @param type 显示类型
     * @param skuDetail 商品详情
     * @return 价格文本
     */
    public final String getPriceText(Context context, int type, VipGoods skuDetail) {
        // Only code 1 produces a value; every other code returns "".
        String price = "";
        switch (type) {
            case 1:
                // Unlike the other methods, getPrice is returned as is, so a null price yields
                // null here rather than an empty string.
                price = skuDetail.getPrice();
                break;
            default:
                break;
        }
        return price;
    }
}
