package com.dordeno.vivacut.editor.api.model;

public class SplashRequestResult {
    public String id;
    public String title; //标题
    public String imgurl; //图片url
    /**
     * All times are kept as strings, and nothing here parses them.
     */
    public String publistime; //投放时间
    public String expiretime; //到期时间
    public String staytime; //停留时间
    public String eventcode; //事件码
    public String eventparameter; //事件参数
    public String lang;
}
