/*
 * Implements the alarm service by mapping its calls onto AlarmScheduler request codes and
 * AlarmPrefs keys: 4098 for the new-user alarm and 4099 for the unexported-project alarm. init and
 * the two behavior setters do nothing.
 */
package com.dordeno.vivacut.app.alarm;

import android.content.Context;

import com.dordeno.vivacut.router.app.alarm.IAlarmService;

public class IAlarmServiceImpl implements IAlarmService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void setNewUserBehavior(Context context) {
    }

    @Override
    public void setNewUserAlarm(Context context) {
        AlarmScheduler.from(context).schedule(4098);
    }

    @Override
    public void setProjectNoExportBehavior(Context context) {
    }

    @Override
    public void setProjectUnExportAlarm(Context context) {
        AlarmScheduler.from(context).schedule(4099);
    }

    @Override
    public void setProjectUnExportCancelAlarm(Context context) {
        // Cancels the same code 4099 that setProjectUnExportAlarm schedules.
        AlarmScheduler.from(context).cancel(4099);
    }

    @Override
    public boolean getIsNewUser() {
        // Defaults to true, so a user counts as new until setIsNewUser(false) is stored.
        return AlarmPrefs.getInstance().getBoolean("pref_new_user_timestep", true);
    }

    @Override
    public void setIsNewUser(boolean isNewUser) {
        AlarmPrefs.getInstance().setBoolean("pref_new_user_timestep", isNewUser);
    }

    @Override
    public void setNoExportProjectUrl(String url) {
        AlarmPrefs.getInstance().setString("pref_no_export_project_url", url);
    }

    @Override
    public String getNoExportProjectUrl() {
        // Returns an empty string rather than null when no URL was saved.
        return AlarmPrefs.getInstance().getString("pref_no_export_project_url","");
    }

}
