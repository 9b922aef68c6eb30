/*
 * A Gson model with public fields and no logic. JSON keys that are absent leave objects and
 * strings null and ints 0.
 */
package com.dordeno.mobile.platform.ucenter.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the user info query: the profile and the linked social accounts.
 */
public class UserInfoResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String nickname;
        public String unionId;
        public String userUniqueId;
        public String platformUserId;
        public String productId;
        public String avatarUrl;
        public int gender;
        public String accountId;
        public int accountType;
        public String address;
        public String countryCode;
        public String language;
        public String birthday;
        public String extendInfo;
        /**
         * The JSON key is snsBindList but the field name differs, so the annotation must stay for
         * the list to be filled.
         */
        @SerializedName("snsBindList")
        public List<SnsBindResponse> mSnsBindResponseList;
    }

    /**
     * One linked account as the server sends it; here it sits in a list with no key.
     */
    public static class SnsBindResponse {
        public String snsId;
        public int accountType;
        public String accessToken;
        public String refreshToken;
    }
}
