/*
 * Turns editor edit events into refresh calls on SubtitleAdvanceView. Only StateEffect operations
 * are handled, and their mode decides which view callbacks run. Modes 8, 9 and 14 refresh only
 * when the operation type is not normal. Mode 20 always refreshes strokes, shadows and style, and
 * for non-normal operations it first turns the effect's advanced style back into preset info for
 * the view. Any other mode is ignored.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance;

import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.PreAdvSubtitleInfos;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.StateEffect;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.style.AdvStyleConverter;

import jallarix.engine.clip.QEffectTextAdvStyle;

final class SubtitleEventListener implements EditEventListener {
    /**
     * The view that receives every callback; it is set once in the constructor.
     */
    final SubtitleAdvanceView view;

    SubtitleEventListener(SubtitleAdvanceView iCollage) {
        view = iCollage;
    }

    @Override
    public final void onEditEvent(EditOperation operation) {
        // Operations that are not StateEffect are ignored.
        if (!(operation instanceof StateEffect)) {
            return;
        }
        StateEffect stateEffect = (StateEffect) operation;
        // For mode 8 a normal operation triggers nothing; every other operation type refreshes the
        // style.
        if (stateEffect.getMode() == 8) {
            if (operation.operationType != EngineWorker.OperationType.normal) {
                view.onStyleChanged();
            }
        } else if (stateEffect.getMode() == 7 || stateEffect.getMode() == 15) {
            view.onStyleChanged();
        } else if (stateEffect.getMode() == 11) {
            view.onFillChanged();
        } else if (stateEffect.getMode() == 6) {
            view.onStrokeChanged();
        } else if (stateEffect.getMode() == 16) {
            view.onLayerChanged();
        } else if (stateEffect.getMode() == 22) {
            view.onDefaultStyleChanged();
        } else if (stateEffect.getMode() == 12) {
            view.onBackgroundChanged();
        } else if (stateEffect.getMode() == 23 || stateEffect.getMode() == 21) {
            view.onShadowChanged();
        } else if (stateEffect.getMode() == 9) {
            if (operation.operationType != EngineWorker.OperationType.normal) {
                view.onShadowChanged();
            }
        } else if (stateEffect.getMode() == 13) {
            view.onSpaceChanged();
        } else if (stateEffect.getMode() == 14) {
            if (operation.operationType != EngineWorker.OperationType.normal) {
                view.onAlignChanged();
            }
        } else if (stateEffect.getMode() == 17) {
            // Mode 17 refreshes both color and opacity, in that order.
            view.onColorChanged();
            view.onOpacityChanged();
        } else if (stateEffect.getMode() == 20) {
            // Preset info is pushed only for non-normal operations, and only if the effect model,
            // its view state and its advanced style all exist.
            if (operation.operationType != EngineWorker.OperationType.normal) {
                final EffectDataModel dataModel = stateEffect.getEffectInfo();
                if (dataModel != null) {
                    final ScaleRotateViewState state = dataModel.getScaleRotateViewState();
                    if (state != null) {
                        final QEffectTextAdvStyle advStyle = state.getAdvStyle();
                        if (advStyle != null) {
                            final PreAdvSubtitleInfos.PreAdvSubtitleInfo info = AdvStyleConverter.instance.toSubtitleInfo(advStyle);
                            view.applyPresetInfo(info);
                        }
                    }
                }
            }
            // These three refreshes run for every mode 20 event, whether or not preset info was
            // pushed.
            view.onStrokeChanged();
            view.onShadowChanged();
            view.onStyleChanged();
        }
    }
}
