/*
 * Ties a fixed share id to a click: each click calls onItemClick on the held
 * BottomAbroadShareAdapter with that id and the clicked view.
 */
package com.dordeno.vivacut.sns.share;

import android.view.View;

final class AdapterClickListener implements View.OnClickListener {
  private final BottomAbroadShareAdapter adapter;
  private final int shareId;

  public AdapterClickListener(BottomAbroadShareAdapter adapter, int shareId) {
    this.adapter = adapter;
    this.shareId = shareId;
  }

  @Override
  public void onClick(View v) {
    adapter.onItemClick(shareId, v);
  }
}
