/*
 * ARouter provider contract for permission checks reported through PermissionCallback, direct
 * record and sdcard queries, and registering PermissionObserver listeners.
 */
package com.dordeno.vivacut.router.app.permission;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPermissionDialog extends IProvider {

    void checkRecordPermission(Activity act, PermissionCallback callback);

    void checkPermission(Activity act, PermissionCallback callback);

    void addObserver(PermissionObserver observer);

    boolean hasRecordPermission();

    boolean hasSdcardPermission();

}
