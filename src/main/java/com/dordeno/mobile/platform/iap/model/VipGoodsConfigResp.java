package com.dordeno.mobile.platform.iap.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/** The VIP goods configured for the asked place, in display order. */
public class VipGoodsConfigResp extends BaseResponse {
    public List<VipGoodsConfig> data;
}
