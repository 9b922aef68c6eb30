/*
 * Speed editing stage: it hosts a normal-speed panel and a curve-speed panel in one board
 * container and switches between them with two tab buttons. Panels and views are created lazily on
 * first access, and each panel is added to the container hidden. initStageViews wires clicks,
 * builds the SpeedController, then registers the engine and player observers and opens the
 * controller's initial tab; observer registration needs that controller to exist. Engine edit
 * events recompute the clip's end time and are forwarded to both panels. Player range events pause
 * playback at that end time and push the time to the curve panel. onStageRelease undoes the panel
 * insertion and observer registration.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.EditorTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditBaseStage;
import com.dordeno.vivacut.editor.stage.clipedit.speed.analytics.SpeedAnalytics;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.SpeedCurveHostCallback;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.SpeedCurvePanel;
import com.dordeno.vivacut.editor.stage.clipedit.speed.range.ClipSpeedRanges;
import com.dordeno.vivacut.editor.stage.clipedit.speed.ui.SpeedNormalPanel;
import com.dordeno.vivacut.editor.stage.clipedit.speed.ui.SpeedStageHost;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import jallarix.engine.storyboard.QStoryboard;

/**
 * 变速主界面
 */
public final class SpeedStage extends ClipEditBaseStage<SpeedController> implements SpeedStageView, SpeedStageHost, SpeedCurveHostCallback {
    /**
     * Tab now shown; it starts at -1 so that the first setTab call is never skipped.
     */
    private int currentTab;
    /**
     * Tab applied by the previous setTab; updateBoardVisibility reads it to hide the panel that
     * was showing before.
     */
    private int lastTab;

    /**
     * Tab ids used by setTab and by SpeedController.getInitialTab.
     */
    public static class Tab {
        public static final int NORMAL = 10;
        public static final int CURVE = 11;
    }

    private final Lazy mNormalSpeedBoard;
    private final Lazy mCurveSpeedBoard;
    private final Lazy mBoardContainer;
    private final Lazy mTotalBoardContainer;
    private final Lazy mBtnNormal;
    private final Lazy mBtnCurve;
    private final Lazy mIvNormal;
    private final Lazy mIvCurve;
    private final Lazy mTvNormal;
    private final Lazy mTvCurve;

    public SpeedStage(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(stage, "stage");

        mBoardContainer = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                return findBoardContainer();
            }

            private Object findBoardContainer() {
                return (RelativeLayout) findViewById(R.id.speed_board_container);
            }
        });

        mTotalBoardContainer = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                return findTotalBoardContainer();
            }

            private Object findTotalBoardContainer() {
                return (RelativeLayout) findViewById(R.id.total_speed_board_container);
            }
        });

        mNormalSpeedBoard = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                return createNormalBoard();
            }

            // Built on first access, added to the board container with default layout params and
            // left hidden until a tab shows it.
            private SpeedNormalPanel createNormalBoard() {
                SpeedNormalPanel panel = new SpeedNormalPanel(getHostActivity(), SpeedStage.this);
                getMBoardContainer().addView(panel);
                panel.setVisibility(View.GONE);
                return panel;
            }
        });

        mCurveSpeedBoard = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                return createCurveBoard();
            }

            private SpeedCurvePanel createCurveBoard() {
                SpeedCurvePanel panel = new SpeedCurvePanel(getHostActivity(), SpeedStage.this);

                // Unlike the normal panel, the curve panel fills the container and is pinned to
                // its bottom.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                getMBoardContainer().addView(panel, params);
                panel.setVisibility(View.GONE);
                return panel;
            }
        });

        mBtnNormal = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                return findViewNormal();
            }

            private Object findViewNormal() {
                return findViewById(R.id.view_normal);
            }
        });

        mBtnCurve = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                return findViewCurve();
            }

            private Object findViewCurve() {
                return findViewById(R.id.view_curve);
            }
        });

        mIvNormal = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                return findIvNormal();
            }

            private Object findIvNormal() {
                return (ImageView) findViewById(R.id.iv_normal);
            }
        });

        mIvCurve = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                return findIvCurve();
            }

            private Object findIvCurve() {
                return (ImageView) findViewById(R.id.iv_curve);
            }
        });

        mTvNormal = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                return findTvNormal();
            }

            private Object findTvNormal() {
                return (TextView) findViewById(R.id.tv_normal);
            }
        });

        mTvCurve = LazyKt.lazy(new Function0() {
            @Override
            public Object invoke() {
                return findTvCurve();
            }

            private Object findTvCurve() {
                return (TextView) findViewById(R.id.tv_curve);
            }
        });

        // -1 matches neither tab id, so the first setTab neither returns early nor hides a
        // previous panel.
        lastTab = -1;
        currentTab = -1;
    }

    /**
     * Order matters: initObserver calls setTab with the controller's initial tab, so
     * initController must run before it.
     */
    @Override
    protected void initStageViews() {
        bindClickListeners();
        initController();
        initObserver();
    }
    public void bindClickListeners() {
        getMBtnNormal().setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            public final void onClick(View view) {
                setTab(Tab.NORMAL);
            }
        });
        getMBtnCurve().setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            public final void onClick(View view) {
                setTab(Tab.CURVE);
            }
        });
    }

    /**
     * Uses the key-frame base's clip index when it is 0 or more, otherwise clip 0. When the clip
     * list is empty, no controller is created.
     */
    private void initController() {
        int clipIndex = 0;
        if (keyFrameBase != null && keyFrameBase.getClipIndex() > -1) {
            clipIndex = keyFrameBase.getClipIndex();
        }
        ClipEditCallback clipApi = getClipApi();
        if (clipApi != null) {
            List<ClipModel> clipList = clipApi.getClipList();
            if (clipList != null) {
                if (clipList.isEmpty()) {
                    return;
                }
                // Fall back to the first clip when the index is out of range
                int index = clipList.size() > clipIndex ? clipIndex : 0;
                // Example: with 3 clips and an index of 5, the controller is built for clip 0.
                clipModel = new SpeedController(index, SpeedStage.this);
            }
        }
    }

    private final RelativeLayout getMBoardContainer() {
        return (RelativeLayout) mBoardContainer.getValue();
    }

    @Override
    public ClipEditCallback getClipApi() {
        EngineService engineService = getEngineService();
        return engineService != null ? engineService.getClipModel() : null;
    }

    /**
     * Recomputes the clip's end time before the panels see the edit, so they act on the current
     * total. Calling the panel getters here creates the panels if they do not exist yet.
     */
    private final ClipEvent clipListener = (ClipEvent) new ClipEvent() {
        @Override
        public final void onEditEvent(EditOperation it) {
            computeTotalDuration();
            getMNormalSpeedBoard().onEngineEvent(it);
            SpeedCurvePanel mCurveSpeedBoard = getMCurveSpeedBoard();
            Intrinsics.checkNotNullExpressionValue(it, "it");
            mCurveSpeedBoard.onOperate(it);
        }
    };

    private final PositionAdapter playerListener2 =  new PositionAdapter() {

        @Override
        public void onRangeChanged(int type, int time, boolean isSeekBySlide) {
            // Playback is paused once the reported time reaches the clip's end on the timeline, as
            // stored in the controller.
            if (time >= clipModel.getTotalDuration()) {
                PlayerService playerService = getPlayerService();
                if (playerService != null) {
                    playerService.pause();
                }
            }
            // Type 3 refreshes key-frame state with (false, false) and type 5 with (true, true);
            // both then pass the time to the curve panel. Other types only get the end-of-clip
            // check.
            if (type == 3) {
                SpeedController mController = clipModel;
                if (mController != null) {
                    mController.refreshKeyFrameState(false, false);
                }
                getMCurveSpeedBoard().applyEditBoardValue(time);
            } else if (type == 5) {
                SpeedController mController = clipModel;
                if (mController != null) {
                    mController.refreshKeyFrameState(true, true);
                }
                getMCurveSpeedBoard().applyEditBoardValue(time);
            }
        }
    };

    private View getMBtnNormal() {
        return (View) mBtnNormal.getValue();
    }

    private View getMBtnCurve() {
        return (View) mBtnCurve.getValue();
    }

    /**
     * Runs before lastTab is updated, so it can hide the previous panel. A panel is hidden only
     * when it was the last tab, and it is shown only when it is GONE. The normal panel is toggled
     * by visibility, while the curve panel uses its own showBoard and hideBoard.
     */
    private void updateBoardVisibility(int i) {
        if (i != Tab.NORMAL) {
            if (i == Tab.CURVE) {
                if (lastTab == Tab.NORMAL) {
                    getMNormalSpeedBoard().setVisibility(View.GONE);
                }
                if (getMCurveSpeedBoard().getVisibility() == View.GONE) {
                    getMCurveSpeedBoard().showBoard();
                }
            }
        } else {
            if (lastTab == Tab.CURVE) {
                getMCurveSpeedBoard().hideBoard(false);
            }
            if (getMNormalSpeedBoard().getVisibility() == View.GONE) {
                getMNormalSpeedBoard().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Registers the edit observer and the player listener, then opens the controller's initial
     * tab. onStageRelease removes both registrations.
     */
    private void initObserver() {
        ClipEditCallback clipApi = getClipApi();
        if (clipApi != null) {
            clipApi.addObserver(clipListener);
        }
        PlayerService playerService = getPlayerService();
        if (playerService != null) {
            playerService.addPlayerListener(playerListener2);
        }
        setTab(clipModel.getInitialTab());
    }

    /**
     * Selecting the tab that is already shown does nothing, so repeated clicks send no extra
     * analytics event and do not toggle the panels again. lastTab is updated last because
     * updateBoardVisibility needs the old value.
     */
    private void setTab(int i) {
        if (lastTab == i) {
            return;
        }
        currentTab = i;
        SpeedAnalytics.INSTANCE.trackSpeedTypeClick(currentTab == Tab.NORMAL ? "normal" : "curve");
        updateTabStyle();
        updateBoardVisibility(i);
        lastTab = i;
    }
    /**
     * The selected tab gets its focus icon and the main colour, and the other tab gets its plain
     * icon and a grey text colour.
     */
    private void updateTabStyle() {
        if (currentTab == Tab.NORMAL) {
            getMIvCurve().setImageResource(R.drawable.editor_clip_speed_curve_new);
            getMTvCurve().setTextColor(getResources().getColor(R.color.color_71747a));

            getMIvNormal().setImageResource(R.drawable.editor_clip_speed_normal_focus);
            getMTvNormal().setTextColor(getResources().getColor(R.color.main_color));
        } else if (currentTab == Tab.CURVE) {
            getMIvCurve().setImageResource(R.drawable.editor_clip_speed_curve_focus);

            getMTvCurve().setTextColor(getResources().getColor(R.color.main_color));

            getMIvNormal().setImageResource(R.drawable.editor_clip_speed_normal_new);
            getMTvNormal().setTextColor(getResources().getColor(R.color.color_71747a));
        }
    }

    @Override
    protected void setControlsEnabled(boolean enable) {

    }

    /**
     * Enables or disables editing and the player preview area together.
     */
    @Override
    public void setPlayerClickEnable(boolean enable) {
        setEditEnable(enable);
        PlayerService playerService = getPlayerService();
        if (playerService != null) {
            RelativeLayout previewLayout = playerService.getPreviewLayout();
            if (previewLayout != null) {
                previewLayout.setEnabled(enable);
            }
        }
    }
    @Override
    protected void onClipChanged() {
        super.onClipChanged();
        if (currentTab != Tab.NORMAL) {
            if (currentTab == Tab.CURVE) {
                getMCurveSpeedBoard().hideBoard(false);
                
            }
        } else {
            getMNormalSpeedBoard().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onTimelineChanged() {
        super.onTimelineChanged();
        if (currentTab != Tab.NORMAL) {
            if (currentTab == Tab.CURVE) {
                getMCurveSpeedBoard().showBoard();
            }
        } else {
            getMNormalSpeedBoard().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a controller, it only clears the saved clip key. Otherwise, when the controller can
     * select the saved clip and a player exists, it checks the playhead against the clip and
     * recomputes the end time. The saved key is cleared on every path.
     */
    @Override
    public void onStageResume() {
        super.onStageResume();
        if (clipModel == null) {
            lastClipKey = null;
            return;
        }
        if (clipModel.selectClipByKey(lastClipKey)) {
            if (getPlayerService() != null) {
                SpeedController clipModel = this.clipModel;
                PlayerService playerService = getPlayerService();
                Intrinsics.checkNotNull(playerService);
                clipModel.isPlayheadInRange(playerService.getPlayerCurrentTime());
                computeTotalDuration();
            }
        }
        lastClipKey = null;
    }

    /**
     * Same formula as the controller's constructor: the trimmed length plus the clip's start
     * position. When there is no engine service the total becomes 0, and when the clip cache is
     * missing only the start position counts.
     */
    private void computeTotalDuration() {
        SpeedController clipModel = this.clipModel;
        int total = 0;
        EngineService engineService = getEngineService();
        if (engineService != null) {
            ClipEditCallback clipApi = getClipApi();
            if (clipApi != null) {
                SpeedController mController = clipModel;
                Intrinsics.checkNotNullExpressionValue(mController, "mController");
                ClipModel clip = ClipSpeedRanges.getClipCache(clipApi, mController.getClipIndex());
                if (clip != null) {
                    total = clip.getClipTrimLength();
                }
            }

            QStoryboard storyboard = engineService.getStoryboard();
            SpeedController mController = this.clipModel;
            Intrinsics.checkNotNullExpressionValue(mController, "mController");
            total += EffectUtils.getClipStartPosition(storyboard, mController.getClipIndex());
        }
        clipModel.setTotalDuration(total);
    }
    @Override
    protected void onStageRelease() {

        getMNormalSpeedBoard().release();
        getMCurveSpeedBoard().release();

        if (currentTab == Tab.CURVE) {
            getMCurveSpeedBoard().hideBoard(true);
        }
        else {
            getMBoardContainer().removeView(getMCurveSpeedBoard());
        }

        getMBoardContainer().removeView(getMNormalSpeedBoard());

        ClipEditCallback clipApi = getClipApi();
        if (clipApi != null) {
            clipApi.removeObserver(clipListener);
        }
        PlayerService playerService = getPlayerService();
        if (playerService != null) {
            playerService.removePlayerListener(playerListener2);
        }
    }
    /**
     * Sends action code 13 (copy) to the controller; nothing happens without a controller.
     */
    public void copy() {
        SpeedController mController = clipModel;
        if (mController != null) {
            mController.handleAction(13);
        }
    }
    @Override
    public void delete() {
        super.delete();
        SpeedController mController = clipModel;
        if (mController != null) {
            mController.handleAction(1);
        }
    }

    @Override
    public boolean onTrimRange(ClipBean clip, long left, long right) {
        EditorTracker.trackKeyframeMove("normal", "clip");
        SpeedController mController = this.clipModel;
        return mController != null ? mController.addKeyFrame(clip, left, right) : false;
    }

    @Override
    public boolean onBackPressed(boolean backPress) {
        if (currentTab == Tab.CURVE) {
            return getMCurveSpeedBoard().closeEditBoardIfVisible();
        }
        return super.onBackPressed(backPress);
    }

    @Override
    public void onPlayheadChanged(long targetTime, boolean smooth) {
        super.onPlayheadChanged(targetTime, smooth);
        SpeedController mController = clipModel;
        if (mController != null) {
            mController.refreshKeyFrameState(true, false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_clip_speed_stage_view_layout_big_screen;
    }

    @Override
    public StageServices getMvpStageView() {
        return SpeedStage.this;
    }

    private RelativeLayout getMTotalBoardContainer() {
        return (RelativeLayout) mTotalBoardContainer.getValue();
    }

    @Override
    public RelativeLayout getBoardContainer() {
        return getMTotalBoardContainer();
    }

    private SpeedCurvePanel getMCurveSpeedBoard() {
        return (SpeedCurvePanel) mCurveSpeedBoard.getValue();
    }

    private SpeedNormalPanel getMNormalSpeedBoard() {
        return (SpeedNormalPanel) mNormalSpeedBoard.getValue();
    }
    private ImageView getMIvNormal() {
        return (ImageView) mIvNormal.getValue();
    }
    private ImageView getMIvCurve() {
        return (ImageView) mIvCurve.getValue();
    }
    private TextView getMTvNormal() {
        return (TextView) mTvNormal.getValue();
    }
    private TextView getMTvCurve() {
        return (TextView) mTvCurve.getValue();
    }

    @Override
    public int getClipIndex() {
        SpeedController mController = clipModel;
        return mController != null ? mController.getClipIndex() : 0;
    }
}
