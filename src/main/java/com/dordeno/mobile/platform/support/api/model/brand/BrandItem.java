package com.dordeno.mobile.platform.support.api.model.brand;

import java.io.Serializable;

/** One item of a brand category: a tutorial with its cover, video and what a tap opens. */
public final class BrandItem implements Serializable {
    public long id;
    public String name;
    public String description;
    public String videoUrl;
    public String detailUrl;
    public String eventCode;
    public String eventContent;
    public int orderNo;
}
