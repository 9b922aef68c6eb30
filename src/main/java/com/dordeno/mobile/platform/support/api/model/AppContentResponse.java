package com.dordeno.mobile.platform.support.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/**
 * Published app content of one type (such as the privacy policy pop-up), newest first: its
 * version, publish time (ms), content and extend (JSON of display options).
 */
public class AppContentResponse extends BaseResponse {
    public List<Item> data;

    public static class Item {
        public int type;
        public long version;
        public long publishTime;
        public String title;
        public String content;
        public String extend;
    }
}
