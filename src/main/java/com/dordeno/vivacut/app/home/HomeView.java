/*
 * Home screen view contract: it switches among five tabs, reports the current tab and host
 * activity, and opens a page by key.
 */
package com.dordeno.vivacut.app.home;

import android.app.Activity;

import com.dordeno.vivacut.app.controller.HomeMvpView;

public interface HomeView extends HomeMvpView {

    void showMainTab();

    void showCreateTab();

    void showTemplateTab();

    void showDiscoverTab();

    void showMineTab();

    int getCurrentTab();

    Activity getHostActivity();

    void openPage(String pageKey);
}
