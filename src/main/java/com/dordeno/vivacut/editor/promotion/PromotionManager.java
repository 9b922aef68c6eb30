/*
 * Decides, for new users only, whether launch should open a pro introduction, a pro home screen or
 * a VCM media screen, using static state shared by all entry points. showPromotion runs at launch
 * and records the activity. onMediaSrcReady may arrive before or after it with attribution data,
 * and onMediaVCMReady arrives with VCM data. autoPromoTriggered limits the automatic pro launch to
 * once per process, while the vip and default flags in LaunchPreferences stop each screen from
 * repeating across launches. When a launched intro reports back, CloseCallback calls
 * dispatchVcmTodo.
 */
package com.dordeno.vivacut.editor.promotion;

import android.app.Activity;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.util.LaunchPreferences;
import com.dordeno.vivacut.router.app.AppServiceHelper;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.app.mediasrc.MediaSrcHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PromotionManager {
    /**
     * Held weakly, so get() may return null by the time a screen is launched.
     */
    private static WeakReference<Activity> activityRef;
    private static IapRouter.ProIntroListener closeCallback;
    private static List<String> domeTodoCodes;
    /**
     * Code stored by onMediaSrcReady; when it is non-empty, showPromotion treats the media source
     * as ready.
     */
    private static String mediaSrcCode;
    /**
     * Set by showPromotion; onMediaVCMReady does nothing until it is true.
     */
    public static volatile Boolean promoActive;
    public static volatile Boolean promoFinished;
    public static volatile Boolean autoPromoTriggered = false;

    static {
        Boolean bool = Boolean.FALSE;
        promoActive = bool;
        promoFinished = bool;
        activityRef = null;
        // Appkey suffixes for which the dome flavor opens the pro home.
        domeTodoCodes = new ArrayList();
        mediaSrcCode = "";
        domeTodoCodes.add("A1");
        domeTodoCodes.add("A2");
        domeTodoCodes.add("A3");
        closeCallback = CloseCallback.INSTANCE;
    }

    public static boolean showPromotion(Activity activity) {
        if (!AppServiceHelper.isNewUser()) {
            return false;
        }
        // A null activity keeps whatever reference an earlier call stored.
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
        promoActive = true;
        if (promoFinished.booleanValue()) {
            return false;
        }
        if (!DeviceHelper.isDomeFlavor()) {
            String mediaSrcCode2 = MediaSrcHelper.getMediaSrcTodoCode();
            if (TextUtils.isEmpty(mediaSrcCode2)) {
                mediaSrcCode2 = mediaSrcCode;
            }
            // Ready when the helper reports ready or when onMediaSrcReady has already stored a
            // code in the field.
            boolean z = MediaSrcHelper.isMediaSrcReady() || !TextUtils.isEmpty(mediaSrcCode);
            int mediaSrcType = MediaSrcHelper.getMediaSrcType();
            String mediaSrcVCMId = MediaSrcHelper.getMediaSrcVCMId();
            String mediaSrcTodoContent = MediaSrcHelper.getMediaSrcTodoContent();
            // Tracking key built as code_type_id; for example, code abc, type 3 and id 42 give
            // abc_3_42. The same key also suffixes the launch source.
            String str = mediaSrcCode2 + "_" + mediaSrcType + "_" + mediaSrcVCMId;
            HashMap map = new HashMap();
            map.put("type", str);
            UserBehaviourHelper.onKVEvent("Dev_Event_ORIGINSource_GPShowPromo_Step0", map);
            if (z && !autoPromoTriggered.booleanValue()) {
                boolean zIsAudienceBuyUser = MediaSrcHelper.isAudienceBuyUser();
                HashMap map2 = new HashMap();
                map2.put("type", str);
                map2.put("state", "_" + zIsAudienceBuyUser);
                UserBehaviourHelper.onKVEvent("Dev_Event_ORIGINSource_GPShowPromo_Step1", map2);
                if (zIsAudienceBuyUser) {
                    // First launch is marked done for every audience-buy user, even when the vip
                    // flag is already set and nothing is shown.
                    LaunchPreferences.setFirstLaunchDone();
                    if (!LaunchPreferences.isVipFlagSet()) {
                        HashMap map3 = new HashMap();
                        map3.put("type", str);
                        map3.put("state", "_" + zIsAudienceBuyUser);
                        UserBehaviourHelper.onKVEvent("Dev_Event_ORIGINSource_GPShowPromo_Step2", map3);
                        // Set before the activity check, so true is returned and later automatic
                        // launches are blocked even when activityRef is null and nothing was
                        // opened.
                        autoPromoTriggered = true;
                        if (activityRef != null) {
                            IapRouter.launchProIntroduceWithListener(closeCallback, activityRef.get(), "lauch_promo_auto_enter" + str, "" + getFrontCloseTime(mediaSrcTodoContent));
                            LaunchPreferences.setVipFlag();
                        }
                        return true;
                    }
                }
            }
            // Fallback when no automatic intro was launched: VCM media is shown with empty fields,
            // and the default flag is set only when showVCMMedia reports success.
            if (!LaunchPreferences.isVipFlagSet() && !LaunchPreferences.isDefaultFlagSet()) {
                WeakReference<Activity> weakReference = activityRef;
                if (weakReference == null) {
                    return false;
                }
                if (AppServiceHelper.showVCMMedia(weakReference.get(), "", "", "", "")) {
                    LaunchPreferences.setDefaultFlag();
                    return true;
                }
            }
        } else {
            String appkeySuffix = DeviceHelper.getAppkeySuffix();
            // This branch opens the pro home from the application context, so it needs no
            // activity, and it always ends by returning false.
            if (domeTodoCodes.contains(appkeySuffix)) {
                HashMap map4 = new HashMap();
                map4.put("type", "16004_" + appkeySuffix + "_-1");
                UserBehaviourHelper.onKVEvent("Dev_Event_ORIGINSource_DomeShowPromo_Step2", map4);
                if (AppServiceHelper.isNewUser() && !LaunchPreferences.isVipFlagSet()) {
                    IapRouter.launchProHome(AppHolder.getApplication(), "lauch_promo_auto_enter", null);
                    LaunchPreferences.setVipFlag();
                }
            }
        }
        return false;
    }

    /**
     * Stores the attribution code for a later showPromotion. Unless an automatic launch already
     * happened in this process, it then launches the pro screen for audience-buy users, without
     * checking the vip flag itself.
     */
    public static void onMediaSrcReady(String str) {
        if (AppServiceHelper.isNewUser() && !promoFinished.booleanValue()) {
            mediaSrcCode = str;
            int mediaSrcType = MediaSrcHelper.getMediaSrcType();
            String mediaSrcVCMId = MediaSrcHelper.getMediaSrcVCMId();
            String mediaSrcTodoContent = MediaSrcHelper.getMediaSrcTodoContent();
            String str2 = str + "_" + mediaSrcType + "_" + mediaSrcVCMId;
            HashMap map = new HashMap();
            map.put("type", str2);
            map.put("state", promoActive + "_" + autoPromoTriggered);
            UserBehaviourHelper.onKVEvent("Dev_Event_ORIGINSource_SrcReady_Step0", map);
            if (!autoPromoTriggered.booleanValue()) {
                boolean zIsAudienceBuyUser = MediaSrcHelper.isAudienceBuyUser();
                HashMap map2 = new HashMap();
                map2.put("type", str2);
                UserBehaviourHelper.onKVEvent("Dev_Event_ORIGINSource_SrcReady_Step1", map2);
                if (zIsAudienceBuyUser) {
                    HashMap map3 = new HashMap();
                    map3.put("type", str2);
                    UserBehaviourHelper.onKVEvent("Dev_Event_ORIGINSource_SrcReady_Step2", map3);
                    // The dome flavor launches from the application context. Other flavors launch
                    // only if showPromotion stored an activity; otherwise autoPromoTriggered stays
                    // false, so showPromotion can still try later.
                    if (DeviceHelper.isDomeFlavor()) {
                        autoPromoTriggered = true;
                        IapRouter.launchProHome(AppHolder.getApplication(), "lauch_promo_auto_ready" + str2, closeCallback);
                        LaunchPreferences.setVipFlag();
                    } else if (activityRef != null) {
                        autoPromoTriggered = true;
                        IapRouter.launchProIntroduceWithListener(closeCallback, activityRef.get(), "lauch_promo_auto_enter" + str2, "" + getFrontCloseTime(mediaSrcTodoContent));
                        LaunchPreferences.setVipFlag();
                    }
                }
            }
        }
    }

    static void dispatchVcmTodo(boolean z) {
        if (!AppServiceHelper.isProIntroActHasShowed() && activityRef != null) {
            AppServiceHelper.showVCMMedia(activityRef.get(), "", "", "", "");
        }
        PromotionHelper.dispatch(MediaSrcHelper.getMediaVCMTodoCode(), MediaSrcHelper.getMediaVCMTodoContent());
    }

    public static void onMediaVCMReady() {
        if (promoFinished.booleanValue()) {
            return;
        }
        // Acts only after showPromotion has run and neither screen flag is set; unlike the
        // fallback in showPromotion, it passes the real VCM id, code, content and extra.
        if (!LaunchPreferences.isVipFlagSet() && promoActive.booleanValue() && !LaunchPreferences.isDefaultFlagSet()) {
            WeakReference<Activity> weakReference = activityRef;
            if (weakReference == null) {
                return;
            }
            if (AppServiceHelper.showVCMMedia(weakReference.get(), MediaSrcHelper.getMediaSrcVCMId(), MediaSrcHelper.getMediaVCMTodoCode(), MediaSrcHelper.getMediaVCMTodoContent(), MediaSrcHelper.getMediaVCMTodoExtra())) {
                // Set only on success, so a failed attempt can be retried on a later call.
                LaunchPreferences.setDefaultFlag();
            }
        }
    }

    /**
     * Reads "front_close_time" from the given JSON, falling back to 5 when it can't be parsed.
     */
    public static int getFrontCloseTime(String str) {
        int iOptInt;
        try {
            // optInt returns 0 when the key is missing or not numeric, so {"front_close_time":3}
            // gives 3 and {} gives 0; only a parse exception leads to 5.
            iOptInt = new JSONObject(str).optInt("front_close_time");
        } catch (Exception e) {
            e.printStackTrace();
            iOptInt = 5;
        }
        return iOptInt;
    }
}
