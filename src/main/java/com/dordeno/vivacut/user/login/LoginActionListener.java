/*
 * Callbacks from login panels: the close button, or a chosen numeric login type.
 */
package com.dordeno.vivacut.user.login;

public interface LoginActionListener {
    void onCloseClicked();

    void onLoginTypeSelected(int loginType);
}
