package com.dordeno.mobile.supertimeline.plug;

/**
 * 对齐方式
 * Left,//左对齐
 * Right,//右对齐
 * Center,//居中
 */
public enum Alignment {
    /**
     * Declaration order fixes ordinal values, so keep it stable.
     */
    Left,
    Right,
    Center;
}
