/*
 * Reads and edits the advanced text style (fill, strokes, shadows, background board, spacing,
 * alignment) of the subtitle effect currently being edited. Every edit follows one pattern. It
 * fetches the current effect model, changes the TextBubbleInfo of its ScaleRotateViewState in
 * place, and then calls updateEffectFull with the edit index, a prior model or null, the changed
 * state and an integer code. One-shot edits clone the model first and pass that clone as the prior
 * model. Slider edits share cachedDataModel and hasCachedModel: onProgressChanged snapshots the
 * model once per drag and applies each move with a null prior model, and a later call of the same
 * setter with isTracking true ends the drag and passes the snapshot. A SubtitleEventListener is
 * attached to the editor at construction and is detached only by release.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance;

import android.graphics.Rect;

import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.PreAdvSubtitleInfos;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.ProgressTypeInfo;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.style.AdvStyleConverter;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarType;
import com.dordeno.vivacut.editor.stage.effect.subtitle.stage.SubtitleEffectStage;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.model.editor.TextBubbleInfo;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.RectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.StyleLayoutUtils;

import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QEffectTextAdvStyle;
import jallarix.utils.QRect;

/**
 * 操作字幕接口
 *
 */
public final class SubtitleAdvancePresenter extends SubtitleEffectStage<SubtitleAdvanceView> {
    /**
     * Listener that forwards editor edit events to the view; it is added to the editor in the
     * constructor and removed in release.
     */
    private final EditEventListener iEvent;
    /**
     * Snapshot of the effect model taken at the first progress change of a slider drag. The
     * matching setter passes it as the prior model when called with isTracking true.
     */
    private EffectDataModel cachedDataModel;
    /**
     * True while a drag is under way and cachedDataModel holds its starting snapshot.
     * onProgressChanged sets it, and any slider setter called with isTracking true clears it, so
     * the next drag takes a new snapshot.
     */
    private boolean hasCachedModel;

    public SubtitleAdvancePresenter(int i, EffectEditor effectEditor, SubtitleAdvanceView iCollage) {
        super(i, effectEditor, iCollage);
        // The registration made here is undone only by release, so release must be called once
        // this object is no longer used.
        iEvent = new SubtitleEventListener(iCollage);
        effectEditor.addListener(iEvent);
    }

    public void release() {
        effectManager.removeListener(iEvent);
    }

    public QEffectTextAdvStyle getCurAdv() {
        // Walks model, then view state, then advanced style. A missing link at any step leaves the
        // result null instead of throwing.
        QEffectTextAdvStyle qEffectTextAdvStyle = null;
        EffectDataModel model = getCurrentEffectModel();
        if (model != null) {
            ScaleRotateViewState state = model.getScaleRotateViewState();
            if (state != null) {
                qEffectTextAdvStyle = state.getAdvStyle();
            }
        }
        return qEffectTextAdvStyle;
    }

    public QEffectTextAdvStyle.TextAdvanceFill getCurFillColor() {
        // Uses the same null chain as getCurAdv and returns the style's fontFill, or null if the
        // model, state or style is missing.
        QEffectTextAdvStyle.TextAdvanceFill textAdvanceFill = null;
        EffectDataModel model = getCurrentEffectModel();
        if (model != null) {
            ScaleRotateViewState state = model.getScaleRotateViewState();
            if (state != null) {
                QEffectTextAdvStyle qEffectTextAdvStyle = state.getAdvStyle();
                if (qEffectTextAdvStyle != null) {
                    textAdvanceFill = qEffectTextAdvStyle.fontFill;
                }
            }
        }
        return textAdvanceFill;
    }

    /**
     * Null means there is no advanced style. addStroke and applyStrokeColor treat null and an
     * empty array alike, as zero strokes.
     */
    public QEffectTextAdvStyle.TextStrokeItem[] getCurStrokes() {
        QEffectTextAdvStyle.TextStrokeItem[] textStrokeItemArr = null;
        EffectDataModel model = getCurrentEffectModel();
        if (model != null) {
            ScaleRotateViewState state = model.getScaleRotateViewState();
            if (state != null) {
                QEffectTextAdvStyle qEffectTextAdvStyle = state.getAdvStyle();
                if (qEffectTextAdvStyle != null) {
                    textStrokeItemArr = qEffectTextAdvStyle.strokes;
                }
            }
        }
        return textStrokeItemArr;
    }

    public QEffectTextAdvStyle.TextShadowItem[] getCurShadow() {
        // Shadow counterpart of getCurStrokes. addShadow and applyShadowColor count a null result
        // as zero shadows.
        QEffectTextAdvStyle.TextShadowItem[] textShadowItemArr = null;
        EffectDataModel model = getCurrentEffectModel();
        if (model != null) {
            ScaleRotateViewState state = model.getScaleRotateViewState();
            if (state != null) {
                QEffectTextAdvStyle qEffectTextAdvStyle = state.getAdvStyle();
                if (qEffectTextAdvStyle != null) {
                    textShadowItemArr = qEffectTextAdvStyle.shadows;
                }
            }
        }
        return textShadowItemArr;
    }

    public QEffectTextAdvStyle.TextBoardConfig getCurBackGround() {
        // The board config is read from the view state itself, not from the advanced style, so it
        // can be non-null even when getCurAdv returns null.
        QEffectTextAdvStyle.TextBoardConfig textBoardConfig = null;
        EffectDataModel model = getCurrentEffectModel();
        if (model != null) {
            ScaleRotateViewState state = model.getScaleRotateViewState();
            if (state != null) {
                textBoardConfig = state.getTextBoardConfig();
            }
        }
        return textBoardConfig;
    }

    /**
     * 获取行间距
     */
    public float getCurLineSpace() {
        // Returns 0 when the model, state, bubble info or default bubble is missing, so callers
        // cannot tell that case from a real line spacing of 0.
        float f = 0.0f;
        EffectDataModel model = getCurrentEffectModel();
        if (model != null) {
            ScaleRotateViewState state = model.getScaleRotateViewState();
            if (state != null) {
                TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
                if (textBubbleInfo != null) {
                    TextBubbleInfo.TextBubble dftTextBubble = textBubbleInfo.getDftTextBubble();
                    if (dftTextBubble != null) {
                        f = dftTextBubble.mLineSpace;
                    }
                }
            }
        }
        return f;
    }

    /**
     * 获取词间距
     */
    public float getCurWordSpace() {
        // Falls back to 0 in the same way as getCurLineSpace when any link in the chain is
        // missing.
        float f = 0.0f;
        EffectDataModel model = getCurrentEffectModel();
        if (model != null) {
            ScaleRotateViewState state = model.getScaleRotateViewState();
            if (state != null) {
                TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
                if (textBubbleInfo != null) {
                    TextBubbleInfo.TextBubble dftTextBubble = textBubbleInfo.getDftTextBubble();
                    if (dftTextBubble != null) {
                        f = dftTextBubble.mWordSpace;
                    }
                }
            }
        }
        return f;
    }

    /**
     * 获取当前对齐方式
     */
    public int getCurAlignment() {
        // Falls back to alignment 0 when the model, state or bubble info is missing.
        int i = 0;
        EffectDataModel model = getCurrentEffectModel();
        if (model != null) {
            ScaleRotateViewState state = model.getScaleRotateViewState();
            if (state != null) {
                TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
                if (textBubbleInfo != null) {
                    i = textBubbleInfo.getTextAlignment();
                }
            }
        }
        return i;
    }

    /**
     * 设置字体颜色或渐变
     */
    public void applyTextColor(ColorWheelItem colorStatus) {
        // A checked exception from cloneModel is rethrown unchecked through sneakyThrow. Every try
        // block in this class follows this pattern.
        try {
            // The clone is taken before any change, so the model as it was is passed as the prior
            // model to updateEffectFull. This step needs a current effect model to exist.
            EffectDataModel clone = getCurrentEffectModel().cloneModel();
            EffectDataModel curDataModel = getCurrentEffectModel();
            ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
            if (state != null) {
                // A non-null colors array selects a gradient and wins over the single color. The
                // gradient is built from colors, their positions and the fixed -90 and 1.2
                // arguments.
                if (colorStatus.colors != null) {
                    SubtitleEvents.instance.reportColorClick("gradient");
                    TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
                    textBubbleInfo.setTextGriantColor(colorStatus.colors, colorStatus.positions, -90.0f, 1.2f);
                } else if (colorStatus.color == 0) {
                    return;
                } else {
                    SubtitleEvents.instance.reportColorClick("solidcolor");
                    TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
                    textBubbleInfo.setTextColor(colorStatus.color);
                }
                // Reached only after a gradient or a nonzero solid color has been written into
                // state in place. The clone serves as the prior model.
                updateEffectFull(getCurEditEffectIndex(), clone, state, 0, 6, false, null, null, null);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Adds a stroke with the given color unless 10 strokes already exist. At the cap the call does
     * nothing, and a null array counts as 0.
     */
    public void addStroke(int color) {
        try {
            QEffectTextAdvStyle.TextStrokeItem[] curStrokes = getCurStrokes();
            // The count is checked before anything is cloned, so at the cap no work is done. For
            // example, 9 strokes lead to an add and 10 lead to nothing.
            if ((curStrokes != null ? curStrokes.length : 0) < 10) {
                EffectDataModel clone = getCurrentEffectModel().cloneModel();
                EffectDataModel curDataModel = getCurrentEffectModel();
                ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
                if (state != null) {
                    final TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
                    textBubbleInfo.setAdvTextStrokeColor(color, 10000);
                    // The clone holds the stroke list from before the add and is passed as the
                    // prior model, with code 11.
                    updateEffectFull(getCurEditEffectIndex(), clone, state, 0, 11, false, null, null, null);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Adds a shadow with the given color unless 10 shadows already exist. At the cap nothing happens, and
     * a null array counts as 0.
     */
    public void addShadow(int color) {
        try {
            QEffectTextAdvStyle.TextShadowItem[] curShadow = getCurShadow();
            // The shadow cap is checked against the same limit of 10 as strokes, before any clone
            // is made.
            if ((curShadow != null ? curShadow.length : 0) < 10) {
                EffectDataModel clone = getCurrentEffectModel().cloneModel();
                EffectDataModel curDataModel = getCurrentEffectModel();
                ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
                if (state != null) {
                    state.mTextBubbleInfo.setAdvTextShadowColor(color, 10000);
                    // The new shadow is pushed with code 12, the same code applyShadowColor picks
                    // when no shadows exist.
                    updateEffectFull(getCurEditEffectIndex(), clone, state, 0, 12, false, null, null, null);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Deletes the stroke at index from the bubble info and pushes the change with code 16, using a
     * pre-edit clone as the prior model.
     */
    public void removeStroke(int index) {
        try {
            EffectDataModel clone = getCurrentEffectModel().cloneModel();
            EffectDataModel curDataModel = getCurrentEffectModel();
            ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
            if (state != null) {
                state.mTextBubbleInfo.deleteAdvStroke(index);
                updateEffectFull(getCurEditEffectIndex(), clone, state, 0, 16, false, null, null, null);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Resets the stroke at index and pushes it with code 15, using a pre-edit clone as the prior
     * model.
     */
    public void resetStroke(int index) {
        try {
            EffectDataModel clone = getCurrentEffectModel().cloneModel();
            EffectDataModel curDataModel = getCurrentEffectModel();
            ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
            if (state != null) {
                state.mTextBubbleInfo.resetStroke(index);
                updateEffectFull(getCurEditEffectIndex(), clone, state, 0, 15, false, null, null, null);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sets the color of stroke index. The analytics index is index + 1, so it is 1-based.
     * CloneNotSupportedException is declared here instead of going through sneakyThrow.
     */
    public void applyStrokeColor(ColorWheelItem colorStatus, int index) throws CloneNotSupportedException {
        EffectDataModel clone = getCurrentEffectModel().cloneModel();
        EffectDataModel curDataModel = getCurrentEffectModel();
        ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
        if (state != null) {
            SubtitleEvents.instance.reportStrokeChange("color", index + 1);
            QEffectTextAdvStyle.TextStrokeItem[] curStrokes = getCurStrokes();
            // The code is chosen from the stroke count before this edit: 11 when there are none
            // (null or empty), 7 otherwise. For example, coloring stroke 0 on a style without
            // strokes sends 11.
            int i2 = (curStrokes == null || curStrokes.length == 0) ? 11 : 7;
            state.mTextBubbleInfo.setAdvTextStrokeColor(colorStatus.color, index);
            updateEffectFull(getCurEditEffectIndex(), clone, state, 0, i2, false, null, null, null);
        }
    }

    public void onProgressChanged(ProgressTypeInfo progressInfo) {
        try {
            // The first change of a drag keeps a copy of the model for undo
            if (!hasCachedModel) {
                hasCachedModel = true;
                cachedDataModel = getCurrentEffectModel().cloneModel();
            }
            // Routes the slider type to its setter with isTracking false, so each move is applied
            // with a null prior model and no analytics. An unrecognized type only leaves the
            // snapshot in place.
            if (progressInfo.getType() == SeekBarType.STROKE_OPACITY) {
                setStrokeOpacity(progressInfo.getProgress(), progressInfo.getPosition(), false);
                return;
            } else if (progressInfo.getType() == SeekBarType.STROKE_WIDTH) {
                setStrokeWidth(progressInfo.getProgress(), progressInfo.getPosition(), false);
                return;
            } else if (progressInfo.getType() == SeekBarType.SHADOW_OPACITY) {
                setShadowOpacity(progressInfo.getProgress(), progressInfo.getPosition(), false);
                return;
            } else if (progressInfo.getType() == SeekBarType.SHADOW_SIZE) {
                setShadowSize(progressInfo.getProgress(), progressInfo.getPosition(), false);
                return;
            } else if (progressInfo.getType() == SeekBarType.SHADOW_SPREAD) {
                setShadowSpread(progressInfo.getProgress(), progressInfo.getPosition(), false);
                return;
            } else if (progressInfo.getType() == SeekBarType.SHADOW_ANGLE) {
                setShadowAngle(progressInfo.getProgress(), progressInfo.getPosition(), false);
                return;
            } else if (progressInfo.getType() == SeekBarType.SHADOW_DISTANCE) {
                setShadowDistance(progressInfo.getProgress(), progressInfo.getPosition(), false);
                return;
            } else if (progressInfo.getType() == SeekBarType.BACKGROUND_OPACITY) {
                setBackgroundOpacity(progressInfo.getProgress(), progressInfo.getPosition(), false);
                return;
            } else if (progressInfo.getType() == SeekBarType.WORD_SPACE) {
                updateWordSpace(progressInfo, false);
                return;
            } else if (progressInfo.getType() == SeekBarType.LINE_SPACE) {
                updateLineSpace(progressInfo, false);
                return;
            } else {
                return;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void setStrokeOpacity(int progress, int position, boolean isTracking) {
        EffectDataModel effectDataModel = null;
        // isTracking true marks the commit of a drag. The setter reports analytics with a 1-based
        // index, clears hasCachedModel and passes the drag snapshot as the prior model. With
        // false, the prior model stays null.
        if (isTracking) {
            SubtitleEvents.instance.reportStrokeChange("opacity", position + 1);
            hasCachedModel = false;
            effectDataModel = cachedDataModel;
        }
        EffectDataModel curDataModel = getCurrentEffectModel();
        ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
        if (state != null) {
            final TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
            // Progress maps linearly to opacity: 50 gives 0.5 and 100 gives 1.0.
            final float opacity = progress / 100.0f;
            textBubbleInfo.setAdvTextStrokeOpacity(opacity, position);
            updateEffectFull(getCurEditEffectIndex(), effectDataModel, state, 0, 7, false, null, null, null);
        }
    }

    public void setStrokeWidth(int progress, int position, boolean isTracking) {
        EffectDataModel effectDataModel = null;
        // Handles the drag commit the same way as setStrokeOpacity, reported as "thickness".
        if (isTracking) {
            SubtitleEvents.instance.reportStrokeChange("thickness", position + 1);
            hasCachedModel = false;
            effectDataModel = cachedDataModel;
        }
        EffectDataModel curDataModel = getCurrentEffectModel();
        ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
        if (state != null) {
            final TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
            // Width is half the progress fraction: 100 gives 0.5 and 40 gives 0.2.
            final float size = (0.5f * progress) / 100.0f;
            textBubbleInfo.setAdvTextStrokeWidth(size, position);
            // Stroke width uses code 8, while stroke opacity uses 7.
            updateEffectFull(getCurEditEffectIndex(), effectDataModel, state, 0, 8, false, null, null, null);
        }
    }

    /**
     * Shadow counterpart of resetStroke, pushed with code 21 and a pre-edit clone.
     */
    public void resetShadow(int index) {
        try {
            EffectDataModel clone = getCurrentEffectModel().cloneModel();
            EffectDataModel curDataModel = getCurrentEffectModel();
            ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
            if (state != null) {
                state.mTextBubbleInfo.resetShadow(index);
                updateEffectFull(getCurEditEffectIndex(), clone, state, 0, 21, false, null, null, null);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void updateLineSpace(ProgressTypeInfo progressInfo, boolean isTracking) {
        EffectDataModel effectDataModel = null;
        // Handles the drag commit as in the stroke setters, except that the analytics event
        // carries no index.
        if (isTracking) {
            SubtitleEvents.instance.reportSpaceChange("line");
            hasCachedModel = false;
            effectDataModel = cachedDataModel;
        }
        EffectDataModel curDataModel = getCurrentEffectModel();
        ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
        if (state != null) {
            // The style scale is read before the spacing changes, so the same scale can be applied
            // again to the new layout.
            float scale = StyleLayoutUtils.getStyleScale(state, state.mStylePath, getSurfaceSize());
            final TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
            float lineSpaceProgress = progressInfo.getProgress();
            // Negative progress shrinks the spacing from 0.1 toward 0.004 at -20; for example, -10
            // gives 0.1 - 0.5*0.096 = 0.052. Zero and positive progress grow it from 0.1 to 1.0 at
            // 100; for example, 50 gives 0.55. Both branches meet at 0.1 when progress is 0.
            textBubbleInfo.setTextLineSpace((lineSpaceProgress < 0 ? 0.1f - ((progressInfo.getProgress() / -20.0f) * 0.096f) : 0.1f + ((progressInfo.getProgress() / 100.0f) * 0.9f)));
            VeMSize surfaceSize = getSurfaceSize();
            // Applies the scale captured earlier to the new layout. This must happen before
            // updateTextRect, which reads the resulting position.
            StyleLayoutUtils.applyStyleScale(state, state.mStylePath, surfaceSize, scale);
            // Recomputes the engine text box from the position as it stands after applyStyleScale.
            updateTextRect(state, scale);
            EffectDataModel curDataModel2 = getCurrentEffectModel();
            if (curDataModel2 != null) {
                VeRange range = curDataModel2.getRange();
                if (range != null) {
                    SubtitleAdvanceView mvpView = getView();
                    PlayerService playerService = mvpView.getPlayerService();
                    // The view's scale/rotate state is updated only when the player time lies
                    // inside the effect's range; otherwise only the effect update below runs.
                    if (range.contains(playerService.getPlayerCurrentTime())) {
                        getView().setScaleRotateState(state);
                    }
                }
            }
            // Line spacing and word spacing share code 14.
            updateEffectFull(getCurEditEffectIndex(), effectDataModel, state, 0, 14, false, null, null, null);
        }
    }

    /**
     * 设置词间距
     */
    public void updateWordSpace(ProgressTypeInfo progressInfo, boolean isTracking) {
        EffectDataModel effectDataModel = null;
        if (isTracking) {
            // Handles the drag commit like updateLineSpace, with the analytics event tagged
            // "word".
            SubtitleEvents.instance.reportSpaceChange("word");
            hasCachedModel = false;
            effectDataModel = cachedDataModel;
        }
        EffectDataModel curDataModel = getCurrentEffectModel();
        ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
        if (state != null) {
            // Follows the same scale-preserving sequence as updateLineSpace: read the scale, set
            // the spacing, apply the scale again, then update the text rect.
            float scale = StyleLayoutUtils.getStyleScale(state, state.mStylePath, getSurfaceSize());
            final TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
            // Progress is multiplied by 10: 25 gives 250 and 100 gives 1000.
            final float wordSpace = progressInfo.getProgress() / 100.0f * 1.0f * 1000;
            textBubbleInfo.setTextWordSpace(wordSpace);
            VeMSize surfaceSize = getSurfaceSize();
            StyleLayoutUtils.applyStyleScale(state, state.mStylePath, surfaceSize, scale);
            updateTextRect(state, scale);
            EffectDataModel curDataModel2 = getCurrentEffectModel();
            if (curDataModel2 != null) {
                VeRange range = curDataModel2.getRange();
                if (range != null) {
                    SubtitleAdvanceView mvpView = getView();
                    PlayerService playerService = mvpView.getPlayerService();
                    if (range.contains(playerService.getPlayerCurrentTime())) {
                        getView().setScaleRotateState(state);
                    }
                }
            }
            updateEffectFull(getCurEditEffectIndex(), effectDataModel, state, 0, 14, false, null, null, null);
        }
    }

    /**
     * Sets property 4208 of the current effect to the text box relative to the surface size. The
     * position's width and height are first divided by the style scale; for example, width 300 at
     * scale 1.5 becomes 200. Nothing is set without an effect or position info, or when
     * toRelativeRect returns null.
     */
    private void updateTextRect(ScaleRotateViewState scaleRotateViewState, float f) {
        QEffect curEffect = getCurrentEffect();
        if (curEffect != null && scaleRotateViewState != null && scaleRotateViewState.mPosInfo != null) {
            StylePositionModel stylePositionModel = scaleRotateViewState.mPosInfo;
            Rect rect = StyleLayoutUtils.toRelativeRect(StyleLayoutUtils.createRect(stylePositionModel, stylePositionModel.getmWidth() / f, stylePositionModel.getmHeight() / f), getSurfaceSize().width, getSurfaceSize().height);
            if (rect != null) {
                curEffect.setProperty(4208, new QRect(rect.left, rect.top, rect.right, rect.bottom));
            }
        }
    }

    /**
     * Sets the color of shadow index. The analytics index is index + 1, and the exception is declared
     * rather than passed through sneakyThrow.
     */
    public void applyShadowColor(ColorWheelItem colorStatus, int index) throws CloneNotSupportedException {
        EffectDataModel clone = getCurrentEffectModel().cloneModel();
        EffectDataModel curDataModel = getCurrentEffectModel();
        ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
        if (state != null) {
            QEffectTextAdvStyle.TextShadowItem[] curShadow = getCurShadow();
            // The code is picked from the shadow count before this edit: 12 when none exist (null
            // or empty), 23 otherwise.
            int i2 = (curShadow == null || curShadow.length == 0) ? 12 : 23;
            state.mTextBubbleInfo.setAdvTextShadowColor(colorStatus.color, index);
            SubtitleEvents.instance.reportShadowChange("color", index + 1);
            updateEffectFull(getCurEditEffectIndex(), clone, state, 0, i2, false, null, null, null);
        }
    }

    public void setShadowOpacity(int progress, int position, boolean isTracking) {
        EffectDataModel effectDataModel = null;
        if (isTracking) {
            SubtitleEvents.instance.reportShadowChange("opacity", position + 1);
            hasCachedModel = false;
            effectDataModel = cachedDataModel;
        }
        EffectDataModel curDataModel = getCurrentEffectModel();
        ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
        if (state != null) {
            final TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
            // Progress maps linearly to shadow opacity: 30 gives 0.3.
            final float opacity = progress / 100.0f;
            textBubbleInfo.setAdvTextShadowOpacity(opacity, position);
            // All shadow slider setters (opacity, size, spread, distance, angle) share code 9.
            updateEffectFull(getCurEditEffectIndex(), effectDataModel, state, 0, 9, false, null, null, null);
        }
    }

    /**
     * 设置阴影阴影强度
     */
    public void setShadowSize(int progress, int position, boolean isTracking) {
        EffectDataModel effectDataModel = null;
        if (isTracking) {
            SubtitleEvents.instance.reportShadowChange("blur", position + 1);
            hasCachedModel = false;
            effectDataModel = cachedDataModel;
        }
        EffectDataModel curDataModel = getCurrentEffectModel();
        ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
        if (state != null) {
            final TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
            // Size is half the progress fraction: 100 gives 0.5 and 20 gives 0.1.
            final float shadowSize = (0.5f * progress) / 100.0f;
            textBubbleInfo.setAdvTextShadowSize(shadowSize, position);
            updateEffectFull(getCurEditEffectIndex(), effectDataModel, state, 0, 9, false, null, null, null);
        }
    }

    /**
     * 设置阴影扩散效果
     */
    public void setShadowSpread(int progress, int position, boolean isTracking) {
        EffectDataModel effectDataModel = null;
        if (isTracking) {
            SubtitleEvents.instance.reportShadowChange("spread", position + 1);
            hasCachedModel = false;
            effectDataModel = cachedDataModel;
        }
        EffectDataModel curDataModel = getCurrentEffectModel();
        ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
        if (state != null) {
            final TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
            // Spread is the full progress fraction: 100 gives 1.0 and 25 gives 0.25.
            final float shadowSpread = (1.0f * progress) / 100.0f;
            textBubbleInfo.setAdvTextShadowSpread(shadowSpread, position);
            updateEffectFull(getCurEditEffectIndex(), effectDataModel, state, 0, 9, false, null, null, null);
        }
    }

    /**
     * 设置阴影距离
     */
    public void setShadowDistance(int progress, int position, boolean isTracking) {
        EffectDataModel effectDataModel = null;
        if (isTracking) {
            SubtitleEvents.instance.reportShadowChange("distance", position + 1);
            hasCachedModel = false;
            effectDataModel = cachedDataModel;
        }
        EffectDataModel curDataModel = getCurrentEffectModel();
        ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
        if (state != null) {
            final TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
            // Distance is half the progress fraction, as for size: 60 gives 0.3.
            final float shadowDistance = (0.5f * progress) / 100.0f;
            textBubbleInfo.setAdvTextShadowDistance(shadowDistance, position);
            updateEffectFull(getCurEditEffectIndex(), effectDataModel, state, 0, 9, false, null, null, null);
        }
    }

    public void setShadowAngle(int progress, int position, boolean isTracking) {
        EffectDataModel effectDataModel = null;
        if (isTracking) {
            SubtitleEvents.instance.reportShadowChange("angle", position + 1);
            hasCachedModel = false;
            effectDataModel = cachedDataModel;
        }
        EffectDataModel curDataModel = getCurrentEffectModel();
        ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
        if (state != null) {
            // Progress is passed through unscaled as the angle value.
            state.mTextBubbleInfo.setAdvTextShadowAngle(progress, position);
            updateEffectFull(getCurEditEffectIndex(), effectDataModel, state, 0, 9, false, null, null, null);
        }
    }

    /**
     * Deletes the shadow at index and pushes the change with code 22, using a pre-edit clone.
     */
    public void removeShadow(int index) {
        try {
            EffectDataModel clone = getCurrentEffectModel().cloneModel();
            EffectDataModel curDataModel = getCurrentEffectModel();
            ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
            if (state != null) {
                state.mTextBubbleInfo.deleteAdvShadow(index);
                updateEffectFull(getCurEditEffectIndex(), clone, state, 0, 22, false, null, null, null);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Like applyStrokeColor, this declares CloneNotSupportedException instead of rethrowing it
     * through sneakyThrow.
     */
    public void applyBackgroundColor(ColorWheelItem colorStatus) throws CloneNotSupportedException {
        EffectDataModel clone = getCurrentEffectModel().cloneModel();
        EffectDataModel curDataModel = getCurrentEffectModel();
        ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
        if (state != null) {
            // Passes the picked color together with a fixed second argument of 0.2 on every
            // background color change.
            state.mTextBubbleInfo.setAdvTextBackGround(colorStatus.color, 0.2f);
            SubtitleEvents.instance.reportBackgroundChange("color");
            updateEffectFull(getCurEditEffectIndex(), clone, state, 0, 13, false, null, null, null);
        }
    }

    public void hideBackground() {
        try {
            EffectDataModel clone = getCurrentEffectModel().cloneModel();
            EffectDataModel curDataModel = getCurrentEffectModel();
            ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
            if (state != null) {
                TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
                // Without bubble info or a board config nothing is hidden, but the update with
                // code 13 is still issued.
                if (!(textBubbleInfo == null || textBubbleInfo.textBoardConfig == null)) {
                    textBubbleInfo.textBoardConfig.showBoard = false;
                }
                updateEffectFull(getCurEditEffectIndex(), clone, state, 0, 13, false, null, null, null);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void setBackgroundOpacity(int progress, int position, boolean isTracking) {
        EffectDataModel effectDataModel = null;
        // Handles the drag commit as in the other slider setters. The analytics event carries no
        // index, and position is not used in this method.
        if (isTracking) {
            SubtitleEvents.instance.reportBackgroundChange("opacity");
            hasCachedModel = false;
            effectDataModel = cachedDataModel;
        }
        EffectDataModel curDataModel = getCurrentEffectModel();
        ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
        if (state != null) {
            TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
            if (!(textBubbleInfo == null || textBubbleInfo.textBoardConfig == null)) {
                QEffectTextAdvStyle.TextBoardConfig textBoardConfig = textBubbleInfo.textBoardConfig;
                if (!(textBoardConfig == null || textBoardConfig.boardFill == null)) {
                    // Opacity is set only when the board config and its fill exist, while the
                    // update below runs either way. For example, progress 40 gives 0.4.
                    final float opacity = (float) progress / 100.0f;
                    QEffectTextAdvStyle.TextAdvanceFill textAdvanceFill = textBoardConfig.boardFill;
                    textAdvanceFill.opacity = opacity;
                }
            }
            updateEffectFull(getCurEditEffectIndex(), effectDataModel, state, 0, 13, false, null, null, null);
        }
    }

    public void setTextAlignment(int alignment) {
        try {
            EffectDataModel clone = getCurrentEffectModel().cloneModel();
            EffectDataModel curDataModel = getCurrentEffectModel();
            ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
            if (state != null) {
                TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
                if (textBubbleInfo != null) {
                    // Alignment is stored only if bubble info exists, while code 17 is sent either
                    // way.
                    textBubbleInfo.setTextAlignment(alignment);
                }
                updateEffectFull(getCurEditEffectIndex(), clone, state, 0, 17, false, null, null, null);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void setPreAdvSubtitleInfo(PreAdvSubtitleInfos.PreAdvSubtitleInfo preAdvSubtitleInfo) {
        try {
            EffectDataModel clone = getCurrentEffectModel().cloneModel();
            EffectDataModel curDataModel = getCurrentEffectModel();
            ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
            if (state != null) {
                TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
                if (textBubbleInfo != null) {
                    // Replaces the whole advanced style with one converted from the preset instead
                    // of merging it into the current one.
                    textBubbleInfo.advStyle = AdvStyleConverter.instance.toAdvStyle(preAdvSubtitleInfo);
                }
                updateEffectFull(getCurEditEffectIndex(), clone, state, 0, 20, false, null, null, null);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 重置样式
     */
    public void resetAdvStyle() {
        try {
            EffectDataModel clone = getCurrentEffectModel().cloneModel();
            EffectDataModel curDataModel = getCurrentEffectModel();
            ScaleRotateViewState state = curDataModel.getScaleRotateViewState();
            if (state != null) {
                TextBubbleInfo textBubbleInfo = state.mTextBubbleInfo;
                if (textBubbleInfo != null) {
                    // Puts in a default advanced style and sends code 20, the same code as the
                    // preset path.
                    textBubbleInfo.advStyle = EffectPropertyUtils.createDefaultAdvStyle();
                }
                updateEffectFull(getCurEditEffectIndex(), clone, state, 0, 20, false, null, null, null);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception (e.g. from cloning) without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so nothing is checked and the original throwable
        // propagates unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
