/*
 * Callback for VIP goods queries that reports whether data came from cache or the server, and
 * forwards named events with string parameters.
 */
package com.dordeno.mobile.componnent.qviapservice.goods;

import java.util.HashMap;

/**
 * VIP商品查询回调
 */
public interface GoodsListener {

    /**
     * 数据来源
     */
    enum DataSource2 {
        /**
         * 缓存
         */
        Cache,
        /**
         * 服务器
         */
        Server;
    }

    /**
     * 获取数据来源
     */
    void onDataSource(GoodsListener.DataSource2 from);


    void onEvent(String ak, HashMap<String, String> params);
}
