package com.dordeno.mobile.platform.viva_setting;

import com.google.gson.annotations.SerializedName;

/** The QA setting file's content: logging on/off and a test media source. */
public class VivaSettingModel {
    @SerializedName("loggerEnable")
    public boolean mLoggerEnable;
    public TestMediaSource mediaSource;
}
