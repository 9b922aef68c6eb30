/*
 * Runs the subtitle style board. One layout holds four operation panels (font, color, stroke,
 * shadow) plus a hide strip, and two overlay boards, one for opacity and one for layer order, are
 * built on demand. showOperation takes a toolbar code and either switches the visible panel or
 * overlay, or forwards a one-shot action such as delete or split to the host. Every user edit goes
 * to the host (SubtitleBoardView2). Stroke-width drags pass through a 100 ms debounced Rx stream,
 * and layer-order drags through a 500 ms one created the first time the layer overlay opens.
 * initView fills the view fields that showOperation and several setters use without null checks,
 * and destroy tears down the streams and overlays.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayChangeCallback;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleEventReporter;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.SubtitleEvents;
import com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector.ColorSelectListener;
import com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector.ColorSelectorView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.FontPanel;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.LocalFontLoader;
import com.dordeno.vivacut.editor.util.ProgressSyncUtil;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;
import com.dordeno.vivacut.router.app.config.AppConfigProxy;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import java.util.concurrent.TimeUnit;

public class SubtitleBoardPresenter extends BaseStageBoard<SubtitleBoardView2> {

    /**
     * Last code passed to showOperation; it is reported to host.onBoardHidden when the user hides
     * the board.
     */
    private int currentOperation;

    /**
     * Set when the user hides the board, so that the next showOperation call shows it again.
     */
    boolean needsShow;

    /**
     * True until the first showOperation call that reaches the show step. It makes the board
     * appear on first use even though needsShow is false.
     */
    boolean initialShow = true;

    /**
     * Layer-order overlay (code 243). It stays null until that code is first shown, and once
     * created it is toggled rather than rebuilt.
     */
    OverlayBoardView layerOverlay;

    /**
     * Opacity overlay (code 242). It is created lazily in showOperation and toggled on later
     * calls.
     */
    private OverlayBoardView opacityOverlay;

    private FontPanel fontPanel;

    private View fontOpsLayout;

    private View colorOpsLayout;

    private View strokeOpsLayout;

    private View shadowOpsLayout;

    private View hideLayout;

    private ColorSelectorView fontColorSelector;

    private ColorSelectorView strokeColorSelector;

    private CustomSeekbarPop strokeSeekBar;

    private SwitchCompat shadowSwitch;

    /**
     * Holds the stroke-width subscription; destroy disposes it and sets this field to null.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;

    /**
     * Captured when the stroke-width stream subscribes; it stays null until then, and the seek bar
     * listener checks for that.
     */
    private io.reactivex.ObservableEmitter<Integer> strokeEmitter;

    /**
     * Carries layer-order positions from overlayCallback (operation 243) into the 500 ms debounced
     * stream. It is set only when that stream subscribes.
     */
    private io.reactivex.ObservableEmitter<Integer> opacityEmitter;

    /**
     * Stays true until a stroke color is picked while the stroke width is 0, which triggers the
     * one-time default width of 15.
     */
    private boolean firstStrokeColor = true;

    /**
     * Subscription of the layer-order debounced stream; destroy disposes it if it is still live.
     */
    private io.reactivex.disposables.Disposable delayDisposable;

    /**
     * Shadow switch listener that setShadowEnabled puts back after changing the switch without
     * notifying the host.
     */
    private CompoundButton.OnCheckedChangeListener shadowCheckListener = new BoardCheckedListener(this);

    public SubtitleBoardPresenter(Context context, SubtitleBoardView2 boardView) {
        super(context, boardView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_subtitle_operation_layout;
    }

    @Override
    public void initView() {
        // The stroke stream is created before the panels so that the seek bar listener set up in
        // initStrokeOps has an emitter to feed once the stream subscribes.
        initStrokeWidthStream();
        initFontOps();
        initColorOps();
        initStrokeOps();
        initShadowOps();
        initHideButton();
    }

    private void initFontOps() {
        fontOpsLayout = findViewById(R.id.font_ops_layout);
        TextView fontDes = findViewById(R.id.font_des);
        fontDes.setText(AppConfigProxy.fontCopyRightTip());

        fontOpsLayout.setOnTouchListener(FontOpsTouchListener.INSTANCE);

        fontOpsLayout.findViewById(R.id.img_hide_board).setOnClickListener(new HideClickListener(this));

        if (ScreenUtils.isWideScreen(getContext())) {
            fontOpsLayout.findViewById(R.id.img_hide_board).setVisibility(View.GONE);
        }
        fontPanel = new FontPanel(fontOpsLayout, host);
        fontPanel.refreshOnline();
    }

    /**
     * Hides the board without the flag argument set and marks needsShow, so the next panel
     * selection brings the board back. The host learns which operation was open.
     */
    final void onHideClicked(View view) {
        hide(false);
        needsShow = true;
        if (host != null) {
            host.onBoardHidden(currentOperation);
        }
    }

    /**
     * Forwards each picked text color to the host. The color panel consumes all touches so they do
     * not fall through to the views below.
     */
    private void initColorOps() {
        fontColorSelector = findViewById(R.id.color_ops);
        fontColorSelector.setColorSelectorListener(new ColorSelectListener() {
            @Override
            public void onColorSelected(int colorItem) {
                if (host != null) {
                    host.onFontColorChanged(colorItem);
                }
            }
        });

        colorOpsLayout = findViewById(R.id.color_ops_layout);
        colorOpsLayout.setOnTouchListener(ColorOpsTouchListener.INSTANCE);
    }

    /**
     * The emitter is captured on subscription, and the seek bar pushes user values into it.
     * debounce(100 ms) passes on only the last value of a burst. For example, 10, 11, 12 sent
     * within 100 ms deliver only 12, 100 ms after the last one. The consumer is raw, so each value
     * is cast back to Integer before it reaches host.onStrokeWidthChanged.
     */
    private void initStrokeWidthStream() {
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

        io.reactivex.disposables.Disposable d = io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<Integer> e) {
                        strokeEmitter = e;
                    }
                }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).debounce(100, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object width) throws Exception {
                        if (host != null) {
                            host.onStrokeWidthChanged((Integer) width);
                        }
                    }
                });
        compositeDisposable.add(d);
    }

    /**
     * Sets up a 0–100 stroke width bar with no value label. Only changes flagged fromUser enter
     * the debounced stream; starting a drag notifies host.onStrokeSeekStart, and the end of a seek
     * goes through StrokeSeekListener.
     */
    private void initStrokeOps() {
        strokeSeekBar = findViewById(R.id.stroke_seekabr);

        strokeSeekBar.applyBuilder(
                new CustomSeekbarPop.Builder()
                        .setShowValueLabel(false)
                        .setProgress(0.0f)
                        .setRange2(new CustomSeekbarPop.Range2(0.0f, 100.0f))
                        .setProgressChangedListener(new CustomSeekbarPop.ProgressChangedListener() {
                            @Override
                            public void onValueChanged(float value, boolean fromUser) {
                                if (strokeEmitter != null && fromUser) {
                                    strokeEmitter.onNext((int) value);
                                }
                            }

                            @Override
                            public void onTrackingStarted(float value) {
                                if (host != null) {
                                    host.onStrokeSeekStart();
                                }
                            }
                        })
                        .setSeekOverListener(new StrokeSeekListener(this))
        );

        strokeColorSelector = findViewById(R.id.stroke_color_selector);
        strokeColorSelector.setColorSelectorListener(new ColorSelectListener() {
            @Override
            public void onColorSelected(int colorItem) {
                // fist is true only when no earlier pick has triggered the default and the width
                // is 0. For example, a first pick at progress 0 sets the bar to 15, clears
                // firstStrokeColor and passes true to the host. A first pick at progress 30 passes
                // false and leaves firstStrokeColor true, so a later pick at 0 can still trigger
                // the default.
                boolean fist = true;
                if (firstStrokeColor == true && strokeSeekBar.getProgress() == 0.0f) {
                    fist = true;
                } else {
                    fist = false;
                }
                if (fist) {
                    firstStrokeColor = false;
                    strokeSeekBar.setProgress(15);
                }
                if (host != null) {
                    host.onStrokeColorPicked(colorItem, fist);
                }
            }
        });

        strokeOpsLayout = findViewById(R.id.stroke_ops);
        strokeOpsLayout.setOnTouchListener(StrokeOpsTouchListener.INSTANCE);
    }

    /**
     * Truncates the float progress toward zero, so 42.7 reaches the host as 42. The max and
     * fromUser arguments are not used.
     */
    final void onStrokeSeekChanged(float p, float max, boolean fromUser) {
        if (host != null) {
            host.onStrokeSeek((int) p);
        }
    }


    private void initShadowOps() {
        shadowSwitch = findViewById(R.id.shadow_switch);
        // This first listener is replaced by shadowCheckListener the first time setShadowEnabled
        // runs; both forward to host.onShadowToggled.
        shadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (host != null) {
                    host.onShadowToggled(isChecked);
                }
            }
        });

        shadowOpsLayout = findViewById(R.id.shadow_ops);
        shadowOpsLayout.setOnTouchListener(ShadowOpsTouchListener.INSTANCE);
    }

    /**
     * The hide strip behaves the same as onHideClicked: it hides the board, requests a re-show on
     * the next selection and reports the current operation.
     */
    private void initHideButton() {
        hideLayout = findViewById(R.id.hide_layout);
        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(false);
                needsShow = true;
                if (host != null) {
                    host.onBoardHidden(currentOperation);
                }
            }
        });
    }

    /**
     * Records the code so it can later be reported on hide. Codes 232–235 select a panel, 242 and
     * 243 toggle overlays, and 236–241 forward one-shot actions to the host. Unlisted codes only
     * hide the panels and overlays and may show the board.
     */
    public void showOperation(int operation) {
        currentOperation = operation;

        // Any code other than the four panel codes clears all panels and the hide strip first, so
        // an overlay or action never leaves a panel visible.
        if (operation != 232 && operation != 233 &&
                operation != 234 && operation != 235) {
            fontOpsLayout.setVisibility(View.GONE);
            colorOpsLayout.setVisibility(View.GONE);
            strokeOpsLayout.setVisibility(View.GONE);
            shadowOpsLayout.setVisibility(View.GONE);
            hideLayout.setVisibility(View.GONE);
        }

        // Each overlay is hidden unless this call is for its own code, so the two overlays are
        // never visible together after this point.
        if (operation != 242 && opacityOverlay != null)
            opacityOverlay.setVisibility(View.GONE);
        if (operation != 243 && layerOverlay != null)
            layerOverlay.setVisibility(View.GONE);

        switch (operation) {
            case 232: {
                fontOpsLayout.setVisibility(View.VISIBLE);
                fontPanel.scrollToSelected();
                colorOpsLayout.setVisibility(View.GONE);
                strokeOpsLayout.setVisibility(View.GONE);
                shadowOpsLayout.setVisibility(View.GONE);
                hideLayout.setVisibility(View.GONE);
                // On wide screens the font board is presented through the host's tip, anchored on
                // this board.
                if (host != null && ScreenUtils.isWideScreen(getContext())) {
                    host.showTip(this, getContext().getResources().getString(R.string.ve_tool_font_title));
                }
                SubtitleEventReporter.reportToolbarClick("font");
            }
            break;

            case 233: {
                fontOpsLayout.setVisibility(View.GONE);
                colorOpsLayout.setVisibility(View.VISIBLE);
                // The selector is synced to the host's current text color each time the panel
                // opens.
                fontColorSelector.setCurColorPosition(host.getTextColor());
                strokeOpsLayout.setVisibility(View.GONE);
                shadowOpsLayout.setVisibility(View.GONE);
                hideLayout.setVisibility(View.VISIBLE);
                SubtitleEventReporter.reportToolbarClick("color");
            }
            break;

            case 234: {
                fontOpsLayout.setVisibility(View.GONE);
                colorOpsLayout.setVisibility(View.GONE);
                strokeOpsLayout.setVisibility(View.VISIBLE);
                // The stroke selector and seek bar are refreshed from the host. The seek listener
                // forwards only changes flagged fromUser to the stroke stream.
                strokeColorSelector.setCurColorPosition(host.getStrokeColor());
                strokeSeekBar.setProgress(host.getStrokeWidth());
                shadowOpsLayout.setVisibility(View.GONE);
                hideLayout.setVisibility(View.VISIBLE);
                SubtitleEventReporter.reportToolbarClick("stroke");
            }
            break;

            case 235: {
                fontOpsLayout.setVisibility(View.GONE);
                colorOpsLayout.setVisibility(View.GONE);
                strokeOpsLayout.setVisibility(View.GONE);
                shadowOpsLayout.setVisibility(View.VISIBLE);
                hideLayout.setVisibility(View.VISIBLE);
                // The switch keeps its listener attached here, so if its state differs from the
                // host's, onShadowToggled fires with the host's own value.
                shadowSwitch.setChecked(host.isShadowEnabled());

                SubtitleEventReporter.reportToolbarClick("shadow");
            }
            break;

            case 242: {
                // On first use the overlay starts at the host's opacity. On narrow screens it is
                // added bottom-aligned to the board container; on wide screens it is only used as
                // a tip anchor. If the host is null it is created but neither filled nor added.
                if (opacityOverlay == null) {
                    opacityOverlay = new OverlayBoardView(getContext(), overlayCallback,
                            242);
                    if (host != null) {
                        opacityOverlay.setProgress(host.getOpacityProgress());
                        if (!ScreenUtils.isWideScreen(getContext())) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            host.getBoardHost().getBoardContainer().addView(opacityOverlay, params);
                        }
                    }
                } else {
                    // Later selections toggle it: VISIBLE becomes GONE and anything else becomes
                    // VISIBLE.
                    int visible = opacityOverlay.getVisibility();
                    opacityOverlay.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                if (host != null && ScreenUtils.isWideScreen(getContext())) {
                    host.showTip(opacityOverlay, getContext().getResources().getString(R.string.ve_collage_opaqueness_title));
                }
                SubtitleEventReporter.reportToolbarClick("opacity");
            }
            break;

            case 243: {
                // Layer position and count are read at the current playhead time, since both
                // depend on which effects overlap that moment.
                int current = host.getPlayerController().getPlayerCurrentTime();
                int layerIndex = host.getEffectController().getLayerIndexAt(current);
                int layerCount = host.getEffectController().getLayerCountAt(current);
                if (layerOverlay == null) {
                    // The debounced layer-order stream is started before the overlay exists, so
                    // drags have an emitter once it subscribes.
                    scheduleDelayedEmission();
                    layerOverlay = new OverlayBoardView(getContext(), overlayCallback,
                            243, 1, layerCount, layerIndex);
                    layerOverlay.setVisibility(View.VISIBLE);
                    layerOverlay.setIcons(true, R.drawable.editor_collage_level_down,
                            R.drawable.editor_collage_level_up);

                    if (!ScreenUtils.isWideScreen(getContext())) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        host.getBoardHost().getBoardContainer().addView(layerOverlay, params);
                    }
                } else {
                    int visible = layerOverlay.getVisibility();
                    // When reopening from GONE, the range is refreshed first because layers may
                    // have changed while the overlay was hidden. The icons are enabled only when
                    // the overlay becomes visible: GONE turns into VISIBLE with setIcons(true,
                    // ...).
                    if (visible == View.GONE) {
                        layerOverlay.updateRange(1, layerCount, layerIndex);
                    }
                    layerOverlay.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
                    layerOverlay.setIcons(visible == View.VISIBLE ? false : true,
                            R.drawable.editor_collage_level_down, R.drawable.editor_collage_level_up);
                }
                if (host != null && ScreenUtils.isWideScreen(getContext())) {
                    host.showTip(layerOverlay, getContext().getResources().getString(R.string.ve_common_level_title));
                }
                SubtitleEventReporter.reportToolbarClick("layer_order");
            }
            break;

            case 236: {
                if (host != null) {
                    host.deleteEffect();
                }
                SubtitleEventReporter.reportToolbarClick("delete");
            }
            break;

            case 237: {
                if (host != null) {
                    host.copyEffect();
                }
                SubtitleEventReporter.reportToolbarClick("copy");
            }
            break;

            case 238: {
                if (host != null) {
                    host.maskEffect();
                }
                SubtitleEventReporter.reportToolbarClick("mask");
            }
            break;
            case 239: {
                if (host != null) {
                    host.glitchEffect();
                }
                SubtitleEventReporter.reportToolbarClick("Glitch");
            }
            break;
            case 240: {
                if (host != null) {
                    host.animatorEffect();
                }
                SubtitleEventReporter.reportToolbarClick("Animator");
            }
            break;
            case 241: {
                if (host != null) {
                    host.splitEffect();
                }
                SubtitleEventReporter.reportToolbarClick("split");
            }
            // Split returns here, so it skips the show step and leaves needsShow and initialShow
            // unchanged. The other actions fall through to it.
            return;
        }
        // The board is shown only on narrow screens, but both flags are cleared on any screen, so
        // a wide screen never shows it later through this path.
        if (needsShow || initialShow) {
            if (!ScreenUtils.isWideScreen(getContext())) {
                show();
            }
            needsShow = false;
            initialShow = false;
        }
    }

    /**
     * EmitterBinder stores the emitter in opacityEmitter on subscription, and overlayCallback
     * feeds it. A value reaches BubbleIndexConsumer only after 500 ms with no newer value. Errors
     * go to ErrorLogConsumer instead of breaking the stream.
     */
    private void scheduleDelayedEmission() {
        delayDisposable = io.reactivex.Observable.create(new EmitterBinder(this))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(500, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BubbleIndexConsumer(this), ErrorLogConsumer.INSTANCE);
    }

    final void setOpacityEmitter(io.reactivex.ObservableEmitter e) throws Exception {
        this.opacityEmitter = e;
    }

    /**
     * Reorders the current effect to layer position value at the playhead time with the sync flag
     * false. The final drop in overlayCallback passes true instead. It does nothing when there is
     * no effect controller.
     */
    final void applyOpacity(Integer value) throws Exception {
        boolean sync = false;
        if (this.host.getEffectController() != null) {
            int current = this.host.getPlayerController().getPlayerCurrentTime();
            this.host.getEffectController().reorderLayers(current, value, sync);
        }
    }

    public void onActivityResume() {
        // Local fonts are refreshed on every resume, even before the views exist. The panel
        // reloads only when it is on screen and the refresh reports a change.
        boolean refreshed = LocalFontLoader.refreshLocalFonts();
        if (this.fontOpsLayout == null)
            return;
        if (this.fontOpsLayout.getVisibility() == View.VISIBLE && refreshed == true) {
            this.fontPanel.reloadIfLocal();
        }
    }

    public void hideHideLayout() {
        if (this.hideLayout != null) {
            this.hideLayout.setVisibility(View.GONE);
        }
    }

    final void onShadowChecked(CompoundButton buttonView, boolean isChecked) {
        if (this.host != null) {
            this.host.onShadowToggled(isChecked);
        }
    }

    /**
     * The listener is detached around setChecked, so a state set by the host is not echoed back
     * through onShadowToggled. shadowCheckListener is then attached in place of the initial
     * listener.
     */
    public void setShadowEnabled(boolean enabled) {
        this.shadowSwitch.setOnCheckedChangeListener(null);
        this.shadowSwitch.setChecked(enabled);
        this.shadowSwitch.setOnCheckedChangeListener(this.shadowCheckListener);
    }

    /**
     * Requires initView to have run, because fontPanel is not null-checked.
     */
    public void setFontFocus(String url) {
        this.fontPanel.selectFontByUrl(url);
    }

    public void setFontColor(int color) {
        if (this.fontColorSelector != null) {
            this.fontColorSelector.setCurColor(color);
        }
    }

    public void setStrokeColor(int color) {
        if (this.strokeColorSelector == null) {
            return;
        }
        this.strokeColorSelector.setCurColor(color);
    }

    public void setOpacityValue(int progress) {
        if (this.opacityOverlay != null) {
            this.opacityOverlay.setProgress(progress);
        }
    }

    /**
     * Sets the bar without null-checking strokeSeekBar, so initView must have run. The seek
     * listener forwards only user changes, and this call is not one.
     */
    public void setStrokeWidth(int progress) {
        this.strokeSeekBar.setProgress((float) progress);
    }

    public void hideOverlays() {
        if (this.layerOverlay != null) {
            this.layerOverlay.setVisibility(View.GONE);
        }
        if (this.opacityOverlay != null) {
            this.opacityOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Only ids 242 and 243 do anything. Each returns early if its overlay was never created or the
     * host is null.
     */
    public void restoreOverlay(int id) {
        ViewGroup.LayoutParams params;
        OverlayBoardView overlayBoardView;
        if (id != 242) {
            if (id == 243) {
                overlayBoardView = this.layerOverlay;
                if (overlayBoardView == null) {
                    return;
                }
                if (this.host == null) {
                    return;
                }
                // Before the layer overlay is re-attached, the host gets a chance to prepare it.
                this.host.prepareLayerOverlay();
                if (!ScreenUtils.isWideScreen(getContext())) {
                    params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // The view is removed before it is re-added, because addView fails on a child
                    // that already has a parent. Re-adding also reapplies the bottom-aligned
                    // params.
                    this.host.getBoardHost().getBoardContainer().removeView(this.layerOverlay);
                    this.host.getBoardHost().getBoardContainer().addView(this.layerOverlay, params);
                }
                this.layerOverlay.setVisibility(View.VISIBLE);
            }
            return;
        }

        overlayBoardView = this.opacityOverlay;
        if (overlayBoardView == null) {
            return;
        }
        if (this.host == null) {
            return;
        }
        // The opacity overlay is detached in every case. Narrow screens re-add it bottom-aligned;
        // wide screens present it through a host tip instead.
        this.host.getBoardHost().getBoardContainer().removeView(this.opacityOverlay);
        if (!ScreenUtils.isWideScreen(getContext())) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.host.getBoardHost().getBoardContainer().addView(this.opacityOverlay, params);
        } else {
            this.host.showTip(this.opacityOverlay, getContext()
                    .getResources().getString(R.string.ve_collage_opaqueness_title));
        }
        this.opacityOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * fontPanel is destroyed without a null check, so initView must have run. Overlays are
     * destroyed and removed only while a host exists. The stroke composite is nulled after
     * disposal, and the layer stream is disposed only if it is still live.
     */
    public void destroy() {
        fontPanel.destroy();
        if (opacityOverlay != null && host != null) {
            opacityOverlay.destroy();
            host.getBoardHost().getBoardContainer().removeView(opacityOverlay);
        }

        if (layerOverlay != null && host != null) {
            layerOverlay.destroy();
            host.getBoardHost().getBoardContainer().removeView(layerOverlay);
        }

        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }

        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
            delayDisposable = null;
        }
    }

    /**
     * Runs only while the layer overlay is visible. It recomputes the layer index and count at the
     * current playhead so the range matches the effects at that time.
     */
    public void refreshLayerOverlay() {
        if (layerOverlay != null && layerOverlay.getVisibility() == View.VISIBLE) {
            int pos = host.getPlayerController().getPlayerCurrentTime();
            int index = host.getEffectController().getLayerIndexAt(pos);
            int size = host.getEffectController().getLayerCountAt(pos);
            layerOverlay.updateRange(1, size, index);
        }
    }

    public void setLayerOverlayVisible(boolean visible) {
        if (this.layerOverlay == null) {
            return;
        }
        // Does nothing before the layer overlay has been created by code 243.
        this.layerOverlay.setVisibility(visible == true ? View.VISIBLE : View.GONE);
    }

    static void ignoreError(Throwable throwable) throws Exception {
    }

    // The operation panels consume every touch so it does not reach the views below.
    static boolean consumeShadowOpsTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    static boolean consumeStrokeOpsTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    static boolean consumeColorOpsTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    static boolean consumeFontOpsTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Both overlays share this callback and are told apart by the operation code they were built
     * with (242 or 243). For opacity, a value of 0 is raised to 1, so the host never gets 0; event
     * 2 marks the change done and reports analytics. For example, value 0 with event 2 gives
     * onOpacityChanged(1, max, true). For layer order, event 2 reorders immediately with sync
     * true, and any other event goes into the 500 ms debounced stream. Event 0 from either overlay
     * seeks the player to the current effect's data.
     */
    private OverlayChangeCallback overlayCallback = new OverlayChangeCallback() {
        @Override
        public void onValueChanged(int value, int max, int event, int operation) {
            boolean done = false;
            if (operation == 242) {
                if (host != null) {
                    int op = value == 0 ? 1 : value;
                    if (event == 2) {
                        done = true;
                    }
                    host.onOpacityChanged(op, max, done);
                    if (done) {
                        SubtitleEvents.instance.reportOpacityChange();
                    }
                }
            } else if (operation == 243) {
                if (event == 2) {
                    int current = host.getPlayerController().getPlayerCurrentTime();
                    host.getEffectController().reorderLayers(current, value, true);
                } else {
                    opacityEmitter.onNext(value);
                }
            }
            if (event == 0) {
                if (host != null && host.getEffectController() != null) {
                    ProgressSyncUtil.seekToPosition(host.getMvpStageView(),
                            host.getEffectController().getCurEffectDataModel());
                }
            }
        }
    };
}
