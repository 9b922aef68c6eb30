package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board;

import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.PreAdvSubtitleInfos;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.ProgressTypeInfo;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;

import jallarix.engine.clip.QEffectTextAdvStyle;

/**
 * Link from the advanced subtitle boards to the editor that holds the current text style. Getters
 * report the current style and setters apply changes to it.
 */
public interface AdvanceBoardCallback extends StageBoardCallback {

    void setPreAdvSubtitleInfo(PreAdvSubtitleInfos.PreAdvSubtitleInfo subtitleInfo);

    QEffectTextAdvStyle getCurAdv();

    void setFontIndex(int index);

    int getCurAlignment();

    void setAlignmentIndex(int index);

    QEffectTextAdvStyle.TextBoardConfig getCurBackGround();

    void setBackgroundIndex(int pos);

    QEffectTextAdvStyle.TextShadowItem[] getCurShadow();

    void setShadowIndex(int index);

    QEffectTextAdvStyle.TextStrokeItem[] getCurStrokes();

    void setStrokeIndex(int index);

    QEffectTextAdvStyle.TextAdvanceFill getCurFillColor();

    void setFillIndex(int index);

    void setStyleIndex(int index);

    void setFillColor(ColorWheelItem color);

    void setFillColorAlpha(ColorWheelItem color, int progress) throws CloneNotSupportedException;

    void setStrokeColor(ColorWheelItem color) throws CloneNotSupportedException;

    void setStrokeColorAlpha(ColorWheelItem color, int progress) throws CloneNotSupportedException;

    /**
     * SpaceBoard turns this into progress with lineSpaceToProgress, so any value above 1.0 shows
     * as 100.
     */
    float getCurLineSpace();

    void resetStyle();

    //字间距
    void setWordSpace(ProgressTypeInfo typeInfo, boolean isDrag);

    /**
     * SpaceBoard shows this value times 100 as progress. Its setWordSpace and setLineSpace calls
     * pass isDrag true from range changes and false from single progress changes.
     */
    float getCurWordSpace();

    // 行间距
    void setLineSpace(ProgressTypeInfo typeInfo, boolean isDrag);


    void setShadowProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setStrokeProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setOpacityProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setBlurProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setRotationProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setOutlineProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setItalicProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void setSpacingProgress(ProgressTypeInfo typeInfo, boolean isDrag);

    void confirmEdit();

    /**
     * AdvanceBoardBase.onCancel forwards here.
     */
    void cancelEdit();
}
