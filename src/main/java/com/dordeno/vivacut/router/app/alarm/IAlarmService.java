/*
 * ARouter provider contract for the push alarms of new users and of projects that were never
 * exported, plus the new-user flag and the cached path of an unexported project. AlarmProxy
 * forwards to all of these methods except setIsNewUser.
 */
package com.dordeno.vivacut.router.app.alarm;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAlarmService extends IProvider {
    // 设置新用户推送
    void setNewUserAlarm(Context context);

    // 设置工程未导出的推送
    void setProjectUnExportAlarm(Context context);

    void setProjectUnExportCancelAlarm(Context context);

    // 获取是否新用户
    boolean getIsNewUser();

    // 设置是否新用户
    void setIsNewUser(boolean isNewUser);

    // 新用户行为
    void setNewUserBehavior(Context context);

    // 用户有工程但没导出
    void setProjectNoExportBehavior(Context context);

    // 没有导出的工程缓存
    void setNoExportProjectUrl(String path);

    // 获取没有导出的缓存
    String getNoExportProjectUrl();
}
