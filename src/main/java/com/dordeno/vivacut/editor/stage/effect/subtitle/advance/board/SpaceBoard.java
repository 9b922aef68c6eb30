/*
 * Board with two seek bars, word spacing and line spacing, that mirror the host's current values
 * and send user moves back to it. initView runs the base setup, builds both bars from the host's
 * values and then sets the layout constraints. syncSeekBarProgress later re-reads the host and
 * moves the existing bars without rebuilding them. Listener callbacks with byUser false are
 * dropped. Word spacing maps linearly as the value times 100, and line spacing goes through
 * lineSpaceToProgress.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.advance.board;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.ProgressTypeInfo;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.MultiSeekBarLayout;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarInfo;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarListener;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.widget.SeekBarType;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SpaceBoard extends AdvanceBoardBase {

    @Override
    public int getLayoutId() {
        return R.layout.editor_advance_space_board_layout;
    }

    public SpaceBoard(Context context, AdvanceBoardCallback advanceBoardCallback) {
        super(context, advanceBoardCallback);
    }

    @Override
    public void initView() {
        super.initView();
        updateSeekBars();
        updateLayout();
    }

    private void updateSeekBars() {
        // Truncating cast: a word space of 0.25 gives 25; dividing by 1.0f changes nothing.
        int wordSpaceProgress = (int) (host.getCurWordSpace() / 1.0f * 100);
        int lineSpaceProgress = lineSpaceToProgress(host.getCurLineSpace());
        List<SeekBarInfo> seekBarInfos = new ArrayList();
        seekBarInfos.add(new SeekBarInfo(getContext().getResources().getString(R.string.ve_subtitle_adv_word_space), wordSpaceProgress, SeekBarType.WORD_SPACE));
        seekBarInfos.add(new SeekBarInfo(getContext().getResources().getString(R.string.ve_subtitle_adv_line_space), lineSpaceProgress, SeekBarType.LINE_SPACE));
        ((MultiSeekBarLayout) findCachedView(R.id.multiSeekBarLayout)).setSeekBarInfos(seekBarInfos);
        ((MultiSeekBarLayout) findCachedView(R.id.multiSeekBarLayout)).setListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(int progress, boolean byUser, SeekBarType type) {
                // Only changes the user made reach the host.
                if (!byUser) {
                    return;
                }
                // The second ProgressTypeInfo argument is always 0 here, and a plain progress
                // change is sent with isDrag false.
                ProgressTypeInfo info = new ProgressTypeInfo(progress, 0, type);
                if (type == SeekBarType.WORD_SPACE) {
                    host.setWordSpace(info, false);
                }else if (type == SeekBarType.LINE_SPACE) {
                    host.setLineSpace(info, false);
                }
            }

            @Override
            public void onRangeChanged(int min, int max, boolean byUser, SeekBarType type) {
                if (!byUser) {
                    return;
                }
                // A range change forwards only min, with isDrag true; max is not used.
                ProgressTypeInfo info = new ProgressTypeInfo(min, 0, type);
                if (type == SeekBarType.WORD_SPACE) {
                    host.setWordSpace(info, true);
                }else if (type == SeekBarType.LINE_SPACE) {
                    host.setLineSpace(info, true);
                }
            }
        });
    }

    /**
     * Updates the bars in place and relies on getSeekBarViews having the same order as
     * getSeekBarinfos, pairing each info with the view at its index. getOrNull skips a missing
     * view instead of throwing, and a null info list changes nothing.
     */
    public final void syncSeekBarProgress() {
        int wordSpaceProgress = (int) (host.getCurWordSpace() / 1.0f * 100);
        int lineSpaceProgress = lineSpaceToProgress(host.getCurLineSpace());
        List<SeekBarInfo> seekBarInfos = ((MultiSeekBarLayout) findCachedView(R.id.multiSeekBarLayout)).getSeekBarinfos();
        if (seekBarInfos != null) {
            int index = 0;
            for (Object obj : seekBarInfos) {
                int nextIndex = index + 1;
                SeekBarInfo seekBarInfo = (SeekBarInfo) obj;
                if (seekBarInfo.getType() == SeekBarType.WORD_SPACE) {
                    CustomSeekbarPop customSeekbarPop = CollectionsKt.getOrNull(((MultiSeekBarLayout) findCachedView(R.id.multiSeekBarLayout)).getSeekBarViews(), index);
                    if (customSeekbarPop != null) {
                        customSeekbarPop.setProgress(wordSpaceProgress);
                    }
                } else if (seekBarInfo.getType() == SeekBarType.LINE_SPACE) {
                    CustomSeekbarPop customSeekbarPop = CollectionsKt.getOrNull(((MultiSeekBarLayout) findCachedView(R.id.multiSeekBarLayout)).getSeekBarViews(), index);
                    if (customSeekbarPop != null) {
                        customSeekbarPop.setProgress(lineSpaceProgress);
                    }
                }
                index = nextIndex;
            }
        }
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        updateLayout();
    }

    private void updateLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        // The integers are ConstraintSet constants: 4 is BOTTOM and 0 is PARENT_ID. On wide
        // screens the bar's bottom constraint is removed; otherwise the bar's bottom is pinned to
        // the parent's bottom.
        if (ScreenUtils.isWideScreen(getContext())) {
            constraintSet.clone((ConstraintLayout) findCachedView(R.id.ctrl_space_root));
            constraintSet.clear(R.id.multiSeekBarLayout, 4);
        } else {
            constraintSet.clone((ConstraintLayout) findCachedView(R.id.ctrl_space_root));
            constraintSet.connect(R.id.multiSeekBarLayout, 4, 0, 4);
        }
        // applyTo writes the modified constraints back to the same root that was cloned.
        constraintSet.applyTo((ConstraintLayout) findCachedView(R.id.ctrl_space_root));
    }

    // Maps a line spacing value to seek bar progress: up to 0.1 gives -20..0, up to 1.0 gives 0..100.
    public final int lineSpaceToProgress(float lineSpace) {
        // Starts at 100, which is the result for any value above 1.0 and for NaN, since NaN fails
        // every comparison below.
        int progress = 100;
        if (lineSpace <= 0.004f) {
            progress = -20;
        } else if (lineSpace <= 0.1f) {
            // Linear from -20 at 0.004 to 0 at 0.1: 0.052 gives -20 * (1 - 0.5) = -10, and the int
            // cast truncates toward zero.
            progress = (int) (-20 * (1 - (lineSpace - 0.004f) / 0.096f));
        } else {
            if (!(lineSpace <= 1.0f)) {
                return progress;
            }
            // Linear from 0 at 0.1 to 100 at 1.0: 0.55 gives about 50 after truncation.
            progress = (int) (100 * (lineSpace - 0.1f) / 0.9f);
        }
        return progress;
    }
}
