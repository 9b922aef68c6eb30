/*
 * Serializable data holder for one category entry: its configuration identity and text, an event
 * code and content, publish and expiry times, an order number, and its brand items.
 */
package com.dordeno.mobile.platform.support.api.model.brand;

import java.io.Serializable;
import java.util.List;

public final class PrimaryCategory implements Serializable {
    public int viewType;
    public int infoType;
    public long configId;
    public String configTitle;
    public String configDetail;
    public String configUrl;
    public int eventCode;
    public String eventContent;
    public int vcmConfigId;
    public long publishTime;
    public long expireTime;
    public int orderNo;
    public String modelCode;
    public List<BrandItem> advertiseList;
}
