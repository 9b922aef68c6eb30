// Stand-in for SmartRefreshLayout 1.1 `com.scwang.smartrefresh.layout.api.RefreshHeader` (not served by the
// registry): a pull-down header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
