/*
 * Holds no state, so the single shared INSTANCE can serve any view; each click goes to the static
 * BaseProHomeFragment.onAvatarClick.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.view.View;

class StaticClickListener implements View.OnClickListener {
    public static final StaticClickListener INSTANCE = new StaticClickListener();

    public StaticClickListener() {}

    @Override
    public void onClick(View v) {
        BaseProHomeFragment.onAvatarClick(v);
    }
}
