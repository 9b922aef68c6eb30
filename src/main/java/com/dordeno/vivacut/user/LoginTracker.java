/*
 * Sends login-screen analytics events through UserBehaviourHelper.onKVEvent. Each event name gets
 * a suffix from getSuffix: empty on the domestic flavor, _GP otherwise, so dev_login_close becomes
 * dev_login_close_GP abroad. Events tied to a platform carry its name from snsName, and the
 * SNS-end and user-end events add the result or the server code and message.
 */
package com.dordeno.vivacut.user;

import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;

import java.util.HashMap;

public class LoginTracker {

    /**
     * trackSnsLoginEnd sends each value by name() as the result parameter, so renaming a constant
     * changes the reported string.
     */
    public enum LoginResult {
        success,
        failed,
        cancel,
        unAuth,
    }

    public static void trackLogoutClick() {
        // Page and click events send an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourHelper.onKVEvent("dev_logout_click" + getSuffix(), params);
    }

    public static void trackRestoreClick(){
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourHelper.onKVEvent("dev_logined_restore_click" + getSuffix(), params);
    }

    public static void trackLoginClose(){
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourHelper.onKVEvent("dev_login_close" + getSuffix(), params);
    }

    public static void trackLoggedInClose(){
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourHelper.onKVEvent("dev_logined_close" + getSuffix(), params);
    }

    public static void trackLoginPageShow(){
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourHelper.onKVEvent("dev_login_page_show" + getSuffix(), params);
    }

    public static void trackLoggedInPageStart(){
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourHelper.onKVEvent("dev_logined_page_start" + getSuffix(), params);
    }

    public static void trackSnsLoginStart(int snsType){
        String snsName = snsName(snsType);
        HashMap<String, String> params = new HashMap<>();
        params.put("snsName", snsName);
        UserBehaviourHelper.onKVEvent("dev_login_sns_start" + getSuffix(), params);
    }

    public static void trackSnsLoginEnd(int snsType, LoginResult result){
        String snsName = snsName(snsType);
        HashMap<String, String> params = new HashMap<>();
        params.put("snsName", snsName);
        params.put("result", result.name());
        UserBehaviourHelper.onKVEvent("dev_login_sns_end" + getSuffix(), params);
    }

    /**
     * The code is sent as a decimal string; LoginDialogActivity passes 200 and "success" for a
     * completed login, or the server's code and message on failure.
     */
    public static void trackUserLoginEnd(int snsType, long code, String msg){
        String snsName = snsName(snsType);
        HashMap<String, String> params = new HashMap<>();
        params.put("snsName", snsName);
        params.put("errorCode", String.valueOf(code));
        params.put("errorMsg", msg);
        UserBehaviourHelper.onKVEvent("dev_login_user_end" + getSuffix(), params);
    }

    private static String getSuffix() {
        return DeviceHelper.isDomeFlavor() ? "" : "_GP";
    }

    /**
     * Maps platform ids to readable names using the same ids as the login code; 10 and 11 both
     * give QQ, and any other id is sent as its number, so 99 becomes "99".
     */
    private static String snsName(int snsType) {
        String snsName;
        // SNS platform ids
        switch (snsType) {
            case 1:
                snsName = "WEIBO";
                break;
            case 7:
                snsName = "WEIXIN";
                break;
            case 10:
            case 11:
                snsName = "QQ";
                break;
            case 25:
                snsName = "Google";
                break;
            case 28:
                snsName = "Facebook";
                break;
            case 31:
                snsName = "Instagram";
                break;
            default:
                snsName = "" + snsType;
                break;
        }
        return snsName;
    }

}
