package com.dordeno.vivacut.iap.exchange;

import com.dordeno.mobile.component.utils.presenter.ViewHost;

/**
 * @desc 兑换码界面定义
 */
public interface ExchangeView extends ViewHost {

    /**
     * 是否展示loadingview
     * @param b
     */
    void setLoading(boolean b);

    /**
     * 兑换成功
     */
    void showRedeemSuccess();
}
