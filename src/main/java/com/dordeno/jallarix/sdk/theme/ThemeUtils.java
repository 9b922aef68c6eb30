package com.dordeno.jallarix.sdk.theme;

/**
 * Theme kinds a project can be made from (the project's prjThemeType).
 */
public class ThemeUtils {
    /** An ordinary project, made clip by clip. */
    public static final int THEME_TYPE_NONE = 0;
    /** A project made from an MV theme. */
    public static final int THEME_TYPE_MV = 1;
    /** A project made from a funny (joke) theme. */
    public static final int THEME_TYPE_FUNNY = 2;

    private ThemeUtils() {
    }

    public static boolean isFunnyTheme(int themeType) {
        return themeType == THEME_TYPE_FUNNY;
    }
}
