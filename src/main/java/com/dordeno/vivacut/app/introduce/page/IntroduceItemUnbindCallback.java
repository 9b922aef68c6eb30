/*
 * Adapts ClickThrottle's listener interface by casting each click object it gets to a View and
 * passing it to IntroduceItemView.onDownloadClick.
 */
package com.dordeno.vivacut.app.introduce.page;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class IntroduceItemUnbindCallback  implements ClickThrottle.ThrottledClickListener {
    private final IntroduceItemView itemView;
    public IntroduceItemUnbindCallback(IntroduceItemView itemView ){
        this.itemView = itemView;
    }
    @Override
    public void onClick(Object o) {
        itemView.onDownloadClick((View) o);
    }

}
