/*
 * Concrete payment selector that uses the base WeChat and Alipay options with the
 * iap_pro_view_home_pay_chooser layout.
 */
package com.dordeno.vivacut.iap.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dordeno.vivacut.iap.R;

public class DomesticPayChannelChooserView extends DomesticPayChannelChooser {

    public DomesticPayChannelChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.iap_pro_view_home_pay_chooser;
    }
}
