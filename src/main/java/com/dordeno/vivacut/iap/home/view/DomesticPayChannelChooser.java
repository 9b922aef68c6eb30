/*
 * A two-option payment selector whose subclasses supply the layout. The constructor inflates it
 * and registers a WeChat option, selected by default, and an Alipay option. Clicking an option
 * marks it selected and then tells PayChannelGroup through PayChannelSelectionBridge. The group
 * records that channel key and deselects every other registered option. getSelectedChannel returns
 * the key the group last recorded.
 */
package com.dordeno.vivacut.iap.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dordeno.vivacut.iap.R;

import java.util.HashMap;
import java.util.Map;

public abstract class DomesticPayChannelChooser extends FrameLayout {

    /**
     * Created before init runs, because init registers options into it.
     */
    protected PayChannelGroup channelGroup;

    public DomesticPayChannelChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        channelGroup = new PayChannelGroup();
        // init and getLayoutId run from this constructor, before any subclass field initialisers,
        // so overrides must not rely on subclass fields.
        init();
    }

    protected void init() {
        addView(LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false));
        // 微信
        View wechatLayout = findViewById(R.id.iap_home_wechat_fl);
        View wechatText = findViewById(R.id.iap_home_wechat_tv);
        channelGroup.register(new WechatChannelOption(true, wechatLayout, wechatText));
        // 支付宝
        View alipayLayout = findViewById(R.id.iap_home_alipay_fl);
        View alipayText = findViewById(R.id.iap_home_alipay_tv);
        channelGroup.register(new AlipayChannelOption(false, alipayLayout, alipayText));
    }

    public String getSelectedChannel() {
        // Fallback key used when the group is absent; the constructor sets the group before
        // anything else.
        return channelGroup != null ? channelGroup.getSelectedChannel() : "pay_channel_google";
    }

    public abstract int getLayoutId();

    static class PayChannelGroup {

        /**
         * Options are keyed by channel key, so registering a second option with the same key
         * replaces the first.
         */
        private Map<String, PayChannelOption> map;
        private PayChannelSelectListener selectionListener;
        private String selectedChannel;

        PayChannelGroup() {
            map = new HashMap<>(2);
            selectionListener = new PayChannelSelectionBridge(this);
        }

        /**
         * Runs after the clicked option has already selected itself. For example, clicking Alipay
         * records "pay_channel_alipay" and turns WeChat back to the default look. An empty key is
         * still recorded but deselects nothing.
         */
        final void onChannelSelected(String channel, PayChannelOption choose) {
            this.selectedChannel = channel;
            if (TextUtils.isEmpty(channel)) return;
            for (String key : map.keySet()) {
                if (channel.equals(key)) continue;
                PayChannelOption target = map.get(key);
                if (target != null) {
                    target.setSelectedState(false);
                }
            }
        }

        void register(PayChannelOption chooser) {
            chooser.setSelectListener(selectionListener);
            // A default-selected option only sets its flag; its look stays as the layout defines
            // it until a click calls setSelectedState.
            if (chooser.isSelected()) {
                selectedChannel = chooser.getChannelKey();
            }
            map.put(chooser.getChannelKey(), chooser);
        }

        String getSelectedChannel() {
            return selectedChannel;
        }
    }

    interface PayChannelSelectListener {
        void onChannelChanged(String channel, PayChannelOption choose);
    }

    abstract static class PayChannelOption {

        /**
         * Unselected background shared by both options of this base class.
         */
        private static final int defaultBackground = R.drawable.iap_shape_pro_home_pay_chooser_default;

        protected final View clickView, labelView;
        private PayChannelSelectListener selectListener;
        protected boolean selected;

        PayChannelOption(boolean isDefault, View clickView, View labelView) {
            this.selected = isDefault;
            this.clickView = clickView;
            this.labelView = labelView;
            // The click listener holds this option, so a click routes back into handleClick.
            clickView.setOnClickListener(new PayChannelClickListener(this));
        }

        final void handleClick(View view) {
            // The option selects itself before notifying, so the group only has to clear the
            // others.
            setSelectedState(true);
            if (selectListener != null) {
                selectListener.onChannelChanged(getChannelKey(), this);
            }
        }

        void setSelectListener(PayChannelSelectListener selectListener) {
            this.selectListener = selectListener;
        }

        void setSelectedState(boolean selected) {
            // The label's enabled state mirrors selection, which lets its styling show the choice.
            if (labelView != null) labelView.setEnabled(selected);
            if (clickView != null)
                clickView.setBackgroundResource(selected ? getSelectedBackground() : defaultBackground);
            this.selected = selected;
        }

        boolean isSelected() {
            return selected;
        }

        /**
         * The key returned here is what the group map is keyed by and what getSelectedChannel
         * reports.
         */
        abstract String getChannelKey();

        abstract int getSelectedBackground();
    }

    public static class WechatChannelOption extends PayChannelOption {

        WechatChannelOption(boolean isDefault, View clickView, View labelView) {
            super(isDefault, clickView, labelView);
        }

        @Override
        int getSelectedBackground() {
            return R.drawable.iap_shape_pro_home_pay_chooser_wechat;
        }

        @Override
        String getChannelKey() {
            return "pay_channel_wechat";
        }
    }

    public static class AlipayChannelOption extends PayChannelOption {

        AlipayChannelOption(boolean isDefault, View clickView, View labelView) {
            super(isDefault, clickView, labelView);
        }

        @Override
        int getSelectedBackground() {
            return R.drawable.iap_shape_pro_home_pay_chooser_alipay;
        }

        @Override
        String getChannelKey() {
            return "pay_channel_alipay";
        }
    }
}
