/*
 * Runs the plugin QR code editing stage: a horizontal tool list with two modes, where mode 0 opens
 * a QR code board docked at the bottom of the root layout and mode 1 opens a share dialog, or a
 * limit notice when the presenter holds no plugins. The board calls back into this stage: chosen
 * codes are applied through PluginsQRcodePresenter, picked media files are decoded into codes and
 * added to the board, and dismissal restores whole-timeline playback. While the board is open, an
 * edit listener on the presenter's EffectEditor re-seeks the player to the current effect's range
 * after each multi-plugin operation. initCollageViews creates the presenter before the list, and
 * onReleased tears down the board, the presenter, pending loads and the listener.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.base.EffectItemListener;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectStage;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AlignmentAnimator;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.AnimatorQrCodeShareDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeBoardCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeTrackerHolder;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeToolList;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.util.QrAnimationUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.MultiPluginOperation;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;
import com.dordeno.jallarix.sdk.model.VeRange;

import java.util.ArrayList;

/**
 * @desc 插件二维码
 */
public final class QRcodePluginStage extends CollageEffectStage<PluginsQRcodePresenter> implements QRcodeBoardCallback, PluginStageCallback {
    /**
     * Horizontal list of tool items, also exposed through getContentRecyclerView.
     */
    private RecyclerView mRecyclerView;
    private CustomRecyclerViewAdapter mAdapter;
    /**
     * Built by QRcodeToolList with modeListener, so a tap on any item reaches onItemSelected with
     * that item's config.
     */
    private ArrayList<RecyclerItem<?>> toolItems;
    /**
     * Current board, null until the first import tap; each showQRcodeBoard call replaces it. The
     * operation listener, the media loader, the delayed seeks and back handling all read this
     * field, so each of them does nothing once it is null.
     */
    private MyQRcodeBoardView boardView;

    /**
     * Holds the subscriptions of QR code media loads; onReleased disposes it once.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public final CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    public QRcodePluginStage(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void initCollageViews() {
        // The presenter is created first, so that taps on the list made once it is shown find
        // effectHandler already set.
        initPresenter();
        initRecyclerView();
    }

    private void initPresenter() {
        // Clip index falls back to -1 without a key frame base; timeline select mode is on only
        // when its group id equals 8.
        int index = keyFrameBase != null ? keyFrameBase.getClipIndex() : -1;
        boolean timeLineSelectMode = keyFrameBase != null && keyFrameBase.getGroupId() == 8;
        effectHandler = new PluginsQRcodePresenter(index, getEngineService().getStoryboardHelper(), this, timeLineSelectMode);
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.rc_view);
        mAdapter = new CustomRecyclerViewAdapter();
        toolItems = QRcodeToolList.getToolItems(modeListener);
        mAdapter.setData((java.util.List) toolItems);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPixel(37.0f),
                DimenUtils.dpToPixel(60.0f), DimenUtils.dpToPixel(80.0f)));
    }

    /**
     * Every item reports degree 0 and is adjustable; a selection is dispatched on the item's mode,
     * and any mode other than 0 or 1 is ignored.
     */
    private final EffectItemListener modeListener = new EffectItemListener() {
        @Override
        public int getDegree(int code) {
            return 0;
        }

        @Override
        public boolean isAdjustable(int code) {
            return true;
        }

        @Override
        public void onItemSelected(StageItemConfig it) {
            // Mode 0 opens the import board and reports an "import" click tagged with the plugin
            // type.
            if (it.getMode() == 0) {
                showQRcodeBoard();
                QRcodeTrackerHolder.TRACKER.reportToolClick("import", QRcodeType.TYPE_PLUGINS.getType());
            } else if (it.getMode() == 1) {
                // Sharing needs a presenter that reports plugins; a null presenter or one without
                // plugins gets the limit notice instead. Both branches report a "share" click.
                if (effectHandler != null && effectHandler.hasPlugins()) {
                    showShareDialog();
                } else {
                    showShareLimitDialog();
                }
                QRcodeTrackerHolder.TRACKER.reportToolClick("share", QRcodeType.TYPE_PLUGINS.getType());
            }
        }
    };

    /**
     * Every call detaches the previous board, builds a new one and replaces the field. The board is
     * attached only when the root layout exists, but the pause, seek and listener registration
     * below still run.
     */
    private void showQRcodeBoard() {
        if (this.boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(this.boardView);
        }
        MyQRcodeBoardView boardView = new MyQRcodeBoardView(getHostActivity(), QRcodePluginStage.this, QRcodeType.TYPE_PLUGINS.getType());
        this.boardView = boardView;
        if (getRootContentLayout() != null) {
            // The board height comes from a dimension resource; it spans the parent width and is
            // pinned to the parent bottom.
            int height = VivaBaseApplication.getIns().getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getRootContentLayout().addView(boardView, params);
            if (boardView != null) {
                boardView.showBoard();
            }
        }
        // Playback is paused, then moved to the current effect's range without starting play.
        getPlayerService().pause();
        seekAndPlayRange(false);
        // The listener is added each time the board opens; onBoardDismissed and onReleased remove
        // it.
        if (effectHandler != null) {
            EffectEditor effectManager = effectHandler.effectManager;
            if (effectManager != null) {
                effectManager.addListener(operateListener);
            }
        }
    }

    /**
     * Reacts only to MultiPluginOperation events. An undo first removes the board item with the
     * operation's manage id, then seeks to the current effect's range paused; any other such
     * operation seeks there and plays. The range is read after the operation has taken effect.
     */
    private final EditEventListener operateListener = new EditEventListener() {
        @Override
        public void onEditEvent(EditOperation operate) {
            if (operate instanceof MultiPluginOperation) {
                MultiPluginOperation operation1 = (MultiPluginOperation) operate;
                if (operation1.isUndoing()) {
                    MyQRcodeBoardView boardView = QRcodePluginStage.this.boardView;
                    if (boardView != null) {
                        boardView.removeById(operation1.getManageId());
                    }

                    seekAndPlayRange(false);
                } else {
                    seekAndPlayRange(true);
                }
            }
        }
    };

    /**
     * The share dialog takes its QR model from the presenter and uses plugin-specific background,
     * title and share texts.
     */
    private void showShareDialog() {
        new AnimatorQrCodeShareDialog.Builder(getHostActivity(), effectHandler.buildQRcodeModel())
                .setBackgroundRes(R.drawable.ic_qr_code_share_dialog_plugins_bg)
                .setTitleRes(R.string.ve_tools_plugin_title)
                .setShareTitleRes(R.string.ve_editor_share_plugins_qr_code_title)
                .setShareDescRes(R.string.ve_editor_plugins_qr_code_share_dialog_content)
                .build()
                .show();
    }

    /**
     * Not cancelable, so only the main-colored negative button closes it, through
     * DismissDialogListener; no positive text is set.
     */
    private void showShareLimitDialog() {
        new MaterialDialog.Builder(getHostActivity())
                .content(R.string.ve_editor_plugin_qr_code_share_limit)
                .negativeColor(getResources().getColor(R.color.main_color))
                .negativeText(R.string.splash_user_agreement_konwn_text)
                .cancelable(false)
                .onPositive(NoOpDialogListener.NO_OP_INSTANCE)
                .onNegative(DismissDialogListener.DISMISS_INSTANCE)
                .build().show();
    }

    /**
     * Does nothing without a presenter, a current effect model or its range. It seeks
     * synchronously to the range start, then 300 ms later, posted on the board, calls seekPlayer
     * with start, length, the play flag and start again. For example, a range at 2000 with length
     * 1500 and play true gives seekWithSync(2000) now and seekPlayer(2000, 1500, true, 2000)
     * later. Without a board, only the immediate seek runs.
     */
    private void seekAndPlayRange(boolean play) {
        if (effectHandler != null) {
            EffectDataModel model = effectHandler.getCurrentEffectModel();
            if (model != null) {
                VeRange veRange = model.getRange();
                if (veRange != null) {
                    getPlayerService().seekWithSync(veRange.getmPosition(), false);
                    if (boardView != null) {
                        boardView.postDelayed(() ->
                                        getPlayerService().seekPlayer(veRange.getmPosition(),
                                                veRange.getmTimeLength(), play, veRange.getmPosition())
                                , 300);
                    }
                }
            }
        }
    }

    /**
     * Posted on the board 300 ms later, sets the player range from 0 to the storyboard's duration;
     * without a board nothing happens.
     */
    private void playWholeTimeline() {
        if (boardView != null) {
            boardView.postDelayed(() -> getPlayerService().setPlayerRange(0, getStoryBoard().getDuration(), false), 300);
        }
    }

    @Override
    protected void bindEffectData(EffectDataModel effectModel) {

    }

    /**
     * Detaches the board, releases the presenter, ends pending media loads, then detaches the
     * operation listener in case the board was never dismissed.
     */
    @Override
    protected void onReleased() {
        if (boardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(boardView);
        }
        effectHandler.release();
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        if (effectHandler != null) {
            EffectEditor effectManager = effectHandler.effectManager;
            if (effectManager != null) {
                effectManager.removeListener(operateListener);
            }
        }

    }

    @Override
    public boolean onBackPressed(boolean forceBack) {
        // The board counts as closed only when dismissBoard(true) returns TRUE; with no board, or
        // any other result, the stage's default back handling decides.
        if (!Boolean.TRUE.equals(boardView != null ? boardView.dismissBoard(true) : null)) {
            return super.onBackPressed(forceBack);
        }

        // After the board closes, a forced back returns true without calling super; otherwise
        // super's result is returned.
        return forceBack || super.onBackPressed(forceBack);
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Restores whole-timeline playback and detaches the edit listener added when the board opened.
     */
    @Override
    public void onBoardDismissed() {
        playWholeTimeline();
        if (effectHandler != null) {
            EffectEditor effectManager = effectHandler.effectManager;
            if (effectManager != null) {
                effectManager.removeListener(operateListener);
            }
        }
    }

    @Override
    public void onQRcodeSelected(QRcodeInfo info, long targetPosition) {
        // Preset codes are tagged "default_Index", all others "gallery".
        String trackerSelectSource = Boolean.TRUE.equals(info.getPreset()) ? "default_Index" : "gallery";
        try {
            // Any exception from applying is caught and reported as an "apply" import failure
            // rather than propagated; only success reports an import.
            effectHandler.applyQRcode(info, targetPosition);
            QRcodeTrackerHolder.TRACKER.reportPluginImport(trackerSelectSource);
        } catch (Exception e) {
            QRcodeTrackerHolder.TRACKER.reportPluginImportFailed(trackerSelectSource, "apply");
        }
    }

    @Override
    public void onMediaSelected(MediaMissionModel model, int layoutId, int widgetId) {
        // A null model is ignored; without a network, a toast is shown and no load starts.
        if (model != null) {
            if (!NetworkUtils.isNetworkAvailable(false)) {
                ToastUtils.showResToast(VivaBaseApplication.getIns(), R.string.ve_network_inactive, 0);
                return;
            }
            // The file path is decoded as a plugin QR code; a null observable means nothing is
            // loaded and no dialog opens.
            Observable<QRcodeInfo> observable = QrAnimationUtils.loadQrCodeAnimation(model.getFilePath(), QRcodeType.TYPE_PLUGINS.getType());
            if (null != observable)
                observable.subscribe(new Observer<QRcodeInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The loading dialog opens when the load subscribes and is closed by
                        // the first result, an error or completion. The subscription goes into
                        // compositeDisposable so onReleased can end it.
                        LoadingDialog.showDialog(getContext(), "", true);
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(QRcodeInfo o) {
                        // Each emitted code closes the loading dialog and is added to, or selected
                        // on, the current board; it is dropped when no board exists.
                        LoadingDialog.dismiss();
                        showInfo(o);
                    }

                    public void showInfo(QRcodeInfo info) {
                        MyQRcodeBoardView boardView = QRcodePluginStage.this.boardView;
                        if (boardView != null) {
                            boardView.addOrSelect(info);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every load error is reported as an "info_get" failure from the gallery;
                        // zxing's NotFoundException gets the unrecognized-code message, and any
                        // other error gets the not-matching message.
                        QRcodeTrackerHolder.TRACKER.reportPluginImportFailed("gallery", "info_get");
                        if (e instanceof com.google.zxing.NotFoundException) {
                            ToastUtils.showBottomToast(getHostActivity(), getContext().getResources().getString(R.string.ve_editor_unrecognized_qr_code));
                        } else {
                            ToastUtils.showBottomToast(getHostActivity(), getContext().getResources().getString(R.string.ve_editor_not_match_qr_code));
                        }
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.dismiss();
                    }
                });
        }
    }

    @Override
    public void showAnimatorPicker(AlignmentAnimator.AlignmentCallback listener) {
        // A new picker is built for each request, bound to the host activity and the caller's
        // callback.
        new AlignmentAnimator(getHostActivity(), listener).show();
    }

    public int getGroupId() {
        // Falls back to group id 20 when no key frame base exists.
        return keyFrameBase != null ? keyFrameBase.getGroupId() : 20;
    }

}
