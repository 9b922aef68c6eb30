/*
 * Plain data holder for one popup entry with no logic; only popdaytime starts non-null, as an
 * empty string, and displayState is set to 0 explicitly.
 */
package com.dordeno.vivacut.editor.api.model;

public class AppPopupInfoResult {
    public int orderno;
    public String title;
    public String desc;
    public String iconurl;
    public String videourl;
    public int type;
    public String expiretime;
    public int modelcode; //弹窗模块
    public String extend;
    public int dialogid; //弹窗模块的id
    public String eventcontent;//跳转事件内容
    public int eventtype;//跳转类型
    public int displayState = 0;
    public String popdaytime = "";//展示日期
}
