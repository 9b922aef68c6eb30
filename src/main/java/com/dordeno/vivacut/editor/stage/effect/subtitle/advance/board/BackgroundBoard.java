/*
 * Lets the user set the opacity and fill color of a subtitle's background. It reads the current
 * state from the host's board config and writes changes back through the host callback. An opacity
 * seek bar and a color selector are built on init, and refresh and refreshBoardState re-sync both
 * from the host. When the background is hidden or absent, the seek bar shows 0 and its touches are
 * intercepted, and the reset entry at the head of the color list is selected. The color list and
 * its selected index are shared between setup, refresh and the selector callbacks.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.ProgressTypeInfo;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.MultiSeekBarLayout;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarInfo;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarListener;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarType;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;
import com.dordeno.vivacut.ui.colorlwheel.ColorSelectListener;
import com.dordeno.vivacut.ui.colorlwheel.ColorSelectorView;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jallarix.engine.clip.QEffectTextAdvStyle;

/**
 * 字幕背景设置板
 */
public final class BackgroundBoard extends AdvanceBoardBase {

    /**
     * Position of the matching preset in colorStatusList, counting the reset entry at position 0.
     * It is -1 when no preset matches the current fill color.
     */
    private int selectedColorIndex = -1;

    /**
     * Holds the reset entry at position 0, then one entry per preset color, then an item built
     * with 1 at the end. The selector's index points into this list.
     */
    private List<ColorWheelItem> colorStatusList;

    public BackgroundBoard(Context context, AdvanceBoardCallback callBack) {
        super(context, callBack);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_advance_background_board_layout;
    }

    @Override
    public void initView() {
        super.initView();
        setupOpacitySeekBar();
        setupColorSelector();
    }

    /**
     * Progress is the fill opacity times 100, truncated, so 0.456 gives 45. A null config or null
     * fill gives 0, and a config whose board is hidden also shows 0 whatever opacity it stores.
     */
    private void setupOpacitySeekBar() {
        QEffectTextAdvStyle.TextBoardConfig txtBgConfig = host.getCurBackGround();
        float pg =  txtBgConfig != null && txtBgConfig.boardFill != null
                ? txtBgConfig.boardFill.opacity  : 0f;
        int progress = (int) (pg * 100);
        if (txtBgConfig != null && !txtBgConfig.showBoard) {
            progress = 0;
        }
        List<SeekBarInfo> resSeekBarInfos = new ArrayList<>();
        SeekBarInfo backListSeekBar = new SeekBarInfo(getContext().getResources().getString(R.string.ve_collage_opaqueness_title), progress, SeekBarType.BACKGROUND_OPACITY);
        resSeekBarInfos.add(backListSeekBar);
        MultiSeekBarLayout multiSeekBarLayout = (MultiSeekBarLayout) findCachedView(R.id.multiSeekBarLayout);
        multiSeekBarLayout.setSeekBarInfos(resSeekBarInfos);
        // Touches are intercepted whenever the board is not shown, and a null config counts as not
        // shown.
        multiSeekBarLayout.setInterceptTouch(!isBoardShown(txtBgConfig));
        // Changes the user did not make are dropped. Opacity progress ticks pass false to the host
        // and range changes pass true, both with 0 as the second ProgressTypeInfo value.
        multiSeekBarLayout.setListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser, SeekBarType seekBarType) {
                if (!fromUser) {
                    return;
                }
                ProgressTypeInfo progressTypeInfo = new ProgressTypeInfo(progress, 0, seekBarType);
                if (seekBarType == SeekBarType.BACKGROUND_OPACITY) {
                    host.setBackgroundOpacityProgress(progressTypeInfo, false);
                }
            }

            @Override
            public void onRangeChanged(int progress, int width, boolean fromUser, SeekBarType seekBarType) {
                if (!fromUser) {
                    return;
                }
                ProgressTypeInfo progressTypeInfo = new ProgressTypeInfo(progress, 0, seekBarType);
                if (seekBarType == SeekBarType.BACKGROUND_OPACITY) {
                    host.setBackgroundOpacityProgress(progressTypeInfo, true);
                }
            }
        });
    }

    /**
     * Builds a new list on each call. A preset is selected only while the board is shown, and only
     * when its resource color equals the fill's RGB at full alpha, because Color.rgb always gives
     * an opaque value. If several presets match, all are selected and the last one sets
     * selectedColorIndex.
     */
    private List<ColorWheelItem> createColorStatuses(QEffectTextAdvStyle.TextBoardConfig boardConfig) {
        List<ColorWheelItem> list = new ArrayList<>();
        for (int i = 0; i < ColorWheelItem.presetColors.length; i++) {
            int colorInt = getContext().getResources().getColor(ColorWheelItem.presetColors[i]);
            //First and last presets get extra spacing
            float startPadding = (i == 0 || i == ColorWheelItem.presetColors.length - 1) ? DimenUtils.dpToPixel(4f) : 0;
            // Only the last preset gets end padding, as the raw value 4, while start padding is
            // 4dp converted to pixels.
            int endPadding = (i == ColorWheelItem.presetColors.length - 1) ? 4 : 0;
            ColorWheelItem colorStatus = new ColorWheelItem(colorInt, ColorWheelItem.presetColors[i], true, false, startPadding, endPadding);
            //Select the preset matching the current background color
            if( boardConfig != null && boardConfig.boardFill != null && boardConfig.boardFill.fillColor != null) {
                int ctxColor = Color.rgb(boardConfig.boardFill.fillColor.R, boardConfig.boardFill.fillColor.G, boardConfig.boardFill.fillColor.B);
                if (colorInt == ctxColor && isBoardShown(boardConfig)) {
                    colorStatus.selected = true;
                    // Stored as i + 1 because the reset entry is inserted ahead of the presets
                    // below, so preset 0 ends up at position 1.
                    selectedColorIndex = i + 1;
                }
            }
            list.add(colorStatus);
        }
        ColorWheelItem defStatus = new ColorWheelItem(0);
        // The reset entry is selected when there is no background config or the board is hidden.
        defStatus.selected = host.getCurBackGround() != null ? !(host != null && host.getCurBackGround() != null && host.getCurBackGround().showBoard) : true;
        list.add(0, defStatus);
        list.add(new ColorWheelItem(1));
        return list;
    }

    /**
     * Re-syncs the seek bar first, then rebuilds the color list and its selection from the host.
     */
    public final void refresh() {
        updateOpacitySeekBars();
        setupColorSelector();
    }

    /**
     * A hidden or absent board zeroes every seek bar and blocks touches. Otherwise each
     * opacity-type seek bar info is paired with the view at the same position, skipped if no such
     * view exists, and set to opacity times 100. Touches are then allowed again.
     */
    private void updateOpacitySeekBars() {
        QEffectTextAdvStyle.TextBoardConfig textBgConfig = host.getCurBackGround();
        if (!isBoardShown(textBgConfig)) {
            for (CustomSeekbarPop customSeekbarPop : ((MultiSeekBarLayout) findCachedView(R.id.multiSeekBarLayout)).getSeekBarViews()) {
                customSeekbarPop.setProgress(0f);
            }
            ((MultiSeekBarLayout) findCachedView(R.id.multiSeekBarLayout)).setInterceptTouch(true);
        } else {
            if (textBgConfig != null) {
                List<SeekBarInfo> seekBarInfos = ((MultiSeekBarLayout) findCachedView(R.id.multiSeekBarLayout)).getSeekBarinfos();
                if (seekBarInfos != null) {
                    int index = 0;
                    for (Object item : seekBarInfos) {
                        int i = index + 1;
                        if (index < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                        }
                        SeekBarInfo seekBarInfo = (SeekBarInfo) item;
                        if (seekBarInfo.getType() == SeekBarType.BACKGROUND_OPACITY) {
                            if (!textBgConfig.showBoard) {
                                CustomSeekbarPop customSeekbarPop = kotlin.collections.CollectionsKt.getOrNull(((MultiSeekBarLayout) findCachedView(R.id.multiSeekBarLayout)).getSeekBarViews(), index);
                                if (customSeekbarPop != null) {
                                    customSeekbarPop.setProgress(0f);
                                }
                            } else {
                                CustomSeekbarPop customSeekbarPop = kotlin.collections.CollectionsKt.getOrNull(((MultiSeekBarLayout) findCachedView(R.id.multiSeekBarLayout)).getSeekBarViews(), index);
                                if (customSeekbarPop != null) {
                                    QEffectTextAdvStyle.TextAdvanceFill boardstyle = textBgConfig.boardFill;
                                    customSeekbarPop.setProgress((int) ((boardstyle != null ? boardstyle.opacity : 0f) * 100));
                                }
                            }
                        }
                        index = i;
                    }
                }
            }

            ((MultiSeekBarLayout) findCachedView(R.id.multiSeekBarLayout)).setInterceptTouch(false);
        }
    }

    /**
     * Clearing selectedColorIndex first means createColorStatuses leaves it at -1 when nothing
     * matches. The selector then scrolls to five positions before the match, so a match at
     * position 8 scrolls to 3, and no match gives -6.
     */
    private void setupColorSelector() {
        selectedColorIndex = -1;
        QEffectTextAdvStyle.TextBoardConfig textBgConfig = host.getCurBackGround();
        colorStatusList = createColorStatuses(textBgConfig);
        ((ColorSelectorView) findCachedView(R.id.colorSelectorView)).setColors(this.colorStatusList);
        ((ColorSelectorView) findCachedView(R.id.colorSelectorView)).setColorCallback(new ColorSelectListener() {
            @Override
            public void onReset() {
                ColorWheelItem colorStatus = kotlin.collections.CollectionsKt.getOrNull(colorStatusList, 0);
                if (colorStatus != null && !colorStatus.selected) {
                    host.hideBackground();
                }
            }

            @Override
            public void onColorSelected(int color, int index) throws CloneNotSupportedException {

                AdvanceBoardCallback advanceBoardCallback = host;
                if (advanceBoardCallback != null) {
                    // The index includes the reset entry at position 0, so preset k arrives here
                    // as k + 1.
                    advanceBoardCallback.applyBackgroundColor(colorStatusList.get(index));
                }
                // The list is rebuilt from textBgConfig, the config read when this selector was
                // set up, and the rebuild also recomputes selectedColorIndex.
                colorStatusList = createColorStatuses(textBgConfig);
            }

            @Override
            public void onIndexSelected(int index) {
            }
        });
        ((ColorSelectorView) findCachedView(R.id.colorSelectorView)).scrollToPosition(selectedColorIndex - 5);
    }

    public final void refreshBoardState() {
        refresh();
    }


    /**
     * A null config counts as not shown.
     */
    private boolean isBoardShown(QEffectTextAdvStyle.TextBoardConfig textBoardConfig) {
        return textBoardConfig != null ? textBoardConfig.showBoard : false;
    }

    /**
     * Created on first use by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Looks the id up in the cache and falls back to findViewById, storing the result. A stored
     * null still counts as a miss, so a view that is not there is searched for again on each call.
     */
    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache =  new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
