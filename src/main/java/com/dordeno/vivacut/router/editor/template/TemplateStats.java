/*
 * Sends template analytics events: each report method rejects null arguments, builds a
 * string-to-string map and passes it with a fixed event name to UserBehaviourHelper.onKVEvent. The
 * three download reports also measure elapsed time, using one static start timestamp that every
 * caller shares. startTiming must therefore run before the matching download report, and each
 * report's stopTiming resets the timestamp to 0. All methods live on the single Tracker instance
 * exposed as a static field. TemplateStats itself only holds the timestamp and its accessors.
 */
package com.dordeno.vivacut.router.editor.template;

import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * 模板埋点
 */
public final class TemplateStats {
    /**
     * The only Tracker instance. It has no fields of its own and reads and writes the outer static
     * startTime through the accessors below.
     */
    public static final Tracker tracker = new Tracker((DefaultConstructorMarker) null);

    /** 开始时间 */
    private static long startTime;

    /**
     * Holds 0 until startTiming runs and again after every stopTiming. Its value is process-wide
     * and not tied to any one template.
     */
    public static final long getStartTime() {
        return startTime;
    }

    /**
     * Writes the shared timestamp directly. Calling it between startTiming and a download report
     * changes the cost time that report sends.
     */
    public static final void setStartTime(long startTime) {
        TemplateStats.startTime = startTime;
    }

    public static final class Tracker {
        private Tracker() {
        }

        public /* synthetic */ Tracker(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * 开始计时
         */
        public final void startTiming() {
            // Calling this again before a report overwrites the earlier start, so only the latest
            // start is measured.
            setStartTime(System.currentTimeMillis());
        }

        /**
         * 结束计时，返回耗时并重置开始时间
         */
        public final long stopTiming() {
            // Elapsed milliseconds since the stored start. If startTiming was never called, or a
            // report already reset the start to 0, the result is the current epoch time itself.
            // For example, with startTime 0 at now = 1000000, this returns 1000000, not a short
            // duration.
            long currentTimeMillis = System.currentTimeMillis() - getStartTime();
            // Resetting to 0 makes each start pair with at most one stop, so a second report
            // without a new startTiming measures from 0.
            setStartTime(0);
            return currentTimeMillis;
        }

        /**
         * 报告下载成功
         */
        public final void reportDownloadSuccess(String templateId, String userName, String vvcId, String projectId, String category, String size) {
            // Every argument must be non-null or checkNotNullParameter throws before any event is
            // built or the timer is stopped. An empty string is still accepted.
            Intrinsics.checkNotNullParameter(templateId, "templateId");
            Intrinsics.checkNotNullParameter(userName, "userName");
            Intrinsics.checkNotNullParameter(vvcId, "vvcId");
            Intrinsics.checkNotNullParameter(projectId, "projectId");
            Intrinsics.checkNotNullParameter(category, "category");
            Intrinsics.checkNotNullParameter(size, "size");
            // Raw HashMap with String keys and values. Key order is not kept and does not matter
            // to the event.
            HashMap eventParams = new HashMap();
            eventParams.put("template_name", templateId);
            eventParams.put("user_name", userName);
            eventParams.put("size", size);
            // stopTiming runs while the map is built, so the cost time ends here and the shared
            // start is reset before onKVEvent is called. The key is written with its trailing
            // space exactly as it appears.
            eventParams.put("cost_time ", String.valueOf(stopTiming()));
            // vvcId is stored under "VVC_ID" and projectId under "template_ID", while templateId
            // goes under "template_name".
            eventParams.put("VVC_ID", vvcId);
            eventParams.put("template_ID", projectId);
            eventParams.put("category", category);
            // Sends the success event with all seven keys, including the measured cost.
            UserBehaviourHelper.onKVEvent("VE_Template_Download_Success", eventParams);
        }

        /**
         * 报告下载取消
         */
        public final void reportDownloadCancel(String templateId, String userName, String vvcId, String projectId, String category, String size) {
            // Same null checks as the success report. A null argument throws before the timer is
            // stopped, so the start time survives for a later report.
            Intrinsics.checkNotNullParameter(templateId, "templateId");
            Intrinsics.checkNotNullParameter(userName, "userName");
            Intrinsics.checkNotNullParameter(vvcId, "vvcId");
            Intrinsics.checkNotNullParameter(projectId, "projectId");
            Intrinsics.checkNotNullParameter(category, "category");
            Intrinsics.checkNotNullParameter(size, "size");
            HashMap eventParams = new HashMap();
            eventParams.put("template_name", templateId);
            eventParams.put("user_name", userName);
            eventParams.put("size", size);
            // Cancel also ends the timing and resets the start, so a download that is retried
            // after a cancel needs a new startTiming.
            eventParams.put("cost_time ", String.valueOf(stopTiming()));
            eventParams.put("VVC_ID", vvcId);
            eventParams.put("category", category);
            eventParams.put("template_ID", projectId);
            // Same keys as the success report. Only the event name differs.
            UserBehaviourHelper.onKVEvent("VE_Template_Download_Cancel", eventParams);
        }

        /**
         * 报告下载失败
         */
        public final void reportDownloadFailed(String templateId, String userName, String vvcId, String projectId, String category, String size) {
            // Same null checks as the other download reports.
            Intrinsics.checkNotNullParameter(templateId, "templateId");
            Intrinsics.checkNotNullParameter(userName, "userName");
            Intrinsics.checkNotNullParameter(vvcId, "vvcId");
            Intrinsics.checkNotNullParameter(projectId, "projectId");
            Intrinsics.checkNotNullParameter(category, "category");
            Intrinsics.checkNotNullParameter(size, "size");
            HashMap eventParams = new HashMap();
            eventParams.put("template_name", templateId);
            eventParams.put("user_name", userName);
            eventParams.put("size", size);
            // Failure ends the timing and resets the start, just like success and cancel.
            eventParams.put("cost_time ", String.valueOf(stopTiming()));
            eventParams.put("VVC_ID", vvcId);
            eventParams.put("template_ID", projectId);
            eventParams.put("category", category);
            // Sends the failure event with the same seven keys.
            UserBehaviourHelper.onKVEvent("VE_Template_Download_Failed", eventParams);
        }

        /**
         * 报告首页模板展示
         *
         * @param category 模板分类
         */
        public final void reportHomePageShow(String category) {
            // Only the category is sent. The timer is neither read nor reset.
            Intrinsics.checkNotNullParameter(category, "category");
            HashMap eventParams = new HashMap();
            eventParams.put("category", category);
            // The event carries one key, "category".
            UserBehaviourHelper.onKVEvent("home_page_template_show", eventParams);
        }

        /**
         * 报告首页缩略图点击
         */
        public final void reportHomeThumbnailClick(String templateId, String vvcCreateId, String projectId, String category) {
            // vvcCreateId plays the role that vvcId plays in the download reports and is stored
            // under the same "VVC_ID" key.
            Intrinsics.checkNotNullParameter(templateId, "templateId");
            Intrinsics.checkNotNullParameter(vvcCreateId, "vvcCreateId");
            Intrinsics.checkNotNullParameter(projectId, "projectId");
            Intrinsics.checkNotNullParameter(category, "category");
            HashMap eventParams = new HashMap();
            // templateId, vvcCreateId and projectId map to "template_name", "VVC_ID" and
            // "template_ID". No user name or type is sent here.
            eventParams.put("template_name", templateId);
            eventParams.put("VVC_ID", vvcCreateId);
            eventParams.put("template_ID", projectId);
            eventParams.put("category", category);
            // Sends the thumbnail click with four keys and no timing.
            UserBehaviourHelper.onKVEvent("Home_Template_Feed_Thumbnail_Click", eventParams);
        }

        /**
         * 报告首页滑动
         *
         * @param category 模板分类
         */
        public final void reportHomeFeedSlide(String category) {
            // Only the category is sent, the same shape as reportHomePageShow under a different
            // event name.
            Intrinsics.checkNotNullParameter(category, "category");
            HashMap eventParams = new HashMap();
            eventParams.put("category", category);
            UserBehaviourHelper.onKVEvent("Home_Template_Feed_Slide", eventParams);
        }

        /**
         * 报告详情展示
         */
        public final void reportDetailShow(String templateId, String userName, String type, String projectId, String category, String vvcCreateId) {
            // The five detail reports take the same six arguments in the same order and differ
            // only in event name. Any null argument throws before the map is built.
            Intrinsics.checkNotNullParameter(templateId, "templateId");
            Intrinsics.checkNotNullParameter(userName, "userName");
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(projectId, "projectId");
            Intrinsics.checkNotNullParameter(category, "category");
            Intrinsics.checkNotNullParameter(vvcCreateId, "vvcCreateId");
            HashMap eventParams = new HashMap();
            // Unlike the download reports, a "type" key is added and no size or cost time is sent.
            eventParams.put("template_name", templateId);
            eventParams.put("user_name", userName);
            eventParams.put("type", type);
            // The last parameter, vvcCreateId, fills "VVC_ID", while projectId, the fourth, fills
            // "template_ID".
            eventParams.put("VVC_ID", vvcCreateId);
            eventParams.put("template_ID", projectId);
            eventParams.put("category", category);
            // Sends the detail-show event with six keys. The timer is untouched.
            UserBehaviourHelper.onKVEvent("Home_Template_Detail_Show", eventParams);
        }

        /**
         * 报告详情使用点击
         */
        public final void reportDetailUseClick(String templateId, String userName, String type, String projectId, String category, String vvcCreateId) {
            // Same six arguments and null checks as reportDetailShow.
            Intrinsics.checkNotNullParameter(templateId, "templateId");
            Intrinsics.checkNotNullParameter(userName, "userName");
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(projectId, "projectId");
            Intrinsics.checkNotNullParameter(category, "category");
            Intrinsics.checkNotNullParameter(vvcCreateId, "vvcCreateId");
            HashMap eventParams = new HashMap();
            eventParams.put("template_name", templateId);
            eventParams.put("user_name", userName);
            eventParams.put("type", type);
            eventParams.put("VVC_ID", vvcCreateId);
            eventParams.put("template_ID", projectId);
            eventParams.put("category", category);
            // Same six keys as the detail show, under the use-click event name.
            UserBehaviourHelper.onKVEvent("Home_Template_Detail_Use_Click", eventParams);
        }

        /**
         * 报告详情关注点击
         */
        public final void reportDetailFollowClick(String templateId, String userName, String type, String projectId, String category, String vvcCreateId) {
            // Same six arguments and null checks as reportDetailShow.
            Intrinsics.checkNotNullParameter(templateId, "templateId");
            Intrinsics.checkNotNullParameter(userName, "userName");
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(projectId, "projectId");
            Intrinsics.checkNotNullParameter(category, "category");
            Intrinsics.checkNotNullParameter(vvcCreateId, "vvcCreateId");
            HashMap eventParams = new HashMap();
            eventParams.put("template_name", templateId);
            eventParams.put("user_name", userName);
            eventParams.put("type", type);
            eventParams.put("VVC_ID", vvcCreateId);
            eventParams.put("template_ID", projectId);
            eventParams.put("category", category);
            // Same six keys, under the follow-click event name.
            UserBehaviourHelper.onKVEvent("Home_Template_Detail_Follow_Click", eventParams);
        }

        /**
         * 报告详情关闭
         */
        public final void reportDetailClose(String templateId, String userName, String type, String projectId, String category, String vvcCreateId) {
            // Same six arguments and null checks as reportDetailShow.
            Intrinsics.checkNotNullParameter(templateId, "templateId");
            Intrinsics.checkNotNullParameter(userName, "userName");
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(projectId, "projectId");
            Intrinsics.checkNotNullParameter(category, "category");
            Intrinsics.checkNotNullParameter(vvcCreateId, "vvcCreateId");
            HashMap eventParams = new HashMap();
            eventParams.put("template_name", templateId);
            eventParams.put("user_name", userName);
            eventParams.put("type", type);
            eventParams.put("VVC_ID", vvcCreateId);
            eventParams.put("template_ID", projectId);
            eventParams.put("category", category);
            // Same six keys, under the close event name. Closing does not stop or reset the
            // download timer.
            UserBehaviourHelper.onKVEvent("Home_Template_Detail_Close", eventParams);
        }

        /**
         * 报告详情滑动
         */
        public final void reportDetailSlide(String templateId, String userName, String type, String projectId, String category, String vvcCreateId) {
            // Same six arguments and null checks as reportDetailShow.
            Intrinsics.checkNotNullParameter(templateId, "templateId");
            Intrinsics.checkNotNullParameter(userName, "userName");
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(projectId, "projectId");
            Intrinsics.checkNotNullParameter(category, "category");
            Intrinsics.checkNotNullParameter(vvcCreateId, "vvcCreateId");
            HashMap eventParams = new HashMap();
            eventParams.put("template_name", templateId);
            eventParams.put("user_name", userName);
            eventParams.put("type", type);
            eventParams.put("VVC_ID", vvcCreateId);
            eventParams.put("template_ID", projectId);
            eventParams.put("category", category);
            // Same six keys, under the slide event name.
            UserBehaviourHelper.onKVEvent("Home_Template_Detail_Slide", eventParams);
        }

        /**
         * 报告横幅列表展示
         *
         * @param name 名称
         */
        public final void reportBannerFeedShow(String name) {
            // The four banner reports each send one "name" key and differ only in event name. A
            // null name throws before anything is sent.
            Intrinsics.checkNotNullParameter(name, "name");
            HashMap eventParams = new HashMap();
            eventParams.put("name", name);
            // Sends the banner feed show event with just the name.
            UserBehaviourHelper.onKVEvent("Template_Banner_Feed_Show", eventParams);
        }

        /**
         * 报告横幅列表点击
         *
         * @param name 名称
         */
        public final void reportBannerFeedClick(String name) {
            // Same single-key shape as reportBannerFeedShow.
            Intrinsics.checkNotNullParameter(name, "name");
            HashMap eventParams = new HashMap();
            eventParams.put("name", name);
            // Sends the banner feed click event with just the name.
            UserBehaviourHelper.onKVEvent("Template_Banner_Feed_Click", eventParams);
        }

        /**
         * 报告横幅详情展示
         *
         * @param name 名称
         */
        public final void reportBannerDetailShow(String name) {
            // Same single-key shape as the other banner reports.
            Intrinsics.checkNotNullParameter(name, "name");
            HashMap eventParams = new HashMap();
            eventParams.put("name", name);
            // Sends the banner detail show event with just the name.
            UserBehaviourHelper.onKVEvent("Template_Banner_Detail_Show", eventParams);
        }

        /**
         * 报告横幅详情点击
         *
         * @param name 名称
         */
        public final void reportBannerDetailClick(String name) {
            // Same single-key shape as the other banner reports.
            Intrinsics.checkNotNullParameter(name, "name");
            HashMap eventParams = new HashMap();
            eventParams.put("name", name);
            // Sends the banner detail click event with just the name. Like every other
            // non-download report, it leaves the shared start time as it was.
            UserBehaviourHelper.onKVEvent("Template_Banner_Detail_Click", eventParams);
        }
    }
}
