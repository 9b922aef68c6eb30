/*
 * Adapts ClickThrottle's listener interface by casting each click object it gets to a View and
 * passing it to IntroduceItemView.onCloseClick.
 */
package com.dordeno.vivacut.app.introduce.page;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class IntroduceItemBindCallback implements ClickThrottle.ThrottledClickListener {
    private final IntroduceItemView itemView;
    public IntroduceItemBindCallback(IntroduceItemView itemView ){
        this.itemView = itemView;
    }
    @Override
    public void onClick(Object o) {
        itemView.onCloseClick((View) o);
    }
}
