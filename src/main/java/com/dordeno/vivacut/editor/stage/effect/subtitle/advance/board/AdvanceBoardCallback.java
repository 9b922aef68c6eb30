/*
 * Contract between the advanced subtitle boards and their host. Boards read the current text style
 * through the getters (fill, strokes, shadows, background, alignment, spacing) and push user edits
 * back through the setters. Stroke and shadow edits take an int index. Progress setters receive a
 * ProgressTypeInfo plus an isDrag flag; SpaceBoard passes false from plain progress changes and
 * true from range changes.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board;

import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.PreAdvSubtitleInfos;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.ProgressTypeInfo;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;

import jallarix.engine.clip.QEffectTextAdvStyle;

public interface AdvanceBoardCallback extends StageBoardCallback {

    void setPreAdvSubtitleInfo(PreAdvSubtitleInfos.PreAdvSubtitleInfo subtitleInfo);

    QEffectTextAdvStyle getCurAdv();

    void addStroke(int color);

    int getCurAlignment();

    void addShadow(int color);

    QEffectTextAdvStyle.TextBoardConfig getCurBackGround();

    void removeStroke(int index);

    QEffectTextAdvStyle.TextShadowItem[] getCurShadow();

    void resetStroke(int index);

    QEffectTextAdvStyle.TextStrokeItem[] getCurStrokes();

    void resetShadow(int index);

    QEffectTextAdvStyle.TextAdvanceFill getCurFillColor();

    void removeShadow(int index);

    void applyTextAlignment(int alignment);

    void setFillColor(ColorWheelItem color);

    /**
     * The three apply-color methods declare CloneNotSupportedException, so every caller must catch
     * or rethrow it.
     */
    void applyStrokeColor(ColorWheelItem color, int index) throws CloneNotSupportedException;

    void applyBackgroundColor(ColorWheelItem color) throws CloneNotSupportedException;

    void applyShadowColor(ColorWheelItem color, int index) throws CloneNotSupportedException;

    /**
     * SpaceBoard turns this value into seek bar progress through lineSpaceToProgress.
     */
    float getCurLineSpace();

    void resetStyle();

    //字间距
    void setWordSpace(ProgressTypeInfo typeInfo, boolean isDrag);

    /**
     * SpaceBoard multiplies this by 100 and truncates it for the word-space bar, so 0.25 shows as
     * 25.
     */
    float getCurWordSpace();

    // 行间距
    void setLineSpace(ProgressTypeInfo typeInfo, boolean isDrag);


    void setStrokeWidthProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setStrokeOpacityProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setBackgroundOpacityProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setShadowOpacityProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setShadowSizeProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setShadowSpreadProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setShadowDistanceProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setShadowAngleProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void hideBackground();

    /**
     * Reached from AdvanceBoardBase.onCancel when the board is cancelled.
     */
    void cancelEdit();
}
