/*
 * Holds fixed arrays of Android runtime permission names, grouped by category and filled once in a
 * static initializer when the class loads. Below Android 6.0 (API 23) the groups are empty arrays,
 * since runtime permission requests only exist from that level, so a group there gives nothing to
 * ask for. The phone group also depends on the device's SDK level. The fields are protected,
 * static and not final, so subclasses and classes in this package can read them and can also
 * replace them.
 */
package com.elnerex.component.permission;

import android.Manifest;
import android.os.Build;

/**
 * Permission Group List
 */
public class PermissionGroups {
    protected static String[] calendarPermissions;
    protected static String[] callLogPermissions;
    protected static String[] cameraPermissions;
    protected static String[] contactsPermissions;
    protected static String[] locationPermissions;
    protected static String[] microphonePermissions;
    protected static String[] phonePermissions;
    protected static String[] sensorPermissions;
    protected static String[] smsPermissions;
    protected static String[] storagePermissions;

    static {
        // Checked against the device's running SDK level, not the app's target level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            calendarPermissions = new String[0];
            cameraPermissions = new String[0];
            contactsPermissions = new String[0];
            locationPermissions = new String[0];
            microphonePermissions = new String[0];
            phonePermissions = new String[0];
            sensorPermissions = new String[0];
            smsPermissions = new String[0];
            storagePermissions = new String[0];
        } else {

        calendarPermissions = new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };

        callLogPermissions = new String[]{
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.PROCESS_OUTGOING_CALLS
        };

        cameraPermissions = new String[]{Manifest.permission.CAMERA};

        contactsPermissions = new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS
        };

        locationPermissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        microphonePermissions = new String[]{Manifest.permission.RECORD_AUDIO};

        // READ_PHONE_NUMBERS and ANSWER_PHONE_CALLS were added in Android 8.0 (API 26). On older
        // devices the group holds only the other four entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            phonePermissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_PHONE_NUMBERS,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.ANSWER_PHONE_CALLS,
                    Manifest.permission.ADD_VOICEMAIL,
                    Manifest.permission.USE_SIP
            };
        } else {
            phonePermissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.ADD_VOICEMAIL,
                    Manifest.permission.USE_SIP
            };
        }

        sensorPermissions = new String[]{Manifest.permission.BODY_SENSORS};

        smsPermissions = new String[]{
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH,
                Manifest.permission.RECEIVE_MMS
        };

        storagePermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        }
    }
}
