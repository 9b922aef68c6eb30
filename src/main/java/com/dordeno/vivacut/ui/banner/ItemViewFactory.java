/*
 * Builds the view for one pager page from its position and item.
 */
package com.dordeno.vivacut.ui.banner;

import android.view.View;

/**
 * 对多个视图进行抽象
 *
 */
public interface ItemViewFactory<T> {
    View createItemView(int pos, T data);
}
