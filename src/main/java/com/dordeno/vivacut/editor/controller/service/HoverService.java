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

    /**
     * Shows the pro flag (the VIP status tip) for an unpaid user.
     */
    void showProFlag();

    /**
     * Sets or clears a pro flag of the current project (as showHoverMessage).
     */
    void setProFlag(boolean value, String flag);

    /**
     * Removes the pro flag and hands vipState to setHoverInteractive, which checks the project's
     * pro flags again.
     */
    void hideProFlag(boolean vipState);

    /**
     * The key frame tips: show puts up the long-click move tip (until it is clicked away), hide
     * takes it down, remove takes down every key frame tip.
     */
    void showKeyFrameBoard();

    void hideKeyFrameBoard();

    void removeKeyFrameBoard();

    /**
     * Takes down the ratio and transition tips.
     */
    void hideHoverView();

    /**
     * Takes down the tips of the effect stages (glitch, mask, key frame move).
     */
    void clear();

}
