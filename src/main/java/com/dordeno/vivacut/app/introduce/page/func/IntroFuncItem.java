/*
 * Holds the two drawable resource ids, title and icon, for one intro page.
 */
package com.dordeno.vivacut.app.introduce.page.func;

import androidx.annotation.DrawableRes;

/**
 * 功能介绍-数据类
 */
public class IntroFuncItem {
    @DrawableRes
    int title;
    @DrawableRes
    int icon;

}
