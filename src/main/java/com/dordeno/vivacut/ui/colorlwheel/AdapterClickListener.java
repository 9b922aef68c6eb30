/*
 * Binds one row's position, view holder and item to a throttled click callback, which hands them
 * back with the clicked view to the adapter's dispatchItemClick.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class AdapterClickListener implements ClickThrottle.ThrottledClickListener {
    final private int position;

    final private ColorsAdapter adapter;
    final private ColorsAdapter.ViewHolder holder;
    final private ColorWheelItem item;

    public AdapterClickListener(ColorsAdapter adapter, int position, ColorsAdapter.ViewHolder holder, ColorWheelItem item) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(Object v) throws CloneNotSupportedException {
        // The throttle passes the view as Object, and it is cast to View here, so any other
        // argument type throws ClassCastException.
        adapter.dispatchItemClick(position, holder, item, (View) v);
    }
}
