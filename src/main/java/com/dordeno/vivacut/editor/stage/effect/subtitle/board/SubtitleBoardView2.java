/*
 * Host contract for the subtitle board presenter. It exposes the player and effect controllers,
 * the board container and the current style state, which the presenter reads whenever a panel or
 * overlay opens. It also receives every style edit and toolbar action the presenter forwards.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.app.Activity;
import android.view.View;

import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitlePresenter;

public interface SubtitleBoardView2 extends StageBoardCallback {
    PlayerService getPlayerController();

    SubtitlePresenter getEffectController();

    Activity getActivity();

    StageServices getMvpStageView();

    BoardService getBoardHost();

    String getFontPath();

    boolean hasFontFile(String path);

    void applyFont(String path);

    void applyFontFile(String path);

    int getTextColor();

    void onFontColorChanged(int color);

    int getStrokeColor();

    /**
     * isFirst is true when the pick applied the presenter's default stroke width of 15.
     */
    void onStrokeColorPicked(int color, boolean isFirst);

    int getStrokeWidth();

    void onStrokeWidthChanged(int width);

    void onStrokeSeekStart();

    void onStrokeSeek(int progress);

    int getOpacityProgress();

    /**
     * progress is at least 1, and done is true only for the overlay's final event.
     */
    void onOpacityChanged(int progress, int max, boolean done);

    boolean isShadowEnabled();

    void onShadowToggled(boolean enabled);

    void copyEffect();

    void deleteEffect();

    void maskEffect();

    void glitchEffect();

    void animatorEffect();

    void splitEffect();

    void prepareLayerOverlay();

    /**
     * Receives the toolbar code that was active when the user hid the board.
     */
    void onBoardHidden(int operation);

    void showTip(View anchor, String text);
}
