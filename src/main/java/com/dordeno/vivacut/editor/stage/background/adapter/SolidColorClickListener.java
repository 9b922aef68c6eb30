/*
 * Handles a tap on a solid color row. It wraps the single color in a one-element array for
 * onColorSelected, the same array form gradient rows send, and then moves the adapter's selection
 * to the bound position.
 */
package com.dordeno.vivacut.editor.stage.background.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

final class SolidColorClickListener implements View.OnClickListener {
  final int color;
  final NewBackGroundSelectAdapter adapter;
  final RecyclerView.ViewHolder holder;
  final int position;

  @Override
  public final void onClick(View view) {
    NewBackGroundSelectAdapter.SelectCallback callback = adapter.getSelectCallback();
    if (callback != null) {
      callback.onColorSelected(new int[]{this.color});
    }

    adapter.selectItem(position);
  }

  SolidColorClickListener(int color, NewBackGroundSelectAdapter adapter, RecyclerView.ViewHolder holder, int position) {
    this.color = color;
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
  }
}
