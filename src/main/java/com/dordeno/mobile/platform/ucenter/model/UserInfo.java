package com.dordeno.mobile.platform.ucenter.model;

import java.util.HashMap;

/**
 * The logged-in account as UserInfoCache keeps it (Gson): the session (uid, token), the
 * third-party account it came from, its zone and country, and the profile copied from the user
 * info answer, with the linked social accounts keyed by account type.
 */
public class UserInfo {
    public Long uid;
    public String token;
    public String accountId;
    public String accountToken;
    public int accountType;
    public String zoneCode;
    public String zone;
    public String countryCode;
    public String language;

    public String nickname;
    public String unionId;
    public String userUniqueId;
    public String platformUserId;
    public String productId;
    public String avatarUrl;
    public int gender;
    public String address;
    public String birthday;
    public String extendInfo;
    public HashMap<String, SnsBindInfo> mSnsBindList;

    public static class SnsBindInfo {
        public String snsId;
        public int accountType;
        public String accessToken;
        public String refreshToken;
    }
}
