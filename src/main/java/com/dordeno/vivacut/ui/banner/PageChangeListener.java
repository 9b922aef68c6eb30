package com.dordeno.vivacut.ui.banner;

/**
 * 页签监听
 */
public interface PageChangeListener {

    /**
     * 滑动状态改变
     *
     * @param state scroll state
     */
    void onScrollStateChanged(int state);

    /**
     * 页签滑动
     *
     * @param realCurrentPosition current page position
     * @param offset              the page offset
     */
    void onPageScrolled(int realCurrentPosition, int offset);

    /**
     * 页签被选择
     *
     * @param realCurrentPosition index of the page selected
     */
    void onPageSelected(int realCurrentPosition);
}
