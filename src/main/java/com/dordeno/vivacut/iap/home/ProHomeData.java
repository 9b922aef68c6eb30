/*
 * Builds the data for the pro home screen: price entries for up to three subscription products, a
 * fixed privilege list, and the section list for the screen. getProHomeSkus takes three ids from
 * the IAP service, looks each up through ProManager and routes it to one of four price layouts by
 * purchase type, organic status and a legal-display switch. Each layout fills price, and the trial
 * layout also fills total, from string resources. getProHomeSections assembles the header, the
 * privileges from getPrivileges, the comment section and the comparison section in that order.
 * ProHomeData's methods are all static and share no state.
 */
package com.dordeno.vivacut.iap.home;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.componnent.qviapservice.base.model.VipGoods;
import com.dordeno.vivacut.iap.IapServiceHolder;
import com.dordeno.vivacut.iap.ProManager;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.dialog.SkuGroupChecker;
import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;
import com.dordeno.vivacut.iap.home.bean.CommentList;
import com.dordeno.vivacut.iap.home.bean.ComparisonList;
import com.dordeno.vivacut.iap.home.bean.HomeItem;
import com.dordeno.vivacut.iap.home.bean.PrivilegeList;
import com.dordeno.vivacut.iap.home.bean.ProHomeHeaderSection;
import com.dordeno.vivacut.iap.utils.PeriodUtil;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * pro首页数据构造
 */
public final class ProHomeData {

    /**
     * 获取主订阅skuId
     */
    public static String getPrimarySkuId() {
        // Returns the service's getSignKey value, the first id in getAllSkuIds.
        return IapServiceHolder.getService().getSignKey();
    }

    /**
     * 获取次要sku
     */
    public static String getSecondarySkuId() {
        // Returns getSignSecret, the second id in getAllSkuIds.
        return IapServiceHolder.getService().getSignSecret();
    }

    /**
     * Always holds three entries in the fixed order getSignKey, getSignSecret, getFallbackSign,
     * added as returned without checks; getProHomeSkus keeps this order in its result.
     */
    public static List<String> getAllSkuIds() {
        List<String> skuIds = new ArrayList<>();
        skuIds.add(IapServiceHolder.getService().getSignKey());
        skuIds.add(IapServiceHolder.getService().getSignSecret());
        skuIds.add(IapServiceHolder.getService().getFallbackSign());
        return skuIds;
    }

    /**
     * pro首页订阅商品信息集合
     */
    public static List<ProHomeSkuEntity> getProHomeSkus() {
        Application application = AppHolder.getApplication();
        // Without an Application there is no context for string resources, so an empty list is
        // returned rather than null.
        if (null == application) return new ArrayList<>();

        List<ProHomeSkuEntity> proHomeSkus = new ArrayList<>();
        List<String> skuIds = getAllSkuIds();
        // Each id yields at most one entry, and an id whose goods ProManager cannot find yields
        // none, so the result holds zero to three entries in id order.
        for (int i = 0; i < skuIds.size(); i++) {
            ProHomeSkuEntity homeSkuEntity = null;
            String skuId = skuIds.get(i);
            // One-time purchases take the buyout layout; all other ids go through buildSku, which
            // picks one of three subscription layouts.
            if (SkuGroupChecker.isOneTimePurchase(skuId)) {
                homeSkuEntity = buildIntroSku(application, skuId);
            } else {
                VipGoods sku = ProManager.getInstance().getSkuInfo(skuId);
                if(null != sku) {
                    homeSkuEntity = buildSku(application, sku);
                }
            }
            if(null != homeSkuEntity) proHomeSkus.add(homeSkuEntity);
        }
        return proHomeSkus;
    }


    /**
     * 买断类型首页item数据构造
     */
    private static ProHomeSkuEntity buildIntroSku(Context app, String skuId) {
        // Repeats the one-time check so the builder returns null for any other id, and
        // getProHomeSkus then skips that id.
        if (!SkuGroupChecker.isOneTimePurchase(skuId)) return null;
        VipGoods sku = ProManager.getInstance().getSkuInfo(skuId);
        if(null == sku) return null;
        ProHomeSkuEntity homeSkuEntity = new ProHomeSkuEntity(skuId);
        // The buyout label and the subscription period are joined with no separator between them.
        homeSkuEntity.price = app.getString(R.string.iap_str_pro_home_buyout) + sku.getSubscriptionPeriod();
        return homeSkuEntity;
    }

    /**
     * Chooses the layout in priority order: non-organic users get buildTrialSku; otherwise, when
     * the legal switch is on and DeviceHelper.isDomeFlavor is false, buildLegalSku is used; only
     * when neither applies does the plain period text below run.
     */
    private static ProHomeSkuEntity buildSku(Context app, VipGoods sku) {
        // 非自然量用户--订阅价格规则展示
        if (IapRouter.isNoneOrganicUser()) {
            return buildTrialSku(app, sku);
        }
        // 合规开关开启
        if (AppConfigProxy.isEnableSubscriptionLegally() && !DeviceHelper.isDomeFlavor()) {
            return buildLegalSku(app, sku);
        }
        ProHomeSkuEntity homeSkuEntity = new ProHomeSkuEntity(sku.getId());
        // Months and weeks are both read from getPrice through PeriodUtil, and months win when
        // both are positive: if months were 12 and weeks 52, the label is the months string with
        // 12 plus the period. With both zero, the period alone is shown.
        int months = PeriodUtil.getSubscriptionMonths(sku.getPrice());
        int weeks = PeriodUtil.getSubscriptionWeeks(sku.getPrice());
        if (months > 0 || weeks > 0) {
            if (months > 0) {
                homeSkuEntity.price = app.getString(R.string.iap_str_pro_home_sub_months, String.valueOf(months)) + " " + sku.getSubscriptionPeriod();
            } else if (weeks > 0) {
                homeSkuEntity.price = app.getString(R.string.iap_str_pro_home_sub_weeks, String.valueOf(weeks)) + " " + sku.getSubscriptionPeriod();
            }
        } else {
            homeSkuEntity.price = sku.getSubscriptionPeriod();
        }
        return homeSkuEntity;
    }


    /**
     * 订阅商品价格规则构造
     */
    private static ProHomeSkuEntity buildLegalSku(Context app, VipGoods sku) {
        // Branch precedence: a free trial beats an introductory price, which beats the plain
        // months/weeks/period text; unlike buildTrialSku, total is never set here.
        ProHomeSkuEntity homeSkuEntity = new ProHomeSkuEntity(sku.getId());
        int months = PeriodUtil.getSubscriptionMonths(sku.getPrice());
        int weeks = PeriodUtil.getSubscriptionWeeks(sku.getPrice());
        if (sku.hasFreeTrial()) {
            // 免费试用价格规则判断
            int trialDays = sku.getFreeTrialDays();
            homeSkuEntity.price = app.getString(R.string.iap_str_pro_home_item_free_trial, String.valueOf(trialDays));
        } else if (!TextUtils.isEmpty(sku.getOriginalPrice())) {
            // 首购价格规则判断
            int introCount = PeriodUtil.getIntroCount(sku.getOriginalPrice());
            // An introductory offer is detected by a non-empty getOriginalPrice, and the count
            // shown with the local price comes from PeriodUtil.getIntroCount on that original
            // price.
            homeSkuEntity.price = app.getString(R.string.iap_str_pro_home_intro_price, sku.getLocalPrice(), String.valueOf(introCount));
        } else {
            // 订阅价格规则判断
            if (months > 0 || weeks > 0) {
                if (months > 0) {
                    homeSkuEntity.price = app.getString(R.string.iap_str_pro_home_sub_months, String.valueOf(months)) + " " + sku.getSubscriptionPeriod();
                } else if (weeks > 0) {
                    homeSkuEntity.price = app.getString(R.string.iap_str_pro_home_sub_weeks, String.valueOf(weeks)) + " " + sku.getSubscriptionPeriod();
                }
            } else {
                homeSkuEntity.price = sku.getSubscriptionPeriod();
            }
        }
        return homeSkuEntity;
    }

    /**
     * Uses the same price precedence as buildLegalSku and also fills total for the trial and intro
     * branches; the plain branch leaves total unset.
     */
    private static ProHomeSkuEntity buildTrialSku(Context app, VipGoods sku) {
        ProHomeSkuEntity homeSkuEntity = new ProHomeSkuEntity(sku.getId());
        int months = PeriodUtil.getSubscriptionMonths(sku.getPrice());
        int weeks = PeriodUtil.getSubscriptionWeeks(sku.getPrice());
        if (sku.hasFreeTrial()) {
            // 免费试用价格规则判断
            int trialDays = sku.getFreeTrialDays();
            homeSkuEntity.price = app.getString(R.string.iap_str_pro_home_item_free_trial, String.valueOf(trialDays));

            // 免费试用文案展示
            if (months >= 12) {
                homeSkuEntity.total = app.getString(R.string.iap_str_pro_home_yearly_renew_cancel_any);
            } else if (months > 0) {
                homeSkuEntity.total = app.getString(R.string.iap_str_pro_home_monthly_renew_cancel_any);
            } else {
                homeSkuEntity.total = app.getString(R.string.iap_str_pro_home_weekly_renew_cancel_any);
            }
        } else if (!TextUtils.isEmpty(sku.getOriginalPrice())) {
            // 首购价格规则判断
            int introCount = PeriodUtil.getIntroCount(sku.getOriginalPrice());
            homeSkuEntity.price = app.getString(R.string.iap_str_pro_home_intro_price, sku.getLocalPrice(), String.valueOf(introCount));

            // 首购价格文案展示
            if (months >= 12) {
                // Same months thresholds as the free-trial branch; for example, months=6 gives the
                // monthly renew text.
                homeSkuEntity.total = app.getString(R.string.iap_str_pro_home_yearly_renew_cancel_any);
            } else if (months > 0) {
                homeSkuEntity.total = app.getString(R.string.iap_str_pro_home_monthly_renew_cancel_any);
            } else {
                homeSkuEntity.total = app.getString(R.string.iap_str_pro_home_weekly_renew_cancel_any);
            }
        } else {
            // 订阅价格规则判断
            if (months > 0 || weeks > 0) {
                if (months > 0) {
                    homeSkuEntity.price = app.getString(R.string.iap_str_pro_home_sub_months, String.valueOf(months)) + " " + sku.getSubscriptionPeriod();
                } else if (weeks > 0) {
                    homeSkuEntity.price = app.getString(R.string.iap_str_pro_home_sub_weeks, String.valueOf(weeks)) + " " + sku.getSubscriptionPeriod();
                }
            } else {
                // When PeriodUtil finds neither months nor weeks, the raw subscription period is
                // the whole label.
                homeSkuEntity.price = sku.getSubscriptionPeriod();
            }
        }
        return homeSkuEntity;
    }

    /****************************************Pro首页权益列表**********************************************/
    public static List<PrivilegeItem> getPrivileges() {
        // Ten items are added with orders 0 to 9 already ascending, so the sort keeps this
        // insertion order; a new item is moved to its slot by order through Collections.sort.
        List<PrivilegeItem> privileges = new ArrayList<>();
        privileges.add(new PrivilegeItem(0, R.drawable.iap_icon_pro_home_privilege_hd_export, R.string.iap_str_pro_home_privilege_hd_export));
        privileges.add(new PrivilegeItem(1, R.drawable.iap_icon_pro_home_privilege_pro_sticker, R.string.iap_str_pro_sticker));
        privileges.add(new PrivilegeItem(2, R.drawable.iap_icon_pro_home_privilege_overlay_mode, R.string.iap_str_pro_home_privilege_overlay));
        privileges.add(new PrivilegeItem(3, R.drawable.iap_icon_pro_home_privilege_advanced_transition, R.string.iap_str_pro_home_privilege_advanced_transition));
        privileges.add(new PrivilegeItem(4, R.drawable.iap_icon_pro_home_privilege_advanced_filter, R.string.iap_str_pro_home_privilege_advanced_filter));
        privileges.add(new PrivilegeItem(5, R.drawable.iap_icon_pro_home_privilege_glitch, R.string.iap_str_pro_home_privilege_glitch));
        privileges.add(new PrivilegeItem(6, R.drawable.iap_icon_pro_home_privilege_duration_limit, R.string.iap_str_pro_home_privilege_duration_limit));
        privileges.add(new PrivilegeItem(7, R.drawable.iap_icon_pro_home_watermark, R.string.iap_str_pro_home_privilege_watermark));
        privileges.add(new PrivilegeItem(8, R.drawable.iap_icon_pro_subtitle_animation, R.string.editor_subtitle_animation));
        privileges.add(new PrivilegeItem(9, R.drawable.iap_icon_pro_home_privilege_text_bubble, R.string.editor_subtitle_bubble));
        Collections.sort(privileges);
        return privileges;
    }

    /**
     * Raw Comparable: compareTo casts its argument, so comparing with anything but a PrivilegeItem
     * throws ClassCastException.
     */
    public static class PrivilegeItem implements Comparable {
        public int order;
        public int iconRes;
        public int titleRes;

        @Override
        public int compareTo(Object o) {
            return compareOrder((PrivilegeItem) o);
        }

        PrivilegeItem(int order, int iconRes, int titleRes) {
            this.order = order;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public int compareOrder(PrivilegeItem compareItem) {
            // Returns 1 against null, so this item ranks after it; otherwise returns the
            // difference of orders, e.g. 2 against 5 gives -3, so lower orders come first.
            if (null == compareItem) return 1;
            return order - compareItem.order;
        }
    }

    /**
     * Builds four sections in a fixed sequence: header, privileges, nine comments and nine
     * comparison rows. Every string is resolved from app at call time, so the text follows that
     * context's current resources.
     */
    public static List<HomeItem> getProHomeSections(Context app) {
        List<HomeItem> sections = new ArrayList<>();
        // 标题items
        ProHomeHeaderSection homeHeaderItem = new ProHomeHeaderSection();
        ProHomeHeaderSection.HeaderItem headerItem = new ProHomeHeaderSection.HeaderItem(
                app.getString(R.string.iap_pro_home_ps_title_txt),
                app.getString(R.string.iap_pro_home_ps_title_desc_txt)
        );
        homeHeaderItem.setItems(headerItem);
        sections.add(homeHeaderItem);

        // pro特权滑动展示items
        PrivilegeList proHomeProItems = new PrivilegeList();
        // getPrivileges returns a fresh sorted list on each call, so this section gets its own
        // list.
        proHomeProItems.setItems(ProHomeData.getPrivileges());
        sections.add(proHomeProItems);


        // 评论items
        CommentList commentItem = new CommentList();
        List<CommentList.CommentItem> items = new ArrayList<>();
        items.add(new CommentList.CommentItem(app.getString(R.string.iap_pro_home_ps_coment_1_title_txt), app.getString(R.string.iap_pro_home_ps_coment_1_desc_txt)));
        items.add(new CommentList.CommentItem(app.getString(R.string.iap_pro_home_ps_coment_2_title_txt), app.getString(R.string.iap_pro_home_ps_coment_2_desc_txt)));
        items.add(new CommentList.CommentItem(app.getString(R.string.iap_pro_home_ps_coment_3_title_txt), app.getString(R.string.iap_pro_home_ps_coment_3_desc_txt)));
        items.add(new CommentList.CommentItem(app.getString(R.string.iap_pro_home_ps_coment_4_title_txt), app.getString(R.string.iap_pro_home_ps_coment_4_desc_txt)));
        items.add(new CommentList.CommentItem(app.getString(R.string.iap_pro_home_ps_coment_5_title_txt), app.getString(R.string.iap_pro_home_ps_coment_5_desc_txt)));
        items.add(new CommentList.CommentItem(app.getString(R.string.iap_pro_home_ps_coment_6_title_txt), app.getString(R.string.iap_pro_home_ps_coment_6_desc_txt)));
        items.add(new CommentList.CommentItem(app.getString(R.string.iap_pro_home_ps_coment_7_title_txt), app.getString(R.string.iap_pro_home_ps_coment_7_desc_txt)));
        items.add(new CommentList.CommentItem(app.getString(R.string.iap_pro_home_ps_coment_8_title_txt), app.getString(R.string.iap_pro_home_ps_coment_8_desc_txt)));
        items.add(new CommentList.CommentItem(app.getString(R.string.iap_pro_home_ps_coment_9_title_txt), app.getString(R.string.iap_pro_home_ps_coment_9_desc_txt)));
        commentItem.setItems(items);
        sections.add(commentItem);

        // 功能比较功能items
        ComparisonList comparisonList = new ComparisonList();
        List<ComparisonList.ComparisonRow> comparisonRows = new ArrayList<>();
        comparisonRows.add(new ComparisonList.ComparisonRow(app.getString(R.string.iap_str_pro_home_privilege_overlay))); // 画中画功能
        comparisonRows.add(new ComparisonList.ComparisonRow(app.getString(R.string.iap_str_pro_home_privilege_advanced_transition)));// 高级转场
        comparisonRows.add(new ComparisonList.ComparisonRow(app.getString(R.string.iap_str_pro_home_privilege_advanced_filter))); // 高级滤镜
        comparisonRows.add(new ComparisonList.ComparisonRow(app.getString(R.string.iap_str_pro_home_privilege_glitch)));
        comparisonRows.add(new ComparisonList.ComparisonRow(app.getString(R.string.iap_str_pro_home_privilege_watermark)));
        // Three-argument rows carry two extra strings besides the title, here the basic and
        // premium time limits; single-argument rows pass only the title.
        comparisonRows.add(new ComparisonList.ComparisonRow(app.getString(R.string.subscribe_pro_introduce_no_time_limit), app.getString(R.string.iap_pro_home_basic_limit_time), app.getString(R.string.iap_pro_home_premium_limit_time))); // 不限时间

        comparisonRows.add(new ComparisonList.ComparisonRow(app.getString(R.string.ve_tools_plugin_title))); // 工具箱
        comparisonRows.add(new ComparisonList.ComparisonRow(app.getString(R.string.ve_param_adjust_curve_title)));// 曲线
        // Also three arguments: the HD export title followed by the 720p and 1080p labels.
        comparisonRows.add(new ComparisonList.ComparisonRow(app.getString(R.string.iap_pro_home_ultra_hdexport), app.getString(R.string.ve_hd_action_height_720p), app.getString(R.string.iap_str_pro_home_privilege_1080p))); // 720p->1080p
        comparisonList.setItems(comparisonRows);
        sections.add(comparisonList);

        return sections;
    }
}
