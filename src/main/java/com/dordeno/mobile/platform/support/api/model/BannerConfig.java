/*
 * Serializable together with its Item class, so the whole answer can go through Java
 * serialization; a field type that isn't Serializable would make writing a non-empty list fail.
 */
package com.dordeno.mobile.platform.support.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.io.Serializable;
import java.util.List;

/** The banners of one place (action) of the app, in display order. */
public class BannerConfig extends BaseResponse implements Serializable {
    public List<Item> data;

    public static class Item implements Serializable {
        public long configId;
        public String configTitle;
        public String configUrl;
        public String configDetail;
        public int eventCode;
        public String eventContent;
        public String extend;
        public int orderNo;
        public long publishTime;
        public long expireTime;
    }
}
