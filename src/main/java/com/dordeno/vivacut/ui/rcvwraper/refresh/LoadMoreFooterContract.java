/*
 * Operations of a load-more footer: integer state, loading and no-more hints, its view, and a
 * progress style.
 */
package com.dordeno.vivacut.ui.rcvwraper.refresh;

import android.view.View;

public interface LoadMoreFooterContract {

    void setState(int state);

    void setLoadingHint(String hint);

    void setNoMoreHint(String hint);

    View getFooterView();

    void setProgressStyle(int progressStyle);
 }
