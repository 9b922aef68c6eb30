/*
 * Set on each share icon by BottomShareAdapter.bindItem; a tap calls the adapter's onItemClick
 * with the icon's share id and view.
 */
package com.dordeno.vivacut.sns.share;

import android.view.View;

final class ShareItemClickListener implements View.OnClickListener {
  private final BottomShareAdapter adapter;
  private final int shareId;

  public ShareItemClickListener(BottomShareAdapter adapter, int shareId) {
    this.adapter = adapter;
    this.shareId = shareId;
  }

  @Override
  public void onClick(View v) {
    adapter.onItemClick(shareId, v);
  }
}
