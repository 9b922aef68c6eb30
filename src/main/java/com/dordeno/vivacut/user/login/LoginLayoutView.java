/*
 * Common shape of the login panels: their inflated root and its visibility.
 */
package com.dordeno.vivacut.user.login;

import android.widget.RelativeLayout;

public interface LoginLayoutView {
    RelativeLayout getLayout();

    void setVisibility(int visibility);
}
