/*
 * Re-exports the parent's storage and microphone permission arrays under the names this package
 * uses.
 */
package com.dordeno.vivacut.app.splash.permission;

public class PermissionGroups extends com.elnerex.component.permission.PermissionGroups {

    public static String[] storagePermissions2 = com.elnerex.component.permission.PermissionGroups.storagePermissions;
    public static String[] recordPermissions = com.elnerex.component.permission.PermissionGroups.microphonePermissions;
}
