/*
 * Plain mutable holder for attribution fields, filled by AppsflyerHelper.buildUserInfo and read by
 * AppsflyerTracker; keywords, isFb and fbAdId are never assigned here and stay null.
 */
package com.dordeno.vivacut.app.appsflyer;

public class AppsflyerUserInfo {

    public String afStatus;                      // 来源渠道状态 Organic/Non-Organic/None
    public String isFirstLaunch;                 // 是否第一次启动
    public String mediaSource;                   // 非自然量渠道名
    public String campaign;                      // 运营活动名称
    public String keywords;                      // 关键字
    public String isFb;                          // 是否fb
    public String fbCampaignId;                  // 广告id
    public String fbAdset;                       // 广告计划名称
    public String fbAdsetId;                     // 计划广告id
    public String fbAdId;                        // 子广告id
}
