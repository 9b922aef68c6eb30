package com.dordeno.mobile.platform.support.api.model.brand;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.io.Serializable;
import java.util.List;

/** A brand page (the tutorials): its categories, each with its items; count is how many. */
public class AppBrand extends BaseResponse implements Serializable {
    public int count;
    public List<PrimaryCategory> data;
}
