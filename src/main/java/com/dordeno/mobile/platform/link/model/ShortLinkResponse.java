/*
 * Gson model for a short-link service reply: the fields inherited from BaseResponse plus a data
 * object holding one link record, whose tpl member carries rate-limit values.
 */
package com.dordeno.mobile.platform.link.model;

import com.google.gson.annotations.SerializedName;
import com.dordeno.mobile.platform.httpcore.BaseResponse;

public class ShortLinkResponse extends BaseResponse {
    @SerializedName(value = "data")
    public Data data;

    public static class Data {
        @SerializedName(value = "id")
        public long id;
        @SerializedName(value = "shortUrl")
        public String shortUrl;
        @SerializedName(value = "longUrl")
        public String longUrl;
        /**
         * The count arrives as a string, not a number, so callers must parse it before doing
         * arithmetic with it.
         */
        @SerializedName(value = "count")
        public String count;
        @SerializedName(value = "operator")
        public String operator;
        @SerializedName(value = "state")
        public int state;
        @SerializedName(value = "createTime")
        public long createTime;
        @SerializedName(value = "modifyTime")
        public long modifyTime;
        @SerializedName(value = "tpl")
        public Tpl tpl;
    }

    static class Tpl {
        /**
         * The JSON keys here are HTTP rate-limit header names, mapped onto plain fields and kept
         * as raw strings.
         */
        @SerializedName(value = "X-Rate-Limit-Remaining")
        public String remaining;
        @SerializedName(value = "X-Rate-Limit-Reset")
        public String reset;
        @SerializedName(value = "X-Rate-Limit-Limit")
        public String limit;
    }
}
