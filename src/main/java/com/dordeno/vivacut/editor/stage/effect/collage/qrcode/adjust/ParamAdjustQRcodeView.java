/*
 * Stage offering import and share tools for parameter-adjust QR codes, backed by a
 * ParamAdjustController that is built with the views. Import places a fresh MyQRcodeBoardView at
 * the bottom of the root layout. Media picked there is decoded into a QRcodeInfo and added to the
 * board, and a code chosen on the board is applied through the controller. Share opens a share
 * dialog when the controller finds adjustment data, otherwise a limit warning. onReleased removes
 * the board, unregisters the controller's edit listener and cancels pending decodes.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.base.EffectItemListener;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectStage;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.AnimatorQrCodeShareDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeBoardCallback;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeToolList;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeTrackerHolder;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.util.QrAnimationUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeModelBase;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ParamAdjustQRcodeView extends CollageEffectStage<ParamAdjustController> implements ParamAdjustBoardCallback, QRcodeBoardCallback {

    private RecyclerView mRecyclerView;
    private CustomRecyclerViewAdapter mAdapter;
    /**
     * Tool items built by QRcodeToolList around toolListener; each item's config mode selects
     * import or share.
     */
    private ArrayList<RecyclerItem<?>> itemList;
    /**
     * Null until the first import, and replaced by a new instance on each later import.
     */
    private MyQRcodeBoardView boardView;


    /**
     * Holds the decoding subscriptions so onReleased can cancel any still running. RxJava disposes
     * anything added after that right away.
     */
    private final io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    public final io.reactivex.disposables.CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    public ParamAdjustQRcodeView(FragmentActivity activity, EditStage stage) {
        super(activity, stage);
        // These checks run only after the base constructor has finished, since super must come
        // first.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(stage, "stage");
    }

    @Override
    protected void initCollageViews() {
        // Builds the controller first, then the tool list.
        initController();
        initRecyclerView();
    }

    @Override
    protected void bindEffectData(EffectDataModel effectDataModel) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    private final EffectItemListener toolListener = new EffectItemListener() {

        @Override
        public void onItemSelected(StageItemConfig config) {
            Intrinsics.checkNotNullExpressionValue(config, "it");

            // Mode 0 starts an import and mode 1 a share; any other mode does nothing and reports
            // nothing.
            if (config.getMode() == 0) {

                startImport(ParamAdjustQRcodeView.this);

                QRcodeTrackerHolder.TRACKER.reportToolClick("import", QRcodeType.TYPE_PARAM_ADJUST.getType());

            } else if (config.getMode() == 1) {

                ParamAdjustController adjustController = effectHandler;

                // Share needs a controller whose effect has a changed color curve or parameter
                // data; otherwise the limit dialog opens instead.
                if (adjustController != null && adjustController.hasAdjustData()) {

                    startShare(ParamAdjustQRcodeView.this);

                } else {

                    startLimitWarning(ParamAdjustQRcodeView.this);

                }

                // The share click is reported whichever dialog opened.
                QRcodeTrackerHolder.TRACKER.reportToolClick("share", QRcodeType.TYPE_PARAM_ADJUST.getType());

            }
        }

        @Override
        public boolean isAdjustable(int mode) {
            // Every tool counts as adjustable and reports a degree of 0.
            return true;
        }

        @Override
        public int getDegree(int mode) {
            return 0;
        }
    };

    private final void initController() {

        // Without keyFrameBase the controller gets clip index -1 and is not a trail effect; a
        // group id equal to 8 marks it as one.
        int clipIndex = keyFrameBase != null ? keyFrameBase.getClipIndex() : -1;
        boolean isTrailEffect = keyFrameBase != null && keyFrameBase.getGroupId() == 8;

        EngineService engineService = getEngineService();
        Intrinsics.checkNotNullExpressionValue(engineService, "engineService");
        // The storyboard helper is the EffectEditor the controller both edits and listens to.
        EffectEditor effectAPI = engineService.getStoryboardHelper();
        Intrinsics.checkNotNullExpressionValue(effectAPI, "engineService.effectAPI");

        effectHandler = new ParamAdjustController(clipIndex, effectAPI, this, isTrailEffect);

    }

    private final void initRecyclerView() {
        View view = this.findViewById(R.id.rc_view);
        Intrinsics.checkNotNullExpressionValue(view, "this.findViewById(R.id.rc_view)");
        this.mRecyclerView = (RecyclerView) view;
        this.mAdapter = new CustomRecyclerViewAdapter();


        this.itemList = QRcodeToolList.getToolItems(toolListener);
        mAdapter.setData((List) itemList);
        // Orientation 0 is horizontal, so the tools scroll sideways without reversed order.
        this.mRecyclerView.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(this.getContext(), 0, false)));
        this.mRecyclerView.setAdapter((RecyclerView.Adapter) this.mAdapter);

        // All three spacings are given in dp and converted to pixels here.
        this.mRecyclerView.addItemDecoration(new CommonToolItemDecoration(
                DimenUtils.dpToPx(37.0f),
                DimenUtils.dpToPx(60.0f),
                DimenUtils.dpToPx(80.0f)));

    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return this.mRecyclerView;
    }

    public int getGroupId() {
        // Delegates to the controller, so initController must have run first.
        return effectHandler.getGroupId();
    }

    public final static void startImport(ParamAdjustQRcodeView receiver) {
        // Static entry used by the tool listener; it only builds and shows the board.
        receiver.createBoardView();
    }

    private final void createBoardView() {

        Context context = (Context) getHostActivity();
        QRcodeBoardCallback iCollage = this;
        String type = QRcodeType.TYPE_PARAM_ADJUST.getType();

        // Removing the previous board first keeps repeated imports from stacking boards in the
        // layout.
        if (boardView != null && this.getRootContentLayout() != null) {
            getRootContentLayout().removeView(boardView);
        }

        boardView = new MyQRcodeBoardView(context, iCollage, type);

        // Without a root layout the new board is created but never added or shown.
        if (this.getRootContentLayout() != null) {

            Application application = VivaBaseApplication.getIns();
            Intrinsics.checkNotNullExpressionValue(application, "VivaBaseApplication.getIns()");
            // The board fills the width at a fixed height from the editor_board_whole_height
            // dimension, pinned to the bottom of the root layout.
            int resources = application.getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    resources
            );

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            getRootContentLayout().addView(boardView, params);

            if (boardView != null) {
                boardView.showBoard();
            }


        }
    }

    @Override
    protected void onReleased() {

        // Order of teardown: remove the board, unregister the controller's edit listener, then
        // cancel any decode still running.
        if (boardView != null) {
            getRootContentLayout().removeView(boardView);
        }

        effectHandler.release();

        if (!compositeDisposable.isDisposed()) {

            compositeDisposable.dispose();

        }

    }

    @Override
    public boolean onBackPressed(boolean hasModified) {

        if (boardView != null) {

            // dismissBoard may return null, which Boolean.TRUE.equals treats as not dismissed.
            Boolean isDismissed = boardView.dismissBoard(true);


            // Back is consumed only when the board actually closed and there are modifications; in
            // every other case the base class decides.
            if (Boolean.TRUE.equals(isDismissed) && hasModified) {
                return true;
            }

        }

        return super.onBackPressed(hasModified);

    }

    @Override
    public void onQRcodeSelected(QRcodeInfo info, long duration) {
        Intrinsics.checkNotNullParameter(info, "info");
        // Hands the chosen code and its duration to the controller, which applies its adjustments.
        effectHandler.applyQRcodeParamAdjust(info, duration);

    }

    @Override
    public MyQRcodeBoardView getBoardView() {
        return this.boardView;
    }

    @Override
    public void onBoardDismissed() {

    }

    @Override
    public void onMediaSelected(MediaMissionModel media, int position, int offset) {
        // A null media selection is ignored. Without a network connection the user gets a toast
        // and nothing is loaded.
        if (media != null) {
            if (!NetworkUtils.isNetworkConnected(false)) {
                ToastUtils.showResToast((Context) VivaBaseApplication.getIns(), R.string.ve_network_inactive, 0);
                return;
            }

            // Decodes the QR code in the chosen file as a parameter-adjust code; a null observable
            // means nothing is started.
            Observable<QRcodeInfo> loadQrCodeAnimation = QrAnimationUtils.loadQrCodeAnimation(media.getFilePath(),
                    QRcodeType.TYPE_PARAM_ADJUST.getType()
            );


            if (loadQrCodeAnimation != null) {
                loadQrCodeAnimation.subscribe((Observer) (new Observer<QRcodeInfo>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        Intrinsics.checkNotNullParameter(d, "d");
                        // The loading dialog opens on subscribe and is closed on every terminal
                        // path. The disposable joins compositeDisposable so releasing the stage
                        // cancels the decode.
                        LoadingDialog.showDialog(ParamAdjustQRcodeView.this.getContext(), "", true);
                        ParamAdjustQRcodeView.this.getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(QRcodeInfo info) {
                        Intrinsics.checkNotNullParameter(info, "info");
                        LoadingDialog.dismiss();
                        // Reads the current board, which a later import may have replaced, and
                        // skips adding the code when no board exists.
                        MyQRcodeBoardView boardView = ParamAdjustQRcodeView.boardOf(ParamAdjustQRcodeView.this);
                        if (boardView != null) {
                            boardView.addOrSelect(info);
                        }

                        Context hostActivity = (Context) ParamAdjustQRcodeView.this.getHostActivity();
                        Context context = ParamAdjustQRcodeView.this.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "context");
                        ToastUtils.showBottomToast(hostActivity, context.getResources().getString(R.string.ve_editor_add_success));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        // Errors of type com.google.zxing.NotFoundException get the unrecognized message. Every other
                        // error gets the not-match message.
                        if (e instanceof com.google.zxing.NotFoundException) {

                            Context hostActivity = (Context) ParamAdjustQRcodeView.this.getHostActivity();
                            Context context = ParamAdjustQRcodeView.this.getContext();
                            Intrinsics.checkNotNullExpressionValue(context, "context");
                            ToastUtils.showBottomToast(hostActivity, context.getResources().getString(R.string.ve_editor_unrecognized_qr_code));

                        } else {

                            Context hostActivity = (Context) ParamAdjustQRcodeView.this.getHostActivity();
                            Context context = ParamAdjustQRcodeView.this.getContext();
                            Intrinsics.checkNotNullExpressionValue(context, "context");
                            ToastUtils.showBottomToast(hostActivity, context.getResources().getString(R.string.ve_editor_not_match_qr_code));

                        }

                        // Dismissed after the toast on both error branches.
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        // Also covers completion with no item; after onNext this is a second
                        // dismiss call.
                        LoadingDialog.dismiss();
                    }
                }));
            }
        }
    }

    public final static void startShare(ParamAdjustQRcodeView receiver) {
        receiver.showShareDialog();
    }

    private final void showShareDialog() {
        Activity activity = (Activity) this.getHostActivity();
        // The model comes from the controller, and the cast throws if it is not a QRcodeModelBase.
        QRcodeModelBase model = (QRcodeModelBase) effectHandler.getParamAdjustModel();

        AnimatorQrCodeShareDialog.Builder builder = new AnimatorQrCodeShareDialog.Builder(activity, model);
        builder.setBackgroundRes(R.drawable.ic_anim_qr_code_share_dialog_param_adjust_bg)
                .setTitleRes(R.string.ve_tool_adjust_title)
                .setShareTitleRes(R.string.ve_editor_share_param_adjust_qr_code_title)
                .setShareDescRes(R.string.ve_editor_param_adjust_qr_code_share_dialog_content)
                .build().show();
    }

    public final static MyQRcodeBoardView boardOf(ParamAdjustQRcodeView receiver) {
        // Static accessor used by the decode observer; returns null before the first import.
        return receiver.boardView;
    }

    public final static void startLimitWarning(ParamAdjustQRcodeView receiver) {
        receiver.showLimitDialog();
    }

    private final void showLimitDialog() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder((Context) this.getHostActivity());
        // Only the negative button gets a label, and it closes the dialog through
        // DismissDialogListener. cancelable(false) keeps back presses and outside taps from
        // closing it, and the positive callback does nothing.
        builder.content(R.string.ve_editor_adjust_qr_code_share_limit)
                .negativeColor(this.getResources().getColor(R.color.main_color))
                .negativeText(R.string.splash_user_agreement_konwn_text)
                .cancelable(false)
                .onPositive(NoOpDialogListener.INSTANCE)
                .onNegative(DismissDialogListener.INSTANCE)
                .build().show();
    }

}
