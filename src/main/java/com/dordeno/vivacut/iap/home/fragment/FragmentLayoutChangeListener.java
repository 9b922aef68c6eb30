/*
 * Passes every layout change of the observed view, with its new and old bounds, to the fragment's
 * updatePurchaseShadowVisibility, together with the scroll view and background view captured at
 * construction.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.view.View;

import androidx.core.widget.NestedScrollView;

class FragmentLayoutChangeListener implements View.OnLayoutChangeListener {
    private final BaseProHomeFragment fragment;
    private final NestedScrollView scrollView;
    private final View backgroundView;

    public FragmentLayoutChangeListener(BaseProHomeFragment fragment, NestedScrollView scrollView, View backgroundView) {
        this.fragment = fragment;
        this.scrollView = scrollView;
        this.backgroundView = backgroundView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        fragment.updatePurchaseShadowVisibility(scrollView, backgroundView, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
