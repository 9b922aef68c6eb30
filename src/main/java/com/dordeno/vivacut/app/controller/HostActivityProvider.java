package com.dordeno.vivacut.app.controller;

import android.app.Activity;

/**
 * A view that lives in an activity and hands it to its controllers.
 */
public interface HostActivityProvider {

    Activity getHostActivity();
}
