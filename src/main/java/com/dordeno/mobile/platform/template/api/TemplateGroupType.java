/*
 * Lists the template group kinds; each constant carries the string key that the repository passes
 * to the stores and to TemplateCache for timestamps and cache keys, and getValue returns it
 * unchanged.
 */
package com.dordeno.mobile.platform.template.api;

public enum  TemplateGroupType {
    THEME("vivacut_template_theme"), //模板
    EFFECT_FILTER("vivacut_effectfilter"),  //效果滤镜
    BACKGROUND("vivacut_background"), //背景
    FILTER("vivacut-filter"),//滤镜
    STICKER("vivacut-sticker"), //贴纸
    TRANSITION("vivacut_transition"),//转场
    SUBTITLE("vivacut_text"), //字幕
    FX("vivacut_fx"), //特效
    FONT("vivacut_Font"), //字体
    LOCAL_COLLAGE("vivacut_local_collage"), //本地拼图
    PLUGIN("vivacut_plugin"), //插件
    BUBBLE("VMix_Text"),  //气泡
    ANIMATION("VMix_Text Animation");//气泡动画

    private String value;

    TemplateGroupType(String key) {
        this.value = key;
    }

    public String getValue() {
        return value;
    }
}
