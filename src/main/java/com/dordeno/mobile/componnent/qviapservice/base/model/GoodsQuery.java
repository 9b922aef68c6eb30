/*
 * Query parameters for fetching goods by payment channel and SKU.
 */
package com.dordeno.mobile.componnent.qviapservice.base.model;

import java.util.List;

/**
 * Description: 商品查询
 */
public final class GoodsQuery {
    private String payChannelType;//支付通道
    private String skuId;//商品ID
    private List<String> commodityCodeList;//商品Code列表
    private List<String> subCodeList;//订阅Code列表
    private Integer retryCount;//重试次数

    /**
     * Only channel and SKU are assigned here; the code lists and the boxed retry count stay null,
     * so their getters can return null.
     */
    public GoodsQuery(String payChannelType, String skuId) {
        this.payChannelType = payChannelType;
        this.skuId = skuId;
    }

    public String getSkuId() {
        return skuId;
    }

    public List<String> getCommodityCodeList() {
        return commodityCodeList;
    }


    public List<String> getSubCodeList() {
        return subCodeList;
    }

    public Integer getRetryCount() {
        return retryCount;
    }
}
