/*
 * Persists small app flags and values in the shared-preference file "app_sp": agreement
 * acceptance, share and rating flags, a log switch, a pro-info string, intro-shown flags, and a
 * pop version and time. The nested AppPrefs singleton does all reads and writes. The outer static
 * methods only forward to that instance, so both routes reach the same storage. Every accessor
 * gets its SharedPrefs from SharedPrefFactory, using AppHolder's application, on each call rather
 * than keeping one.
 */
package com.dordeno.vivacut.app;

import com.dordeno.mobile.component.utils.AppHolder;
import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

public final class AppPrefsKt {
    /**
     * Single shared holder; the private constructor keeps every read and write going through this
     * one object.
     */
    public static final AppPrefs instance = new AppPrefs();

    public static final class AppPrefs {
        private AppPrefs() {
        }

        /**
         * Built fresh on each call with the fixed name "app_sp"; renaming it would leave every
         * value already stored under the old file unreachable.
         */
        public final SharedPrefs getSharedPref() {
            return SharedPrefFactory.newInstance(AppHolder.getApplication(), "app_sp");
        }

        /**
         * Reports acceptance from the "acc_pri_pro" flag alone. The separate "acc_user_pro" flag
         * plays no part, so a user who set only that flag still counts as not accepted.
         */
        public final boolean hasAcceptAgreementIfNeed() {
            return getAccPriPro();
        }

        public final boolean getHasShareToFriend() {
            return getSharedPref().getBoolean("has_share_to_friend", false);
        }

        public final void setShareToFriend(boolean hasShared) {
            getSharedPref().setBoolean("has_share_to_friend", hasShared);
        }

        public final boolean getHasToScore() {
            return getSharedPref().getBoolean("has_to_score", false);
        }

        public final void setToScore(boolean hasScored) {
            getSharedPref().setBoolean("has_to_score", hasScored);
        }

        public final boolean isEnableEngLogAll() {
            return getSharedPref().getBoolean("sp_enable_englog_all", false);
        }

        public final void setEnableEngLogAll(boolean enabled) {
            getSharedPref().setBoolean("sp_enable_englog_all", enabled);
        }

        /**
         * Returns an empty string, not null, until something has been stored.
         */
        public final String getProInfo() {
            return getSharedPref().getString("sp_pro_info", "");
        }

        public final void setProInfo(String proInfo) {
            getSharedPref().setString("sp_pro_info", proInfo);
        }

        public final void setFuncIntroShow(boolean shown) {
            getSharedPref().setBoolean("func_intro_show", shown);
        }

        public final void setFuncIntroShowStart(boolean shown) {
            getSharedPref().setBoolean("func_intro_show_start", shown);
        }

        /**
         * Defaults to 0 when no version has been stored yet.
         */
        public final long getDomesticPopVersion() {
            return getSharedPref().getLong("domestic_pop_version", 0L);
        }

        public final void setDomesticPopVersion(long version) {
            getSharedPref().setLong("domestic_pop_version", version);
        }

        public final void setAccPriPro(boolean accepted) {
            getSharedPref().setBoolean("acc_pri_pro", accepted);
        }

        public final boolean getAccPriPro() {
            return getSharedPref().getBoolean("acc_pri_pro", false);
        }

        public final boolean getAccUserPro() {
            return getSharedPref().getBoolean("acc_user_pro", false);
        }

        public final void setAccUserPro(boolean accepted) {
            getSharedPref().setBoolean("acc_user_pro", accepted);
        }

        /**
         * Uses -1 as its unset default, unlike the version's 0, so callers can tell a never-stored
         * time from a stored zero.
         */
        public final long getDomesticPopTime() {
            return getSharedPref().getLong("domestic_pop_time", -1L);
        }

        public final void setDomesticPopTime(long popTime) {
            getSharedPref().setLong("domestic_pop_time", popTime);
        }
    }

    /**
     * The static methods below only delegate to instance; keys and defaults live in AppPrefs, so
     * change them there.
     */
    public static final boolean hasAcceptAgreementIfNeed() {
        return instance.hasAcceptAgreementIfNeed();
    }

    public static final String getProInfo() {
        return instance.getProInfo();
    }

    public static final boolean isEnableEngLogAll() {
        return instance.isEnableEngLogAll();
    }

    public static final long getDomesticPopVersion() {
        return instance.getDomesticPopVersion();
    }

    public static final long getDomesticPopTime() {
        return instance.getDomesticPopTime();
    }

    public static final void setProInfo(String str) {
        instance.setProInfo(str);
    }

    public static final void setFuncIntroShow(boolean shown) {
        instance.setFuncIntroShow(shown);
    }

    public static final void setFuncIntroShowStart(boolean shown) {
        instance.setFuncIntroShowStart(shown);
    }

    public static final void setDomesticPopVersion(long version) {
        instance.setDomesticPopVersion(version);
    }

    public static final void setDomesticPopTime(long popTime) {
        instance.setDomesticPopTime(popTime);
    }

    public static final void setAccPriPro(boolean accepted) {
        instance.setAccPriPro(accepted);
    }

    public static final boolean getAccPriPro() {
        return instance.getAccPriPro();
    }

    public static final boolean getAccUserPro() {
        return instance.getAccUserPro();
    }

    public static final void setAccUserPro(boolean accepted) {
        instance.setAccUserPro(accepted);
    }
}
