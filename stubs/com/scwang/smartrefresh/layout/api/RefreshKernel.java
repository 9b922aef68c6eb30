// Stand-in for SmartRefreshLayout 1.1 `com.scwang.smartrefresh.layout.api.RefreshKernel` (not served by the
// registry): what a header may ask of the refresh layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    /** Whether the content slides down with the pull for this header (it does unless asked not to). */
    RefreshKernel requestDefaultTranslationContentFor(RefreshInternal internal, boolean translate);
}
