/*
 * Declares what the container does with a title bar above a page: it reads the bar's views and
 * title, sets colours, icons, texts, subtitle and hidden states, and gives the bar its page and
 * scroll offset.
 */
package com.elnerex.mobile.h5api.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.elnerex.mobile.h5api.api.H5Page;

/**
 * A title bar the container puts above a page.
 */
public interface H5TitleView {
    View getContentView();

    View getMenuView();

    CharSequence getTitle();

    void setTitle(String title);

    void setBackgroundColor(int color);

    void setBackgroundAlpha(int alpha);

    void setCustomContainer(LinearLayout container);

    void setOptionIcon(Bitmap bitmap);

    void setLeftButtonIcon(Bitmap bitmap);

    void setIconColor(int color);

    void setSubTitleColor(int color);

    void setH5Page(H5Page page);

    void setTitleColor(int color);

    void setScrollY(int scrollY);

    void setOptionText(String text);

    void setBackText(String text);

    void setSubTitle(String subTitle);

    void setBackButtonHidden(boolean hide);

    void setMenuButtonHidden(boolean hide);

    void setTitleHidden(boolean hide);

    void setHasNmpTop(boolean hasNmpTop);
}
