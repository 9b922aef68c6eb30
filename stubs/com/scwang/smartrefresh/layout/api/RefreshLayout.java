// Stand-in for SmartRefreshLayout 1.1 `com.scwang.smartrefresh.layout.api.RefreshLayout` (not served by the
// registry): the refresh layout as its header sees it.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();
}
