/*
 * Payment selector variant with its own layout and its own option subclasses, which use different
 * selected and unselected backgrounds. It repeats the base registration with the same view ids,
 * with WeChat selected by default. The group logic, the channel keys and getSelectedChannel
 * therefore work exactly as in the base chooser.
 */
package com.dordeno.vivacut.iap.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.dordeno.vivacut.iap.R;

public class PSDomesticPayChannelChooserView extends DomesticPayChannelChooser {

    public PSDomesticPayChannelChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        addView(LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false));
        // 微信
        View wechatLayout = findViewById(R.id.iap_home_wechat_fl);
        View wechatText = findViewById(R.id.iap_home_wechat_tv);
        channelGroup.register(new PsWechatChannelOption(true, wechatLayout, wechatText));
        // 支付宝
        View alipayLayout = findViewById(R.id.iap_home_alipay_fl);
        View alipayText = findViewById(R.id.iap_home_alipay_tv);
        channelGroup.register(new PsAlipayChannelOption(false, alipayLayout, alipayText));
    }

    @Override
    public int getLayoutId() {
        // This layout must contain iap_home_wechat_fl/tv and iap_home_alipay_fl/tv, because init
        // looks them up by those ids and the option constructor sets a click listener on the click
        // view.
        return R.layout.iap_pro_view_home_ps_pay_chooser;
    }

    /**
     * Keeps the WeChat channel key from its parent and swaps only the backgrounds.
     */
    static class PsWechatChannelOption extends WechatChannelOption {

        PsWechatChannelOption(boolean isDefault, View clickView, View labelView) {
            super(isDefault, clickView, labelView);
        }

        @Override
        int getSelectedBackground() {
            return R.drawable.iap_shape_pro_home_ps_pay_chooser_wechat;
        }

        @Override
        void setSelectedState(boolean selected) {
            if (labelView != null) labelView.setEnabled(selected);
            if (clickView != null)
                clickView.setBackgroundResource(selected ? getSelectedBackground() : R.drawable.iap_shape_pro_home_ps_pay_chooser_default);
            this.selected = selected;
        }
    }

    static class PsAlipayChannelOption extends AlipayChannelOption {

        PsAlipayChannelOption(boolean isDefault, View clickView, View labelView) {
            super(isDefault, clickView, labelView);
        }

        @Override
        int getSelectedBackground() {
            return R.drawable.iap_shape_pro_home_ps_pay_chooser_alipay;
        }

        @Override
        void setSelectedState(boolean selected) {
            if (labelView != null) labelView.setEnabled(selected);
            if (clickView != null)
                clickView.setBackgroundResource(selected ? getSelectedBackground() : R.drawable.iap_shape_pro_home_ps_pay_chooser_default);
            this.selected = selected;
        }
    }
}
