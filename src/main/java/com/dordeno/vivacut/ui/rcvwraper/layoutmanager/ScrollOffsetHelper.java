/*
 * Computes scrollbar offset, extent and range for a RecyclerView layout manager from the first and
 * last laid-out children it is given. All three return 0 when there are no children, no items or a
 * null child. With smooth scrollbars off they work in item counts; with them on they work in
 * pixels, estimating each item's size as the average decorated size of the laid-out items.
 */
package com.dordeno.vivacut.ui.rcvwraper.layoutmanager;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

class ScrollOffsetHelper {

  static int computeScrollOffset(RecyclerView.State state, OrientationHelper orientationHelper,
      View startChild, View endChild, RecyclerView.LayoutManager layoutManager,
      boolean smoothScrollbarEnabled, boolean reverseLayout) {
    if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null
        || endChild == null) {
      return 0;
    }
    final int minPosition = Math.min(layoutManager.getPosition(startChild),
        layoutManager.getPosition(endChild));
    final int maxPosition = Math.max(layoutManager.getPosition(startChild),
        layoutManager.getPosition(endChild));
    // In reverse layout the items before are those after the highest laid-out position, e.g. 10
    // items with max position 7 give 10 - 7 - 1 = 2.
    final int itemsBefore =
        reverseLayout ? Math.max(0, state.getItemCount() - maxPosition - 1) : Math.max(0,
            minPosition);
    if (!smoothScrollbarEnabled) {
      return itemsBefore;
    }
    final int laidOutArea = Math.abs(
        orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(
            startChild));
    final int itemRange =
        Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
    // Example: laid-out positions 4 to 6 spanning 300 px give 3 items and 100 px each; 4 items
    // before give 400, plus how far the start child sits above the start padding (padding 0, start
    // -20 adds 20), so the result is 420.
    final float avgSizePerRow = (float) laidOutArea / itemRange;
    return Math.round(itemsBefore * avgSizePerRow + (orientationHelper.getStartAfterPadding()
        - orientationHelper.getDecoratedStart(startChild)));
  }

  static int computeScrollExtent(RecyclerView.State state, OrientationHelper orientationHelper,
      View startChild, View endChild, RecyclerView.LayoutManager layoutManager,
      boolean smoothScrollbarEnabled) {
    if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null
        || endChild == null) {
      return 0;
    }
    if (!smoothScrollbarEnabled) {
      return Math.abs(
          layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
    }

    final int extend = orientationHelper.getDecoratedEnd(endChild) - orientationHelper
        .getDecoratedStart(startChild);
    // Capping at the total space keeps children that reach past the edges from making the extent
    // larger than the viewport.
    return Math.min(orientationHelper.getTotalSpace(), extend);
  }

  static int computeScrollRange(RecyclerView.State state, OrientationHelper orientationHelper,
      View startChild, View endChild, RecyclerView.LayoutManager layoutManager,
      boolean smoothScrollbarEnabled) {
    if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null
        || endChild == null) {
      return 0;
    }
    if (!smoothScrollbarEnabled) {
      return state.getItemCount();
    }

    int laidOutArea = orientationHelper.getDecoratedEnd(endChild) - orientationHelper
        .getDecoratedStart(startChild);
    int laidOutRange =
        Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
    // The range is the average item size times the item count, e.g. 300 px over 3 items with 10
    // items gives 1000.
    return (int) ((float) laidOutArea / laidOutRange * state.getItemCount());
  }
}
