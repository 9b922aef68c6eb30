/*
 * Receives app-wide foreground and background switches, along with the activity that caused each
 * one.
 */
package com.dordeno.mobile.component.utils.lifecycle;

import android.app.Activity;

/**Activity前后台状态监听器*/

public interface ActivityStatusListener {

    void onStatusChanged(Activity activity, boolean isForeground);

}
