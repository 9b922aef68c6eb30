/*
 * Plain data record describing a shared project: platform, app version, minimum engine version,
 * VVC IDs, duration, scene limit and editor limits.
 */
package com.dordeno.jallarix.sdk.fullexport;

import android.util.ArrayMap;

public class SharePrjInfo {

    public static final int SHARE_PRJ_LOGIC_VERSION = 2; // 用来标记逻辑是否发生变化，做兼容性使用

    public int platform = 1;
    public int versioncode;
    public String versionName;
    public int minEngineVersion = 327691; // 最小支持的引擎版本
    public String mVvcCreateId; // 工程VVC ID
    public String mVvcExportId; // 导出VVC ID
    public int mDuration;   // 工程时长
    /**
     * Each new instance records SHARE_PRJ_LOGIC_VERSION (2) unless a caller overwrites it.
     */
    public int version = SHARE_PRJ_LOGIC_VERSION; // 协议版本号
    public int mMaxScenes; // 景深最大层数
    /**
     * Has no initializer, so it stays null until assigned.
     */
    public ArrayMap<String, Integer> editorSpecs; // 编辑器能支持的一些指标：最大层数

}
