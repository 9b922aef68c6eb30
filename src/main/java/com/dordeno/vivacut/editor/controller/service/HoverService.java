package com.dordeno.vivacut.editor.controller.service;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dordeno.vivacut.editor.controller.base.ControllerService;

public interface HoverService extends ControllerService {


    void enableHover();

    void disableHover();

    void showHover();

    void hideHover();

    void addFragment(Fragment fragment);

    void onHoverClick();

    /**
     * Takes an isTouch flag, unlike scrollHover, which has none.
     */
    void moveHover(float scrollX, float scrollY, boolean isTouch);

    void setHoverOffset(int offsetX, int offsetY);

    /**
     * Overlaps enableHover and disableHover, which take no flag.
     */
    void setHoverEnabled(boolean isEnable);

    void scrollHover(float scrollX, float scrollY);

    void attachHoverView(View view, int position);

    void setHoverMode(int mode);

    void setHoverVisible(boolean isShow);

    void setHoverInteractive(boolean isTouch);

    /**
     * Paired with unlockHover; each lock should be matched by an unlock.
     */
    void lockHover();

    void unlockHover();

    void refreshHover();

    /**
     * Paired with stopHoverAnimation.
     */
    void startHoverAnimation();

    void stopHoverAnimation();

    void clearHoverSelection();

    void dismissHover();

    void resetHover();

    void setHoverType(int type);

    void showHoverTips();

    void hideHoverTips();

    void showHoverMessage(boolean isSelect, String content);

}
