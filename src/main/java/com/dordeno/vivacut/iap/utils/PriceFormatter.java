/*
 * Builds display strings for store prices from an amount in micros (1,000,000 per currency unit)
 * and a store-formatted price such as "$59.99". Most helpers compute a new number with BigDecimal
 * and then splice it into the formatted price by replacing its numeric part, which keeps the
 * currency symbol and its position. Amounts above 1,000 whole units are shown with no decimals.
 * Counts or discounts outside their range return an empty string.
 */
package com.dordeno.vivacut.iap.utils;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

public final class PriceFormatter {


    /**
     * Null or empty input returns null. Trailing zeros after a decimal dot are removed first, then a trailing dot:
     * "12.50" gives "12.5" and "12.00" gives "12".
     */
    public static String trimTrailingZeros(String value) {
     if (TextUtils.isEmpty(value)) {
         return null;
     }
     String trimmed = value.trim();
     // Only plain decimals are trimmed; whole numbers such as "100" pass through unchanged, so
     // their zeros are kept.
     if (!trimmed.matches("-?\\d+\\.\\d+")) {
         return trimmed;
     }
     return trimmed.replaceAll("0+?$", "")//去掉多余的0
             .replaceAll("[.]$", "").trim();//如最后一位是.则去掉
 }

    /**
     * 格式化均分后的价格
     * @param per 价格均分的份数
     */
    public static String formatPerUnitPrice(String formattedPrice, long priceMicros, int per){
        if(per <= 0)return "";
        if(TextUtils.isEmpty(formattedPrice))return "";
        // More than 1,000 whole units keeps no fraction digits, otherwise two; 59,990,000 micros
        // is 59 units, so the scale is 2.
        int tmpScale = priceMicros / 1_000000 > 1_000 ? 0 : 2;
        // Example: 59,990,000 micros over 12 gives 4,999,166.66, then 4.99 after dividing by a
        // million, both rounded down, so "$59.99" becomes "$4.99".
        BigDecimal bigDecimal = BigDecimal.valueOf(priceMicros).divide(BigDecimal.valueOf(per), 2, RoundingMode.DOWN);
        bigDecimal = bigDecimal.divide(BigDecimal.valueOf(1_000_000), tmpScale, RoundingMode.DOWN);
        NumberFormat format = NumberFormat.getInstance(AppHolder.getApplication().getResources().getConfiguration().locale);
        // NumberFormat already drops trailing fraction zeros, and a grouping dot ("20.750") is no decimal.
        String number = format.format(bigDecimal);
        if(TextUtils.isEmpty(number))return "";
        // The pattern matches each digit run together with its group and decimal separators (dot,
        // comma, Arabic decimal sign), so the whole amount is swapped while the currency text
        // stays.
        return formattedPrice.replaceAll("\\d+([,.٫]*\\d*)*", number);
    }

    /**
     * @param quantity                     项目数量
     * @param priceMicros                  价格
     * @param referenceQuantity            组合单位个数
     * @param referenceConvenientUnitPrice 组合价格
     * @return 返回比组合价格便宜的百分比
     */
    public static String formatDiscountRate(long priceMicros, int quantity,
                                            long referenceConvenientUnitPrice, int referenceQuantity) {
        if (quantity <= 0 || referenceQuantity <= 0) return "";
        //单个单价价格 乘以 组合的个数
        BigDecimal bigDecimal = BigDecimal.valueOf(priceMicros)
                .divide(BigDecimal.valueOf(quantity), 2, RoundingMode.DOWN).multiply(BigDecimal.valueOf(referenceQuantity));
        //现在的单位价格 比组合的单位价格 便宜百分比是
        bigDecimal = bigDecimal.divide(BigDecimal.valueOf(referenceConvenientUnitPrice), 2, RoundingMode.DOWN);
        //用1减去比值再乘以100，得到百分比
        bigDecimal = BigDecimal.valueOf(1).subtract(bigDecimal);
        // Example: 59,990,000 micros for 12 against 9,990,000 for 1 gives 4,999,166.66 per one, a
        // ratio of 0.50 rounded down, 1 − 0.50 = 0.50, and times 100 prints "50%". A zero
        // reference price makes the division throw ArithmeticException.
        bigDecimal = bigDecimal.multiply(BigDecimal.valueOf(100));
        // The product prints as "50.00", and trimming yields "50".
        String percent = trimTrailingZeros(bigDecimal.toString());
        if (TextUtils.isEmpty(percent)) return "";
        return percent + "%";
    }

    /**
     * @param discount 取值范围(0,1]，如0.5，表示打五折
     */
    public static String formatSavingsAmount(String formattedPrice, long priceMicros, double discount) {
        if (discount <= 0 || discount > 1) return "";
        if (TextUtils.isEmpty(formattedPrice)) return "";
        int tmpScale = priceMicros / 1_000_000 > 1_000 ? 0 : 2;
        //先打折，如打8折，最终结果除以0.8
        BigDecimal bigDecimal = BigDecimal.valueOf(priceMicros).divide(BigDecimal.valueOf(discount).setScale(2, RoundingMode.HALF_UP), 2, RoundingMode.HALF_UP);
        //减去折后价，得到节省的金额
        bigDecimal = bigDecimal.subtract(BigDecimal.valueOf(priceMicros));
        // The discount was first rounded to two places half up, so 0.125 acts as 0.13. Example:
        // 8,000,000 micros at 0.8 gives 10,000,000 before the discount; minus the paid price
        // leaves 2,000,000, which scales to 2.00 and prints "2", so "$8.00" becomes "$2".
        bigDecimal = bigDecimal.divide(BigDecimal.valueOf(1_000_000), tmpScale, RoundingMode.HALF_UP);
        String number = trimTrailingZeros(bigDecimal.toString());
        if (TextUtils.isEmpty(number)) return "";
        return formattedPrice.replaceAll("\\d+([,.٫]*\\d*)*", number);
    }

    public static String formatPrice(String originalformattedPrice, long priceMicros, double discount) {
        // A discount of zero or below leaves the price exactly as given.
        if (discount <= 0) return originalformattedPrice;
        if (discount >= 1) return "";//大于等于1时，表示不用打折，直接为空
        if (TextUtils.isEmpty(originalformattedPrice)) return "";
        int tmpScale = priceMicros / 1_000_000 > 1_000 ? 0 : 2;//如果大于1000，则不保留小数
        //先打折，如打8折，最终结果除以0.8
        BigDecimal bigDecimal = BigDecimal.valueOf(priceMicros).divide(BigDecimal.valueOf(discount).setScale(2, RoundingMode.HALF_UP), 2, RoundingMode.HALF_UP);
        // The result is the price before the discount: 8,000,000 micros at 0.8 gives 10,000,000,
        // then "10" after scaling and trimming, so "$8.00" becomes "$10".
        bigDecimal = bigDecimal.divide(BigDecimal.valueOf(1_000_000), tmpScale, RoundingMode.HALF_UP);
        String number = trimTrailingZeros(bigDecimal.toString());
        if (TextUtils.isEmpty(number)) return "";
        return originalformattedPrice.replaceAll("\\d+([,.٫]*\\d*)*", number);
    }


    //传入的是0.22这样的小数，乘以100后取整
    public static String formatDiscountPercent(Double customerDiscountRate) {
        String localeCountry = LocaleUtils.getDefaultLocale();
        // Example: 0.22 rounds to 22, shown as "22" in Chinese locales and as the saving "78%"
        // elsewhere; 0.8 gives 80, shown as "8" or "20%".
        long number = Math.round(customerDiscountRate * 100);
        // The locale string is matched by prefix, so any tag starting with "zh" takes the Chinese
        // branch.
        if (localeCountry != null && localeCountry.startsWith("zh")) {
            //中国
            if (number % 10 == 0) {
                //折扣刚好几个整数：
                //如 折扣为8 就是8折    9折 就是9折
                return String.valueOf(number / 10);
            } else {
                //折扣不是整数 
                //如 折扣为8.5 就是8.5折，  9.2折  就是9.2折
                return String.valueOf(number);
            }
        }
        //非中国
        //显示 100 - 折扣 的百分比
        return String.valueOf(100 - number) + "%";
    }
}
