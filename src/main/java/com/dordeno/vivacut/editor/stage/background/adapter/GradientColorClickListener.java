/*
 * Handles a tap on a gradient color row. It passes the row's whole color array to the adapter's
 * SelectCallback, if one is set, and then moves the adapter's selection to the bound position so
 * that row is highlighted.
 */
package com.dordeno.vivacut.editor.stage.background.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class GradientColorClickListener implements View.OnClickListener {
    final int[] colors;
    final com.dordeno.vivacut.editor.stage.background.adapter.NewBackGroundSelectAdapter adapter;
    final RecyclerView.ViewHolder holder;
    final int position;

    @Override
    public final void onClick(View view) {
        NewBackGroundSelectAdapter.SelectCallback callback = adapter.getSelectCallback();
        if (callback != null) {
            callback.onColorSelected(this.colors);
        }

        adapter.selectItem(position);
    }

    GradientColorClickListener(int[] colors, NewBackGroundSelectAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        this.colors = colors;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
}
