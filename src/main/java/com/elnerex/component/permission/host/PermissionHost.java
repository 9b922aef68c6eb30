package com.elnerex.component.permission.host;

import android.content.Context;
import android.content.Intent;

/**
 * Permission params can be Activity or Fragment
 */
public interface PermissionHost {
    /**
     * start activity in current context
     *
     * @param intent intent
     */
    public void startActivity(Intent intent);

    /**
     * get current context
     *
     * @return Context
     */
    public Context getContext();
}
