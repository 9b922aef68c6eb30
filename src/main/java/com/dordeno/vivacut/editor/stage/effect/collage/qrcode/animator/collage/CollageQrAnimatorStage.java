/*
 * Runs the panel for importing and sharing keyframe animations through QR codes on a collage clip.
 * initCollageViews must run first: it creates the effect handler from the keyframe task's clip
 * index and fills a horizontal tool list. Without that handler, every action below does nothing.
 * Import opens a board pinned to the bottom of the root layout, pauses playback, seeks to the
 * effect's range and starts listening for engine edits. Board callbacks then decode a picked image
 * into QR info asynchronously, or apply a chosen QR animation to the effect. Dismissing the board
 * restores the full player range and stops listening. Release cancels pending loads, removes the
 * board, unregisters the listener and tells the keyframe group it is done.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.collage;

import android.app.Activity;
import android.app.Application;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.base.EffectItemListener;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectStage;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorStageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.AnimatorQrCodeShareDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeBoardCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeToolList;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeTrackerHolder;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.stage.c.KeyFrameBase;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.util.QrAnimationUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.EffectOperation;
import com.dordeno.jallarix.sdk.editor.command.RemovableOperation;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeModelBase;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;
import com.dordeno.jallarix.sdk.model.VeRange;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import jallarix.engine.storyboard.QStoryboard;

/**
 * 二维码动画的导入与分享操作面板
 */
public final class CollageQrAnimatorStage extends CollageEffectStage<CollageQrAnimatorEffect> implements AnimatorStageHost, QRcodeBoardCallback {

    /**
     * Null if the layout has no rc_view, and every use checks for that except
     * getContentRecyclerView.
     */
    private RecyclerView recyclerView;
    /**
     * At most one board is attached at a time, because openQrBoard removes the previous one before
     * adding a new one.
     */
    private MyQRcodeBoardView boardView;
    /**
     * Player time captured at the moment the board opens.
     */
    private int playerCurrentTime;
    private ArrayList<RecyclerItem<?>> toolItems;
    private CustomRecyclerViewAdapter toolAdapter;

    public CollageQrAnimatorStage(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    public final CustomRecyclerViewAdapter getToolAdapter() {
        return this.toolAdapter;
    }

    public final void setToolAdapter(CustomRecyclerViewAdapter customRecyclerViewAdapter) {
        this.toolAdapter = customRecyclerViewAdapter;
    }

    /**
     * Holds the subscriptions of QR image loads, so releasing the stage cancels them. After it is
     * disposed, RxJava disposes any newly added subscription at once.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public final CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void initCollageViews() {
        // Views are looked up from the layout returned by getLayoutId.
        this.recyclerView = (RecyclerView) findViewById(R.id.rc_view);
        if (this.recyclerView != null) {
            RecyclerView recyclerView = this.recyclerView;
            recyclerView.setHasFixedSize(true);
        }
        if (this.recyclerView != null) {
            RecyclerView recyclerView = this.recyclerView;
            // Orientation 0 is horizontal and not reversed, and horizontal scrolling is always
            // allowed.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
            });
        }
        KeyFrameBase emitter = this.keyFrameBase;
        boolean isCollageVideoClip = false;
        // A missing keyframe task yields -1, which stops setup below.
        int clipIndex = emitter == null ? -1 : ((MediaKeyFrameTask) emitter).getClipIndex();
        // A group id of 8 marks the clip as a collage video clip for the effect handler.
        if (this.keyFrameBase != null && this.keyFrameBase.getGroupId() == 8) {
            isCollageVideoClip = true;
        }
        // Returning here leaves no adapter on the list, so no tools appear.
        if (clipIndex == -1) {
            return;
        }
        EngineService engineService = getEngineService();
        this.effectHandler = new CollageQrAnimatorEffect(clipIndex, engineService.getStoryboardHelper(), this, isCollageVideoClip);
        CollageQrAnimatorEffect effectHandler = this.effectHandler;
        // No current effect also means no tools, because the adapter is created only after this
        // check.
        if ((effectHandler != null ? effectHandler.getCurrentEffectModel() : null) == null) {
            return;
        }
        effectHandler.buildAnimatorModel();
        this.toolAdapter = new CustomRecyclerViewAdapter();
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            recyclerView.setAdapter(this.toolAdapter);
        }
        if (recyclerView != null) {
            // Sizes are given in dp and converted to pixels for the decoration.
            float paddingHorizontal = DimenUtils.dpToPx(37.0f);
            float itemWidth = DimenUtils.dpToPx(60.0f);
            float itemSpacing = DimenUtils.dpToPx(80.0f);
            recyclerView.addItemDecoration(new CommonToolItemDecoration(paddingHorizontal, itemWidth, itemSpacing));
        }
        // Every tool item reports to itemListener, which picks the action by the item's mode.
        this.toolItems = QRcodeToolList.getToolItems(this.itemListener);
        CustomRecyclerViewAdapter customRecyclerViewAdapter = this.toolAdapter;
        if (customRecyclerViewAdapter != null) {
            customRecyclerViewAdapter.setData((java.util.List) this.toolItems);
        }
    }

    @Override
    protected void bindEffectData(EffectDataModel effectDataModel) {

    }

    private final EffectItemListener itemListener = new EffectItemListener() {
        @Override
        public void onItemSelected(StageItemConfig stageItemConfig) {
            // Mode 0 imports and mode 1 shares; any other mode does nothing.
            if (stageItemConfig.getMode() == 0) {
                CollageQrAnimatorStage.this.openQrBoard();
                QRcodeTrackerHolder.TRACKER.reportToolClick("import");

            } else if (stageItemConfig.getMode() == 1) {
                // Sharing needs at least one animated property with two or more keyframes;
                // otherwise, or with no handler, the limit notice is shown instead.
                QRcodeTrackerHolder.TRACKER.reportToolClick("share");
                CollageQrAnimatorEffect effectHandler = CollageQrAnimatorStage.this.effectHandler;
                if (effectHandler != null && effectHandler.hasKeyFrames()) {
                    CollageQrAnimatorStage.this.showShareDialog();
                } else {
                    CollageQrAnimatorStage.this.showShareLimitDialog();
                }
            }
        }

        @Override
        public boolean isAdjustable(int index) {
            return true;
        }

        @Override
        public int getDegree(int index) {
            return 0;
        }
    };


    /**
     * Each call replaces the board and registers engineListener again. onBoardDismissed and
     * onReleased unregister it.
     */
    private final void openQrBoard() {
        PlayerService playerService = getPlayerService();
        this.playerCurrentTime = playerService.getPlayerCurrentTime();
        // Detaches the old board so repeated imports do not stack boards in the layout.
        if (this.boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(this.boardView);
        }
        this.boardView = new MyQRcodeBoardView(getHostActivity(), this, null, 4, null);
        if (getRootContentLayout() != null) {
            Application ins = AppHolder.getApplication();
            int dimensionPixelSize = ins.getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height);
            // Width -1 is MATCH_PARENT, and rule 12 is ALIGN_PARENT_BOTTOM, so the board spans the
            // width at its fixed height along the bottom edge.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, dimensionPixelSize);
            layoutParams.addRule(12);
            getRootContentLayout().addView(this.boardView, layoutParams);
            MyQRcodeBoardView myQRcodeBoardView = this.boardView;
            if (myQRcodeBoardView != null) {
                myQRcodeBoardView.showBoard();
            }
        }
        // Pausing first keeps the range seek below from resuming playback, since it passes play as
        // false.
        getPlayerService().pause();
        seekToRange(false);
        CollageQrAnimatorEffect effectHandler = this.effectHandler;
        if (effectHandler != null) {
            EffectEditor effectManager = effectHandler.effectManager;
            if (effectManager != null) {
                effectManager.addListener(this.engineListener);
            }
        }
    }

    /**
     * Seeks at once to the range start, then 300 ms later sets the player to that range. For
     * example, a range at position 2000 with length 3000 seeks to 2000 now, then passes 2000,
     * 3000, play and 2000 to seekPlayer. Without a current effect or range, nothing happens.
     */
    private final void seekToRange(boolean play) {
        VeRange veRange;
        CollageQrAnimatorEffect effectHandler = this.effectHandler;
        if (effectHandler != null) {
            final EffectDataModel effectDataModel = effectHandler.getCurrentEffectModel();
            if (effectDataModel != null && (veRange = effectDataModel.getRange()) != null) {
                getPlayerService().seekWithSync(veRange.getmPosition(), false);
                MyQRcodeBoardView myQRcodeBoardView = this.boardView;
                if (myQRcodeBoardView != null) {
                    final VeRange range = veRange;
                    // The delayed step runs on the board's message queue; with no board, only the
                    // immediate seek happens.
                    myQRcodeBoardView.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            CollageQrAnimatorStage.this.getPlayerService().seekPlayer(range.getmPosition(), range.getmTimeLength(), play, range.getmPosition());
                        }
                    }, 300);
                }
            }
        }
    }


    /**
     * After 300 ms, sets the player range back to the whole storyboard, from 0 to its duration,
     * without playing. It runs only while a board object exists, which holds when called from
     * onBoardDismissed, since that path does not remove the board.
     */
    private final void resetPlayerRange() {
        MyQRcodeBoardView myQRcodeBoardView = this.boardView;
        if (myQRcodeBoardView != null) {
            myQRcodeBoardView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    PlayerService playerService = CollageQrAnimatorStage.this.getPlayerService();
                    QStoryboard storyBoard = CollageQrAnimatorStage.this.getStoryBoard();
                    playerService.setPlayerRange(0, storyBoard.getDuration(), false);
                }
            }, 300);
        }
    }


    /**
     * The dialog cannot be cancelled, so it stays until the negative button, which dismisses it,
     * is tapped.
     */
    private final void showShareLimitDialog() {
        new MaterialDialog.Builder(getHostActivity()).content(R.string.ve_editor_animator_qr_code_share_limit).negativeColor(getResources().getColor(R.color.main_color)).negativeText(R.string.splash_user_agreement_konwn_text).cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog dialog, DialogAction which) {
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public final void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).build().show();
    }

    /**
     * Builds a fresh model at tap time, so the dialog shares the effect's current keyframes; with
     * no handler the dialog gets null.
     */
    private final void showShareDialog() {
        Activity hostActivity = getHostActivity();
        CollageQrAnimatorEffect effectHandler = this.effectHandler;
        QRcodeModelBase animatorModel = effectHandler != null ? effectHandler.buildAnimatorModel() : null;
        new AnimatorQrCodeShareDialog.Builder(hostActivity, animatorModel).setBackgroundRes(R.drawable.ic_anim_qr_code_share_dialog_keyframe_bg).setTitleRes(R.string.ve_editor_key_frame_animator_title).setShareTitleRes(R.string.ve_editor_animator_qr_code_share_dialog_title).setShareDescRes(R.string.ve_editor_animator_qr_code_share_dialog_content).build().show();
    }


    /**
     * Reacts only to operations that are both effect operations and removable; all other edits are
     * ignored.
     */
    private final EditEventListener engineListener = new EditEventListener() {
        @Override
        public final void onEditEvent(EditOperation operate) {
            if ((operate instanceof EffectOperation) && (operate instanceof RemovableOperation)) {
                RemovableOperation removableOperation = (RemovableOperation) operate;
                // On undo, the item with the removed id is dropped from the board and the range is
                // shown again paused.
                if (removableOperation.isUndoing()) {
                    MyQRcodeBoardView myQRcodeBoardView = CollageQrAnimatorStage.this.boardView;
                    if (myQRcodeBoardView != null) {
                        myQRcodeBoardView.removeById(removableOperation.getRemovedId());
                    }
                    CollageQrAnimatorStage.this.seekToRange(false);
                    return;
                }

                // Any other matching edit replays the effect's range with playback on.
                CollageQrAnimatorStage.this.seekToRange(true);
            }
        }
    };

    @Override
    public boolean onBackPressed(boolean fromUser) {
        // dismissBoard(true) is called whenever a board exists, even when fromUser is false. The
        // press is consumed only when that call returns TRUE and fromUser is true; every other
        // case goes to the superclass.
        return !Boolean.TRUE.equals(this.boardView != null ? this.boardView.dismissBoard(true) : null) || !fromUser ? super.onBackPressed(fromUser) : true;
    }

    @Override
    protected void onReleased() {
        // Disposing first stops pending QR loads from calling back into a stage that is being torn
        // down.
        if (!this.compositeDisposable.isDisposed()) {
            this.compositeDisposable.dispose();
        }
        if (this.boardView != null) {
            getRootContentLayout().removeView(this.boardView);
        }
        CollageQrAnimatorEffect effectHandler = this.effectHandler;
        if (effectHandler != null) {
            EffectEditor effectManager = effectHandler.effectManager;
            if (effectManager != null) {
                effectManager.removeListener(this.engineListener);
            }
        }
        MediaKeyFrameTask mediaKeyFrameTask = this.keyFrameBase;
        MediaKeyFrameTask.CompletionListener group = mediaKeyFrameTask != null ? mediaKeyFrameTask.getGroup() : null;
        if (group != null) {
            // The keyframe group is told it is done only after the board and listener are cleaned
            // up.
            group.onDone();
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        // Throws when setup found no rc_view, instead of returning null.
        if (recyclerView == null) {
            throw new NullPointerException();
        }
        return recyclerView;
    }

    @Override
    public void onBoardDismissed() {
        // The board stays attached after dismissal; it is removed on the next open or on release.
        resetPlayerRange();
        CollageQrAnimatorEffect effectHandler = this.effectHandler;
        if (effectHandler != null) {
            EffectEditor effectManager = effectHandler.effectManager;
            if (effectManager != null) {
                effectManager.removeListener(this.engineListener);
            }
        }
    }

    /**
     * keyFrameBase must be a MediaKeyFrameTask; a null task makes the call throw.
     */
    public int getGroupId() {
        KeyFrameBase keyFrameBase = this.keyFrameBase;
        return ((MediaKeyFrameTask) keyFrameBase).getGroupId();
    }

    @Override
    public void onQRcodeSelected(QRcodeInfo qRcodeInfo, long time) {
        CollageQrAnimatorEffect effectHandler = this.effectHandler;
        if (effectHandler != null) {
            // Passes the QR info and the board's time, boxed, to the effect handler; before setup
            // has created a handler, the selection is ignored.
            effectHandler.applyQRcodeAnimator(qRcodeInfo, Long.valueOf(time));
        }
    }

    @Override
    public void onMediaSelected(MediaMissionModel mediaMissionModel, int index, int mode) {
        // A null media pick is ignored, and without a network the user only sees a toast.
        if (mediaMissionModel != null) {
            if (!NetworkUtils.isNetworkAvailable(false)) {
                ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_network_inactive, 0);
            } else {
                // Decodes the image at the media's file path, asking for the animator QR type.
                Observable<QRcodeInfo> observable = QrAnimationUtils.loadQrCodeAnimation(mediaMissionModel.getFilePath(), QRcodeType.TYPE_ANIMATOR.getType());
                // A null observable means nothing is loaded and no message is shown.
                if (observable != null) {
                    observable.subscribe(new Observer() {
                        @Override
                        public void onNext(Object o) {
                            onInfoLoaded((QRcodeInfo) o);
                        }

                        // Hides the loading dialog, adds the decoded QR to the board or selects it
                        // if it is already there, and confirms with a toast.
                        public void onInfoLoaded(QRcodeInfo qRcodeInfo) {
                            LoadingDialog.dismiss();
                            MyQRcodeBoardView boardView = CollageQrAnimatorStage.this.boardView;
                            if (boardView != null) {
                                boardView.addOrSelect(qRcodeInfo);
                            }
                            ToastUtils.showBottomToast(CollageQrAnimatorStage.this.getHostActivity(), CollageQrAnimatorStage.this.getContext().getResources().getString(R.string.ve_editor_add_success));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A zxing NotFoundException means no QR code was found in the image;
                            // any other error is reported as a code that does not match.
                            if (e instanceof com.google.zxing.NotFoundException) {
                                ToastUtils.showBottomToast(CollageQrAnimatorStage.this.getHostActivity(), CollageQrAnimatorStage.this.getContext().getResources().getString(R.string.ve_editor_unrecognized_qr_code));
                            } else {
                                ToastUtils.showBottomToast(CollageQrAnimatorStage.this.getHostActivity(), CollageQrAnimatorStage.this.getContext().getResources().getString(R.string.ve_editor_not_match_qr_code));
                            }
                            LoadingDialog.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            // Also dismisses here, which covers a stream that completes without
                            // emitting any info.
                            LoadingDialog.dismiss();
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // The loading dialog appears before any result arrives, and the
                            // disposable is added so onReleased can cancel the load.
                            LoadingDialog.showDialog(CollageQrAnimatorStage.this.getContext(), "", true);
                            CollageQrAnimatorStage.this.getCompositeDisposable().add(disposable);
                        }
                    });
                }
            }
        }
    }
}
