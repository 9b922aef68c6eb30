/*
 * Callbacks the subtitle presenter uses to push engine results back to the screen, on top of
 * EffectStageHost. SubtitlePresenter's edit observer reaches every method except
 * setAnimationDuration, either directly or through applyPropertyChange. setAnimationDuration is
 * called from changeAnimation with both values already in seconds.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

public interface SubtitleStageView extends EffectStageHost {

    void onEffectEdited(EffectDataModel effectDataModel);

    void updateEffectData(EffectDataModel effectDataModel);

    void onEffectAdded(EffectDataModel effectDataModel, boolean isFromDup);

    void refreshEffectState();

    void setSubtitleFontFocus(String fontPath);

    void onFontUndone(String fontPath);

    void setSubtitleColor(int color);

    void setStrokeColor(int color);

    void setStrokeWidth(int width);

    void setSubtitleShadowSwitchState(boolean enable);

    void onTextEdited();

    void onAnimationChanged(EffectDataModel effectDataModel);

    void onStyleChanged();

    void setAnimationProgress(boolean isAnimationIn, int progress, boolean isUndoing);

    void setAnimationDuration(float totalDuration, float animationDuration);
}
