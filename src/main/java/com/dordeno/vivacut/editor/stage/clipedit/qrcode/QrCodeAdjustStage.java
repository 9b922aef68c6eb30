/*
 * Clip stage that offers two tools in a horizontal list: importing adjust settings from a QR code,
 * and sharing the current settings as one. Import attaches a QR code board to the bottom of the
 * root layout. Choosing media then decodes it through an Observable and adds the result to that
 * board. Picking a board entry forwards it to the controller. Share asks the controller whether
 * anything differs from the defaults and shows either the share dialog or a limit dialog. The
 * controller reaches mBoardView through getBoardView to remove entries on undo. onStageRelease
 * detaches the board, unregisters the controller and disposes pending loads.
 */
package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import android.app.Activity;
import android.view.ViewGroup;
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
import com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditBaseStage;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.base.EffectItemListener;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.AnimatorQrCodeShareDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeBoardCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeToolList;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeTrackerHolder;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.util.QrAnimationUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeModelBase;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;

import java.util.ArrayList;

/**
 * Clip stage for importing and sharing adjust parameters as QR codes.
 */
public final class QrCodeAdjustStage extends ClipEditBaseStage<QrCodeAdjustController> implements QrCodeAdjustView, QRcodeBoardCallback {
    private RecyclerView mRecyclerView;
    private CustomRecyclerViewAdapter mAdapter;
    private ArrayList<RecyclerItem<?>> mAdapterList;

    /**
     * Null until the first import click and replaced by each later one; nothing clears it on
     * dismissal.
     */
    private MyQRcodeBoardView mBoardView;

    /**
     * Collects subscriptions from QR code loading so onStageRelease can stop any still running.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public QrCodeAdjustStage(FragmentActivity activity, EditStage parentStage) {
        super(activity, parentStage);
    }

    public final CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    protected void initStageViews() {
        // The controller is created before the tool list, because the share branch of the tool
        // listener reads clipModel.
        initController();
        initRecyclerView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    private void initController() {
        // Uses -1 for the clip index when keyFrameBase is absent; getIndex follows the same rule.
        int index = keyFrameBase != null ? keyFrameBase.getClipIndex() : -1;
        clipModel = new QrCodeAdjustController(index, this);
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.rc_view);
        mAdapter = new CustomRecyclerViewAdapter();
        mAdapterList = QRcodeToolList.getToolItems(mToolListener);
        // The adapter is given its own copy of the tool items rather than mAdapterList itself.
        mAdapter.setData(new ArrayList<>(mAdapterList));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new CommonToolItemDecoration(
                DimenUtils.dpToPixel(37.0f),
                DimenUtils.dpToPixel(60.0f),
                DimenUtils.dpToPixel(80.0f)));
    }

    private final EffectItemListener mToolListener = new EffectItemListener() {
        @Override
        public void onItemSelected(StageItemConfig config) {
            // mode 0 imports a QR code, mode 1 shares the current parameters
            if (config.getMode() == 0) {
                addBoardView();
                // Each click is reported with the param-adjust type after its action runs.
                QRcodeTrackerHolder.TRACKER.reportToolClick("import", QRcodeType.TYPE_PARAM_ADJUST.getType());
            } else if (config.getMode() == 1) {
                // Sharing needs a controller and at least one non-default setting; otherwise the
                // limit dialog is shown instead.
                if (clipModel != null && clipModel.hasAdjustedParams()) {
                    showShareDialog();
                } else {
                    showLimitDialog();
                }
                QRcodeTrackerHolder.TRACKER.reportToolClick("share", QRcodeType.TYPE_PARAM_ADJUST.getType());
            }
        }

        @Override
        public boolean isAdjustable(int i) {
            return true;
        }

        @Override
        public int getDegree(int i) {
            return 0;
        }
    };

    private void addBoardView() {
        // Any earlier board is removed before a new one is created, so boards do not pile up in
        // the layout.
        if (mBoardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(mBoardView);
        }
        mBoardView = new MyQRcodeBoardView(
                getHostActivity(),
                this,
                QRcodeType.TYPE_PARAM_ADJUST.getType()
        );

        // Without a root layout, the new board is still stored in mBoardView but is never attached
        // or shown.
        if (getRootContentLayout() != null) {
            int boardViewHeight = AppHolder.getApplication().getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height);
            // Full width, fixed height from the board dimension, pinned to the bottom of the root
            // layout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, boardViewHeight);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getRootContentLayout().addView(mBoardView, lp);
            if (mBoardView != null) {
                mBoardView.showBoard();
            }
        }
    }

    private void showShareDialog() {
        Activity activity = getHostActivity();
        // The model passed to the share dialog comes from the controller; this runs only after
        // hasAdjustedParams returned true.
        QRcodeModelBase qrModel = clipModel.buildParamAdjustModel();
        new AnimatorQrCodeShareDialog.Builder(activity, qrModel)
                .setBackgroundRes(R.drawable.ic_anim_qr_code_share_dialog_param_adjust_bg)
                .setTitleRes(R.string.ve_tool_adjust_title)
                .setShareTitleRes(R.string.ve_editor_share_param_adjust_qr_code_title)
                .setShareDescRes(R.string.ve_editor_param_adjust_qr_code_share_dialog_content)
                .build()
                .show();
    }

    private void showLimitDialog() {
        // Not cancelable, so back and outside taps leave it open; the negative button closes it,
        // while the positive callback does nothing.
        new MaterialDialog.Builder(getHostActivity())
                .content(R.string.ve_editor_adjust_qr_code_share_limit)
                .negativeColor(getResources().getColor(R.color.main_color))
                .negativeText(R.string.splash_user_agreement_konwn_text)
                .cancelable(false)
                .onPositive(NoOpDialogCallback.instance)
                .onNegative(DismissDialogCallback.instance)
                .build()
                .show();
    }

    @Override
    protected void setControlsEnabled(boolean enable) {
        // Before initController runs clipModel is null and the call is skipped.
        if (clipModel != null) {
            clipModel.applyKeyFrameState(enable);
        }
    }

    @Override
    protected void onStageRelease() {
        // Detaches the board first, then unregisters the controller's engine listener, so undo
        // events no longer reach a removed board. Calls clipModel without a null check, so
        // initController must have run.
        if (mBoardView != null && getRootContentLayout() != null) {
            getRootContentLayout().removeView(mBoardView);
        }
        clipModel.release();
        // Once disposed, the container disposes any disposable added later at once, so release
        // must be its last use.
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }


    @Override
    public RecyclerView getContentRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public int getIndex() {
        return keyFrameBase != null ? keyFrameBase.getClipIndex() : -1;
    }

    public int getGroupId() {
        return 0;
    }

    @Override
    public MyQRcodeBoardView getBoardView() {
        return mBoardView;
    }

    @Override
    public void onQRcodeSelected(QRcodeInfo qRcodeInfo, long value) {
        // Board callback for a picked entry; the entry and value go straight to the controller,
        // which must already exist.
        clipModel.applyQrcodeParams(qRcodeInfo, value);
    }

    @Override
    public boolean onBackPressed(boolean z) {
        MyQRcodeBoardView boardView = mBoardView;
        // Back is consumed only when a board exists and dismissBoard returns true. A null board
        // yields null, which never equals true, so the press goes to the parent stage.
        if (Boolean.valueOf(true).equals(boardView != null ? boardView.dismissBoard(true) : null)) {
            return true;
        }
        return super.onBackPressed(z);
    }

    @Override
    public void onBoardDismissed() {
    }

    @Override
    public void onMediaSelected(MediaMissionModel item, int duration, int offset) {
        // A null item is ignored. With no network a toast is shown and no decoding starts.
        if (item != null) {
            if (!NetworkUtils.isNetworkAvailable(false)) {
                ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_network_inactive, 0);
                return;
            }
            Observable<QRcodeInfo> observable = QrAnimationUtils.loadQrCodeAnimation(item.getFilePath(), QRcodeType.TYPE_PARAM_ADJUST.getType());
            // A null observable means no load started, so no loading dialog appears.
            if (observable != null) {
                observable.subscribe(new Observer<QRcodeInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The loading dialog opens on subscribe and is closed by each of onNext,
                        // onError and onComplete. The disposable joins the stage's container so
                        // release can stop the load.
                        LoadingDialog.showDialog(getContext(), "", true);
                        getCompositeDisposable().add(disposable);
                    }

                    @Override
                    public void onNext(QRcodeInfo data) {
                        showAddedInfo(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only exceptions of type com.google.zxing.NotFoundException get the unrecognized-code toast.
                        // Every other failure is reported as a code that does not match this tool.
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

                    private void showAddedInfo(QRcodeInfo data) {
                        LoadingDialog.dismiss();
                        // Without a board the decoded info is dropped, but the success toast is
                        // still shown.
                        if (mBoardView != null) {
                            mBoardView.addOrSelect(data);
                        }
                        ToastUtils.showBottomToast(getHostActivity(), getContext().getResources().getString(R.string.ve_editor_add_success));
                    }
                });
            }
        }
    }
}
