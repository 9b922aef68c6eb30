/*
 * Stage view for QR-code keyframe animation: a horizontal tool strip offers importing a QR code
 * through a board panel, and sharing the current effect's animation. initSubtitleViews creates the
 * presenter only when a clip index exists, and fills the strip only when that presenter has effect
 * data. Opening the board pauses the player, seeks to the current effect's range and starts
 * listening for edit operations. Closing the board sets the player back to the whole storyboard
 * and stops listening. Image files picked on the board are decoded into QR animations through an
 * Rx Observable, whose subscriptions are gathered in one CompositeDisposable that is disposed when
 * the stage is released.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.subtitle;

import android.app.Application;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.c.MediaKeyFrameTask;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.base.EffectItemListener;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorStageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.AnimatorQrCodeShareDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeBoardCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeTrackerHolder;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeToolList;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.stage.effect.subtitle.stage.BaseSubtitleStage;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.util.QrAnimationUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.RemovableOperation;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.EffectOperation;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import jallarix.engine.storyboard.QStoryboard;

public final class AnimatorQRcodeStageView extends BaseSubtitleStage<AnimatorQRcodePresenter> implements AnimatorStageHost, QRcodeBoardCallback {
    /**
     * Player time captured each time the board opens.
     */
    private int savedPlaybackTime;
    private RecyclerView recyclerView;
    private CustomRecyclerViewAdapter toolAdapter;
    private ArrayList<RecyclerItem<?>> toolItems;
    private MyQRcodeBoardView boardView;
    /**
     * Holds subscriptions from QR decoding in onMediaSelected; after the dispose in
     * releaseSubtitleViews, RxJava disposes any further added subscription at once.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final EffectItemListener toolActionListener = new EffectItemListener() {
        @Override
        public final void onItemSelected(StageItemConfig item) {
            // mode 0 imports a QR code, mode 1 shares the current animation
            if (item.getMode() == 0) {
                openBoardView();
                QRcodeTrackerHolder.TRACKER.reportToolClick("import");
            } else if (item.getMode() == 1) {
                AnimatorQRcodePresenter animatorQRcodePresenter = effectStage;
                // Sharing needs at least one track with two or more keyframes; a missing presenter
                // also leads to the limit dialog.
                if (animatorQRcodePresenter != null && animatorQRcodePresenter.hasKeyframes()) {
                    showShareDialog();
                } else {
                    showShareLimitDialog();
                }
                QRcodeTrackerHolder.TRACKER.reportToolClick("share");
            }
        }

        @Override
        public int getDegree(int index) {
            // Every tool reports rotation 0 and is adjustable, whatever its index.
            return 0;
        }

        @Override
        public boolean isAdjustable(int index) {
            return true;
        }
    };
    /**
     * Registered in openBoardView and removed in onBoardDismissed and releaseSubtitleViews, so it
     * reacts only while the board has been opened.
     */
    private final EditEventListener operateListener = new EditEventListener() {
        @Override
        public final void onEditEvent(EditOperation operate) {
            // Only operations that are both effect operations and removable are handled; all
            // others are ignored.
            if (operate instanceof EffectOperation && operate instanceof RemovableOperation) {
                RemovableOperation command = (RemovableOperation) operate;
                // Undo drops the removed item from the board and seeks back to the range start
                // without playing; a forward operation replays the range with autoplay.
                if (command.isUndoing()) {
                    MyQRcodeBoardView myQRcodeBoardView = boardView;
                    if (myQRcodeBoardView != null) {
                        myQRcodeBoardView.removeById(command.getRemovedId());
                    }
                    playCurrentRange(false);
                } else {
                    playCurrentRange(true);
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    public final CustomRecyclerViewAdapter getToolAdapter() {
        return this.toolAdapter;
    }

    public final void setToolAdapter(CustomRecyclerViewAdapter customRecyclerViewAdapter) {
        this.toolAdapter = customRecyclerViewAdapter;
    }

    public final CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    public AnimatorQRcodeStageView(FragmentActivity fragmentActivity, EditStage stageCallback) {
        super(fragmentActivity, stageCallback);
    }

    @Override
    protected void initSubtitleViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rc_view);
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
        }
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 != null) {
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, so tools are laid out in a single
            // row.
            recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), 0, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
            });
        }
        // With no keyframe task, or a clip index of -1, no presenter is created and the strip
        // stays empty.
        int clipIndex = this.keyFrameBase == null ? -1 : this.keyFrameBase.getClipIndex();
        if (clipIndex == -1) {
            return;
        }
        EngineService engineService = getEngineService();
        EffectEditor storyboardHelper = engineService.getStoryboardHelper();
        this.effectStage = new AnimatorQRcodePresenter(clipIndex, storyboardHelper, this);
        AnimatorQRcodePresenter animatorQRcodePresenter = this.effectStage;
        // A presenter without current effect data also leaves the strip without an adapter or
        // tools.
        if ((animatorQRcodePresenter != null ? animatorQRcodePresenter.getCurEffectDataModel() : null) == null) {
            return;
        }
        this.toolAdapter = new CustomRecyclerViewAdapter();
        RecyclerView recyclerView3 = this.recyclerView;
        if (recyclerView3 != null) {
            recyclerView3.setAdapter(this.toolAdapter);
        }
        RecyclerView recyclerView4 = this.recyclerView;
        if (recyclerView4 != null) {
            // Spacing values are given in dp and turned into pixels, so the gaps scale with screen
            // density.
            recyclerView4.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPx(37.0f), DimenUtils.dpToPx(60.0f), DimenUtils.dpToPx(80.0f)));
        }
        // The tool list is built with toolActionListener, so a tool's mode decides between import
        // and share.
        this.toolItems = QRcodeToolList.getToolItems(this.toolActionListener);
        CustomRecyclerViewAdapter customRecyclerViewAdapter = this.toolAdapter;
        if (customRecyclerViewAdapter != null) {
            customRecyclerViewAdapter.setData((java.util.List) this.toolItems);
        }
    }

    private final void openBoardView() {
        this.savedPlaybackTime = getPlayerService().getPlayerCurrentTime();
        FragmentActivity hostActivity = getHostActivity();
        // Any earlier board is detached first, so repeated imports never stack two boards in the
        // root layout.
        if (this.boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(this.boardView);
        }
        this.boardView = new MyQRcodeBoardView(hostActivity, this, null, 4, null);
        if (getRootContentLayout() != null) {
            Application application = AppHolder.getApplication();
            int dimensionPixelSize = application.getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height);
            // -1 is MATCH_PARENT; the height comes from a dimension resource.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, dimensionPixelSize);
            // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, which pins the board to the bottom
            // edge.
            layoutParams.addRule(12);
            getRootContentLayout().addView(this.boardView, layoutParams);
            MyQRcodeBoardView myQRcodeBoardView = this.boardView;
            if (myQRcodeBoardView != null) {
                myQRcodeBoardView.showBoard();
            }
        }
        // The player is paused first; playCurrentRange(false) then moves to the effect's range
        // without starting playback.
        getPlayerService().pause();
        playCurrentRange(false);
        AnimatorQRcodePresenter animatorQRcodePresenter = this.effectStage;
        EffectEditor effectEditor = animatorQRcodePresenter != null ? animatorQRcodePresenter.effectManager : null;
        if (effectEditor != null) {
            effectEditor.addListener(this.operateListener);
        }
    }

    private final void playWholeStoryboard() {
        MyQRcodeBoardView myQRcodeBoardView = this.boardView;
        if (myQRcodeBoardView != null) {
            // The 300 ms delay is posted on the board view, so nothing happens if no board was
            // ever created.
            myQRcodeBoardView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    PlayerService playerService = getPlayerService();
                    QStoryboard storyBoard = getStoryBoard();
                    // The player range is reset to the whole storyboard, from 0 to its duration.
                    playerService.setPlayerRange(0, storyBoard.getDuration(), false);
                }
            }, 300L);
        }
    }

    private final void playCurrentRange(boolean autoPlay) {
        EffectDataModel currentEffectModel;
        VeRange range;
        AnimatorQRcodePresenter animatorQRcodePresenter = this.effectStage;
        // Returns silently when there is no presenter, no current effect, or the effect has no
        // range.
        if (animatorQRcodePresenter == null || (currentEffectModel = animatorQRcodePresenter.getCurrentEffectModel()) == null || (range = currentEffectModel.getRange()) == null) {
            return;
        }
        // An immediate synchronous seek puts the player at the range start before the delayed,
        // range-limited seek below.
        getPlayerService().seekWithSync(range.getmPosition(), false);
        MyQRcodeBoardView myQRcodeBoardView = this.boardView;
        if (myQRcodeBoardView != null) {
            myQRcodeBoardView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Example: with position 2000, length 1500 and autoPlay true, the calls are
                    // seekWithSync(2000, false) and, 300 ms later, seekPlayer(2000, 1500, true,
                    // 2000).
                    getPlayerService().seekPlayer(range.getmPosition(), range.getmTimeLength(), autoPlay, range.getmPosition());
                }
            }, 300L);
        }
    }

    private final void showShareLimitDialog() {
        // Only negative text is set, and that button dismisses; cancelable(false) stops back or
        // outside taps from closing the dialog.
        new MaterialDialog.Builder(getHostActivity()).content(R.string.ve_editor_animator_qr_code_share_limit).negativeColor(getResources().getColor(R.color.main_color)).negativeText(R.string.splash_user_agreement_konwn_text).cancelable(false).onPositive(NoOpDialogCallback.INSTANCE).onNegative(DismissDialogCallback.INSTANCE).build().show();
    }

    private final void showShareDialog() {
        FragmentActivity hostActivity = getHostActivity();
        AnimatorQRcodePresenter animatorQRcodePresenter = this.effectStage;
        // The dialog receives a newly built animator model, or null when there is no presenter.
        new AnimatorQrCodeShareDialog.Builder(hostActivity, animatorQRcodePresenter != null ? animatorQRcodePresenter.createAnimatorModel() : null).setBackgroundRes(R.drawable.ic_anim_qr_code_share_dialog_keyframe_bg).setTitleRes(R.string.ve_editor_key_frame_animator_title).setShareTitleRes(R.string.ve_editor_animator_qr_code_share_dialog_title).setShareDescRes(R.string.ve_editor_animator_qr_code_share_dialog_content).build().show();
    }

    @Override
    public boolean onBackPressed(boolean z) {
        MyQRcodeBoardView myQRcodeBoardView = this.boardView;
        // dismissBoard(true) is called whenever a board exists, whatever z is; back is consumed
        // only if it returned true and z is true, and otherwise super decides.
        if (!Intrinsics.areEqual(myQRcodeBoardView != null ? myQRcodeBoardView.dismissBoard(true) : null, true) || !z) {
            return super.onBackPressed(z);
        }
        return true;
    }

    @Override
    protected void releaseSubtitleViews() {
        // Disposing first stops any pending QR decode from updating the board or the loading
        // dialog after the view is gone.
        if (!this.compositeDisposable.isDisposed()) {
            this.compositeDisposable.dispose();
        }
        if (this.boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(this.boardView);
        }
        AnimatorQRcodePresenter animatorQRcodePresenter = this.effectStage;
        EffectEditor effectEditor = animatorQRcodePresenter != null ? animatorQRcodePresenter.effectManager : null;
        if (effectEditor != null) {
            effectEditor.removeListener(this.operateListener);
        }
        MediaKeyFrameTask keyFrameTask = this.keyFrameBase;
        if (keyFrameTask != null) {
            // The keyframe task's group is told it is done as the last release step.
            MediaKeyFrameTask.CompletionListener group = keyFrameTask.getGroup();
            if (group != null) {
                group.onDone();
            }
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return this.recyclerView;
    }

    public int getGroupId() {
        return this.keyFrameBase.getGroupId();
    }

    @Override
    public void onQRcodeSelected(QRcodeInfo info, long time) {
        AnimatorQRcodePresenter animatorQRcodePresenter = this.effectStage;
        if (animatorQRcodePresenter != null) {
            // The selection time is boxed to Long and passed to the presenter, which applies the
            // chosen QR animation to the current effect.
            animatorQRcodePresenter.applyQRcodeAnimator(info, Long.valueOf(time));
        }
    }

    @Override
    public void onBoardDismissed() {
        // The whole-storyboard range is set back 300 ms later, and undo events stop reaching the
        // board.
        playWholeStoryboard();
        AnimatorQRcodePresenter animatorQRcodePresenter = this.effectStage;
        EffectEditor effectEditor = animatorQRcodePresenter != null ? animatorQRcodePresenter.effectManager : null;
        if (effectEditor != null) {
            effectEditor.removeListener(this.operateListener);
        }
    }

    @Override
    public void onMediaSelected(MediaMissionModel mediaMissionModel, int position, int requestType) {
        // A null pick is ignored; without a network the user gets a toast and no decoding starts.
        if (mediaMissionModel != null) {
            if (!NetworkUtils.isNetworkConnected(false)) {
                ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_network_inactive, 0);
                return;
            }
            // Decoding asks for the animator QR type; a null Observable means nothing is
            // subscribed and no loading dialog appears.
            Observable<QRcodeInfo> loadQrCodeAnimation = QrAnimationUtils.loadQrCodeAnimation(mediaMissionModel.getFilePath(), QRcodeType.TYPE_ANIMATOR.getType());
            if (loadQrCodeAnimation != null) {
                loadQrCodeAnimation.subscribe(new Observer<QRcodeInfo>() {
                    @Override
                    public void onError(Throwable th) {
                        // ZXing's NotFoundException means no QR code was found in the image; any
                        // other error is reported as a QR code that does not match.
                        if (th instanceof com.google.zxing.NotFoundException) {
                            ToastUtils.showBottomToast(getHostActivity(), getContext().getResources().getString(R.string.ve_editor_unrecognized_qr_code));
                        } else {
                            ToastUtils.showBottomToast(getHostActivity(), getContext().getResources().getString(R.string.ve_editor_not_match_qr_code));
                        }
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The loading dialog opens at subscription, and each terminal callback
                        // closes it again.
                        LoadingDialog.showDialog(getContext(), "", true);
                        getCompositeDisposable().add(disposable);
                    }

                    @Override
                    public void onNext(QRcodeInfo qRcodeInfo) {
                        LoadingDialog.dismiss();
                        MyQRcodeBoardView myQRcodeBoardView = boardView;
                        if (myQRcodeBoardView != null) {
                            // A decoded code is added to the board or, if already listed, selected
                            // there.
                            myQRcodeBoardView.addOrSelect(qRcodeInfo);
                        }
                        ToastUtils.showBottomToast(getHostActivity(), getContext().getResources().getString(R.string.ve_editor_add_success));
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onCurEffectChanged(EffectDataModel effectDataModel) {
    }
}
