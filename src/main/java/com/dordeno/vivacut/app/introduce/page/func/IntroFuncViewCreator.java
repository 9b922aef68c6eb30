/*
 * Adapts the banner's item factory to the activity: each entity is cast to IntroFuncItem and
 * passed, with its position, to createItemView.
 */
package com.dordeno.vivacut.app.introduce.page.func;

import android.view.View;

import com.dordeno.vivacut.ui.banner.ItemViewFactory;

class IntroFuncViewCreator implements ItemViewFactory {

    private final IntroFuncActivity activity;

    public IntroFuncViewCreator(IntroFuncActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createItemView(int position, Object entity) {
        return activity.createItemView(position, (IntroFuncItem) entity);
    }
}
