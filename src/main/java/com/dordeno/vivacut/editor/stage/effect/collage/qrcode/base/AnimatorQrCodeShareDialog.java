/*
 * Shows a full-screen sheet that turns a QR-code model into an image the user can save, share or
 * store locally. Each action button goes through one throttled, permission-checked dispatcher.
 * Share and save get an image path from createShareSource, which serializes the model, uploads it,
 * draws a QR bitmap from the returned URL into an off-screen card and captures that card to a
 * file. The path and the imageEdited flag let a later action reuse the file while name and
 * description are unchanged. Add-to-mine writes the model to a local database on an IO thread, and
 * dismiss clears every pending subscription.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Objects;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import com.google.gson.Gson;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.oss.callback.OssUploadCallback;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.animation.AnimationCallback;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.mobile.platform.userasset.api.model.template.PreUploadTemplateResponse;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.template.TemplateUploader;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.KeyboardUtils;
import com.dordeno.vivacut.editor.util.QrAnimationUtils;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.device.DeviceFlavor;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.user.UserCenter;
import com.dordeno.vivacut.sns.share.ShareDialog;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.vivacut.ui.SafeDialog;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeModelBase;
import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;
import com.dordeno.jallarix.sdk.utils.FileUtils;

/**
 * 功能描述: QRCode保存到相册 和  QRCode发送到好友 的对话框
 */
public final class AnimatorQrCodeShareDialog extends SafeDialog {

    public static final Companion Companion = new Companion();

    /**
     * Supplies the optional resource overrides read in bindContent and again when the captured
     * card's description falls back to a title.
     */
    private Builder builder;

    private Activity activity;
    /**
     * Every handle passed to the onSubscribe callbacks of the share, save and add-to-mine flows is
     * added to this holder, which dismiss clears.
     */
    private final io.reactivex.disposables.CompositeDisposable compositeDisposable;

    /**
     * Path of the last captured card image; createShareSource returns it unchanged when isModified
     * reports no change.
     */
    private String imagePath;
    /**
     * True only after a share or save pipeline delivered a path, and reset to false when one
     * fails, so a failed run always forces a fresh upload next time.
     */
    private boolean imageEdited;
    /**
     * Name and description text from the last add-to-mine that reached onNext; addToMine compares
     * against them to reject a repeat. Both start null, and EditText text is never null, so the
     * first add is never a duplicate.
     */
    private String previousName;
    private String previousDesc;
    /**
     * Model being shared; saveEditedFields copies the typed name and description into it, and
     * every tracker call derives its type from it, defaulting to the animator type when it is
     * null.
     */
    private QRcodeModelBase qrCode;
    private View rootView;

    /**
     * Only Builder.build calls this, so the builder, model and activity are fixed for the dialog's
     * lifetime.
     */
    private AnimatorQrCodeShareDialog(Activity activity, QRcodeModelBase qrCode, Builder builder) {
        super(activity);
        this.activity = activity;
        this.qrCode = qrCode;
        this.builder = builder;
        this.compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_animator_qr_code_share, null);
        setContentView(rootView);
        Window window = getWindow();
        if (window != null) {
            // A transparent background, zero decor padding and a layout of -1 by -1 (MATCH_PARENT
            // in both directions) let the inflated layout cover the whole window edge to edge.
            window.setBackgroundDrawable(new ColorDrawable(0));
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setPadding(0, 0, 0, 0);
            }
            window.setLayout(-1, -1);
        }
        final View view = rootView;
        bindContent(view);
        // The slide-in waits for the first idle moment of the main looper so layout has run and
        // rootView.getHeight() is no longer 0; returning false removes the handler after that
        // single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public final boolean queueIdle() {
                animateIn();
                view.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    /**
     * Each text and background appears in two copies (suffix 1 and 2), and both copies of a pair
     * receive the same value: the builder's override when set, otherwise the keyframe-animator
     * default resource.
     */
    private void bindContent(View view) {
        FrameLayout bgLayout1 = (FrameLayout) findViewById(R.id.share_bg1);

        Integer bgRes = builder.getBackgroundRes();
        bgLayout1.setBackgroundResource(bgRes != null ? bgRes : R.drawable.ic_anim_qr_code_share_dialog_keyframe_bg);

        FrameLayout bgLayout2 = (FrameLayout) findViewById(R.id.share_bg2);
        bgLayout2.setBackgroundResource(bgRes != null ? bgRes : R.drawable.ic_anim_qr_code_share_dialog_keyframe_bg);

        TextView titleView1 = (TextView) findViewById(R.id.share_tv1);

        Integer titleRes = builder.getTitleRes();
        titleView1.setText(titleRes != null ? titleRes : R.string.ve_editor_key_frame_animator_title);

        TextView titleView2 = (TextView) findViewById(R.id.share_tv2);
        titleView2.setText(titleRes != null ? titleRes : R.string.ve_editor_key_frame_animator_title);

        TextView shareTitleView1 = (TextView) findViewById(R.id.share_title1);

        Integer shareTitleRes = builder.getShareTitleRes();
        shareTitleView1.setText(shareTitleRes != null ? shareTitleRes : R.string.ve_editor_animator_qr_code_share_dialog_title);

        TextView shareTitleView2 = (TextView) findViewById(R.id.share_title2);
        shareTitleView2.setText(shareTitleRes != null ? shareTitleRes : R.string.ve_editor_animator_qr_code_share_dialog_title);

        TextView shareDescView1 = (TextView) findViewById(R.id.share_des1);

        Integer shareDescRes = builder.getShareDescRes();
        shareDescView1.setText(shareDescRes != null ? shareDescRes : R.string.ve_editor_animator_qr_code_share_dialog_content);

        TextView shareDescView2 = (TextView) findViewById(R.id.share_des2);
        shareDescView2.setText(shareDescRes != null ? shareDescRes : R.string.ve_editor_animator_qr_code_share_dialog_content);

        setupClickListeners(view);
    }

    /**
     * Taps on the outer frame or the close icon slide the sheet out, and taps on the QR area only
     * hide the keyboard. Share and save check the network first because both upload; add-to-mine
     * skips that check since it only writes locally. All three then reach the private onClick
     * dispatcher.
     */
    private void setupClickListeners(View view) {
        LinearLayout localSaveLinearLayout = (LinearLayout) view.findViewById(R.id.ll_save_local);
        LinearLayout llAddToMine = (LinearLayout) view.findViewById(R.id.ll_add_mine);
        View shareToFriendView = view.findViewById(R.id.btn_share);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_root);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                boolean isClick = EditorUtils.isThrottled();
                if (!isClick) {
                    animateOut();
                }
            }
        });

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_qr_root);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                boolean isClick = EditorUtils.isThrottled();
                if (!isClick) {
                    KeyboardUtils.hideKeyboard((LinearLayout) findViewById(R.id.ll_qr_root));
                }
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.img_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                boolean isClick = EditorUtils.isThrottled();
                if (!isClick) {
                    animateOut();
                }
            }
        });
        // Pre-fills the name field before the action listeners are attached.
        restoreSavedName();
        shareToFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(false)) {
                    ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
                } else {
                    AnimatorQrCodeShareDialog.this.onClick(view);
                }
            }
        });

        llAddToMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimatorQrCodeShareDialog.this.onClick(view);
            }
        });

        localSaveLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtils.isNetworkAvailable(false)) {
                    ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);

                } else {
                    AnimatorQrCodeShareDialog.this.onClick(view);

                }
            }
        });
    }

    /**
     * The name saved by saveEditedFields wins on every flavor. Only on the Dome flavor does a
     * missing saved name fall back to the logged-in user's nickname; other flavors then leave the
     * field as laid out.
     */
    private void restoreSavedName() {
        String savedName = EditorPreferences.getInstance().getString("qrcode_share_dialog_name", null);
        if (DeviceHelper.isDomeFlavor()) {
            if (savedName != null) {
                EditText nameEditText = (EditText) findViewById(R.id.edt_name);
                nameEditText.setText(savedName);
                return;
            }
            if (UserCenter.hasLogin()) {
                EditText nameEditText = (EditText) findViewById(R.id.edt_name);
                nameEditText.setText(UserCenter.getUserInfo().nickname);
                return;
            }
            return;
        }
        if (savedName != null) {
            EditText nameEditText = (EditText) findViewById(R.id.edt_name);
            nameEditText.setText(savedName);

        }
    }


    public final Activity getActivity() {
        return this.activity;
    }

    public final Builder getBuilder() {
        return this.builder;
    }

    public final io.reactivex.disposables.CompositeDisposable getCompositeDisposable() {
        return this.compositeDisposable;
    }

    public final String getImagePath() {
        return this.imagePath;
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Shared entry for the three action buttons. Throttled taps are dropped, both edit fields lose
     * focus, and only after the permission dialog grants does the view id select save, add or
     * share; a denial does nothing.
     */
    private void onClick(View view) {
        if (EditorUtils.isThrottled()) {
            return;
        }
        EditText descEditText = (EditText) findViewById(R.id.edt_desc);
        descEditText.clearFocus();
        EditText nameEditText = (EditText) findViewById(R.id.edt_name);
        nameEditText.clearFocus();
        ComponentManager.getComponent(IPermissionDialog.class).checkPermission(this.activity, (PermissionCallback)  new PermissionCallback() {

            @Override
            public void onGrant() {
                int id = view.getId();

                if (id == R.id.ll_save_local) {
                    saveToAlbum();
                } else if (id == R.id.ll_add_mine) {
                    addToMine();
                } else if (id == R.id.btn_share) {
                    shareWithFriend();
                }
            }

            @Override
            public void onDenied() {

            }
        });


    }

    private void saveEditedFields() {
        QRcodeModelBase qRcodeModelBase = this.qrCode;
        if (qRcodeModelBase != null) {
            EditText descEditText = (EditText) findViewById(R.id.edt_desc);
            qRcodeModelBase.setDescription(descEditText.getText().toString());
        }
        if (qRcodeModelBase != null) {
            EditText nameEditText = (EditText) findViewById(R.id.edt_name);
            qRcodeModelBase.setUserName(nameEditText.getText().toString());
        }
        TextView descTextView = (TextView) findViewById(R.id.save_edt_desc);
        EditText descEditText = (EditText) findViewById(R.id.edt_desc);
        descTextView.setText(descEditText.getText().toString());

        TextView nameTextView = (TextView) findViewById(R.id.save_edt_name);
        EditText nameEditText = (EditText) findViewById(R.id.edt_name);
        nameTextView.setText('@' + nameEditText.getText().toString());
        boolean containsNameChar = nameEditText.getText().toString().length() > 0;
        // Only a non-empty name is persisted, so clearing the field keeps the previously stored
        // name for restoreSavedName.
        if (containsNameChar) {
            String nickName = nameEditText.getText().toString();
            EditorPreferences instance = EditorPreferences.getInstance();

            instance.setString("qrcode_share_dialog_name", nickName);
        }
        // Input is reported once per image build for each non-empty field, tagged with the model
        // type or the animator type when the model gives none.
        boolean containsDesc = descEditText.getText().toString().length() > 0;
        if (containsDesc) {
            QRcodeTrackerHolder.QRcodeEventTracker qRcodeEventTracker = QRcodeTrackerHolder.TRACKER;

            String type = "description";
            String modeType = qRcodeModelBase != null ? qRcodeModelBase.getModelType() : null;
            if (modeType == null) {
                modeType = QRcodeType.TYPE_ANIMATOR.getType();

            }
            qRcodeEventTracker.reportInfoInput(type, modeType);
        }
        if (nameEditText.getText().toString().toString().length() > 0) {

            QRcodeTrackerHolder.QRcodeEventTracker qRcodeEventTracker = QRcodeTrackerHolder.TRACKER;

            String type = "nickname";
            String modeType = qRcodeModelBase != null ? qRcodeModelBase.getModelType() : null;
            if (modeType == null) {
                modeType = QRcodeType.TYPE_ANIMATOR.getType();
            }
            qRcodeEventTracker.reportInfoInput(type, modeType);
        }
    }

    /**
     * Reports the share action, then waits for the captured image path and opens the share sheet
     * with it. The loading dialog is shown on subscribe and closed on every outcome.
     */
    private void shareWithFriend() {
        QRcodeTrackerHolder.QRcodeEventTracker qRcodeEventTracker = QRcodeTrackerHolder.TRACKER;
        String type = "share_with_friend";
        QRcodeModelBase qRcodeModelBase = this.qrCode;
        String modeType = qRcodeModelBase != null ? qRcodeModelBase.getModelType() : null;

        if (modeType == null) {
            modeType = QRcodeType.TYPE_ANIMATOR.getType();
        }
        qRcodeEventTracker.reportShareAction(type, modeType);
        createShareSource().subscribe((Observer<? super String>) new Observer<String>() {


            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                LoadingDialog.showDialog(getActivity(), "", true);
                getCompositeDisposable().add(d);
            }

            @Override
            public void onNext(String path) {
                // Marks the file at path as current, so isModified can reuse it if the texts stay
                // the same.
                imageEdited = true;
                LoadingDialog.dismiss();
                AnimatorQrCodeShareDialog.this.setImagePath(path);

                String flavor = DeviceHelper.getCurrentFlavor();
                boolean isAboardOrVMix = Objects.equals(DeviceFlavor.Aboard.getFlavor(), flavor) || Objects.equals(DeviceFlavor.VMix.getFlavor(), flavor);
                // One of two fixed channel lists is chosen: the first for the Aboard and VMix
                // flavors, the second for every other flavor.
                int[] shareChannels = isAboardOrVMix ? new int[]{28, 31, 32, 33, 100} : new int[]{7, 11, 100};
                new ShareDialog(getActivity(), getImagePath(), shareChannels, 0, false).show();
            }

            @Override
            public void onError(Throwable e) {
                imageEdited = false;
                LoadingDialog.dismiss();
                Activity activity = getActivity();
                Context context = AnimatorQrCodeShareDialog.this.getContext();
                ToastUtils.showBottomToast(activity, context.getResources().getString(R.string.sns_msg_share_fail));
            }

            @Override
            public void onComplete() {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Rejects a second add when both texts equal the last ones recorded, e.g. adding "x"/"y" twice
     * in a row shows the duplicate toast and skips the database. Otherwise it reports the action
     * and inserts off the main thread.
     */
    private void addToMine() {
        EditText descEditText = (EditText) findViewById(R.id.edt_desc);

        String descText = descEditText.getText().toString();
        boolean sameDesc = Objects.equals(descText, this.previousDesc);


        EditText nameEditText = (EditText) findViewById(R.id.edt_name);
        String nameText = nameEditText.getText().toString();
        boolean isDuplicate = sameDesc && Objects.equals(nameText, this.previousName);
        if (isDuplicate) {
            Activity activity = this.activity;
            Context context = getContext();
            ToastUtils.showBottomToast((Context) activity, context.getResources().getString(R.string.ve_editor_import_qrcode_duplicate));
            return;
        }
        QRcodeTrackerHolder.QRcodeEventTracker qRcodeEventTracker = QRcodeTrackerHolder.TRACKER;

        String action = "add_to_mine";
        QRcodeModelBase qRcodeModelBase = this.qrCode;
        String modeType = qRcodeModelBase != null ? qRcodeModelBase.getModelType() : null;
        if (modeType == null) {
            modeType = QRcodeType.TYPE_ANIMATOR.getType();
        }
        qRcodeEventTracker.reportShareAction(action, modeType);
        // The edit-field text and the Gson JSON of the model are read inside the IO-thread
        // callback, and the database result is emitted as a Boolean without completing the stream.
        Observable.create((ObservableOnSubscribe<Boolean>) new ObservableOnSubscribe<Boolean>() {
            @Override
            public final void subscribe(ObservableEmitter<Boolean> it) {
                QRcodeInfo qrCodeInfo = new QRcodeInfo();
                EditText descEditText = (EditText) findViewById(R.id.edt_desc);
                qrCodeInfo.desc = descEditText.getText().toString();
                EditText nameEditText = (EditText) findViewById(R.id.edt_name);
                qrCodeInfo.name = nameEditText.getText().toString();
                String json = new Gson().toJson(qrCode);
                qrCodeInfo.json = json;
                QRcodeModelBase qRcodeModelBase = qrCode;
                String modelType = null;
                if (qRcodeModelBase != null) {
                    modelType = qRcodeModelBase.getModelType();
                }

                qrCodeInfo.type = modelType;
                boolean addResult = QRcodeDbManager.getInstance().addQRcode(qrCodeInfo);

                it.onNext(Boolean.valueOf(addResult));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Observer<Boolean>) new Observer<Boolean>() {

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                io.reactivex.disposables.CompositeDisposable mCompositeDisposable = AnimatorQrCodeShareDialog.this.getCompositeDisposable();
                if (mCompositeDisposable != null) {
                    mCompositeDisposable.add(d);
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Both a true and a false insert result show a toast, and in both cases the
                // current texts are then recorded as the last added pair, so an identical retry is
                // reported as a duplicate. An onError leaves the recorded pair unchanged.
                if (!aBoolean) {
                    Activity activity = getActivity();
                    Context context = getContext();
                    ToastUtils.showBottomToast((Context) activity, context.getResources().getString(R.string.ve_editor_add_fail));
                } else {
                    Activity activity = getActivity();
                    Context context = getContext();
                    ToastUtils.showBottomToast((Context) activity, context.getResources().getString(R.string.ve_editor_add_success));

                }

                EditText nameEditText = (EditText) findViewById(R.id.edt_name);
                previousName = nameEditText.getText().toString();

                EditText descEditText = (EditText) findViewById(R.id.edt_desc);
                previousDesc = descEditText.getText().toString();

            }

            @Override
            public void onError(Throwable e) {
                Activity activity = getActivity();
                Context context = getContext();
                ToastUtils.showBottomToast((Context) activity, context.getResources().getString(R.string.ve_editor_add_fail));
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Same flow as shareWithFriend, except that success only shows a saved toast, because the
     * captured file itself is the saved result.
     */
    private void saveToAlbum() {
        QRcodeTrackerHolder.QRcodeEventTracker qRcodeEventTracker = QRcodeTrackerHolder.TRACKER;

        String action = "save_to_Album";
        QRcodeModelBase qRcodeModelBase = this.qrCode;
        String modeType = qRcodeModelBase != null ? qRcodeModelBase.getModelType() : null;
        if (modeType == null) {
            modeType = QRcodeType.TYPE_ANIMATOR.getType();
        }
        qRcodeEventTracker.reportShareAction(action, modeType);
        createShareSource().subscribe((Observer<? super String>) new Observer<String>() {

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                LoadingDialog.showDialog(AnimatorQrCodeShareDialog.this.getActivity(), "", true);
                AnimatorQrCodeShareDialog.this.getCompositeDisposable().add(d);
            }



            @Override
            public void onNext(String path) {
                imageEdited = true;
                LoadingDialog.dismiss();

                AnimatorQrCodeShareDialog.this.setImagePath(path);
                Activity activity = getActivity();
                Context context = getContext();
                ToastUtils.showBottomToast((Context) activity, context.getResources().getString(R.string.ve_editor_save_success));
            }

            @Override
            public void onError(Throwable e) {
                imageEdited = false;
                LoadingDialog.dismiss();
                Activity activity = getActivity();
                Context context = getContext();
                ToastUtils.showBottomToast((Context) activity, context.getResources().getString(R.string.ve_editor_save_fail));
            }

            @Override
            public void onComplete() {

                LoadingDialog.dismiss();
            }
        });
    }


    /**
     * Returns the cached imagePath when nothing changed. Otherwise it builds a chain that, on the
     * IO thread, saves the model JSON and uploads it. Back on the main thread it draws the QR
     * bitmap into save_iv_qrcode and fills the card's name and description. It then captures
     * save_rl_qr_main on an IO thread and hands the path to the main thread. Each upload stage
     * that fails emits a wrapper with a null bitmap, and that item then flows on as false.
     */
    private Observable<String> createShareSource() {
        if (!isModified()) {
            return Observable.just(this.imagePath);
        }
        // Must run before the upload so the serialized model and the card views already hold the
        // current texts.
        saveEditedFields();
        return Observable.create(new ObservableOnSubscribe<BitmapWrapper>() {

            @Override
            public final void subscribe(final ObservableEmitter<BitmapWrapper> emitter) {

                String json = new Gson().toJson(qrCode);
                String savedPath = QrAnimationUtils.saveAnimationJson(json);
                boolean emptyPath = TextUtils.isEmpty(savedPath);

                if (emptyPath) {
                    emitter.onNext(new BitmapWrapper(null));
                }

                QRcodeModelBase current = qrCode;
                // Upload description built from the model, e.g. user name "x" and description "y"
                // give "{username=x,description=y}".
                String description = "{username=" + (current != null ? current.getUserName() : null) + ',' + "description=" + (current != null ? current.getDescription() : null) + '}';
                // The uploaded name is the saved file's name from FileUtils.getFileName with
                // ".json" appended.
                String fileName = FileUtils.getFileName(savedPath) + ".json";
                QRcodeModelBase qRcodeModelBase = qrCode;
                String fileType = qRcodeModelBase != null ? qRcodeModelBase.getModelType() : null;

                String templateCode = "";
                // Maps the model type to an upload template code; any type other than animator,
                // param-adjust or plugins leaves the code as the empty string.
                if (Objects.equals(fileType, QRcodeType.TYPE_ANIMATOR.getType())) {
                    templateCode = "AnimatorQRcode";
                } else if (Objects.equals(fileType, QRcodeType.TYPE_PARAM_ADJUST.getType())) {
                    templateCode = "ParamAdjust";
                } else if (Objects.equals(fileType, QRcodeType.TYPE_PLUGINS.getType())) {
                    templateCode = "Plugins";
                }
                int fileSize = (int) FileUtils.getFileSize(savedPath);

                // Two-step upload: a pre-upload request that returns a template response, then the
                // file upload, then finishUpload with the template id and file URL. The id stays 0
                // when the response or its data is null.
                TemplateUploader.uploadTemplate(templateCode, fileSize, description, "", fileName, new TemplateUploader.UploadCallback() {
                    @Override
                    public void onUploadSuccess(final PreUploadTemplateResponse templateResponse) {
                        QrAnimationUtils.uploadFile(getActivity(), savedPath, new OssUploadCallback() {
                            @Override
                            public void onSuccess(String outObjectName, String url) {
                                PreUploadTemplateResponse.Data data;
                                long tUid = 0;
                                if (templateResponse != null && (data = templateResponse.data) != null) {
                                    tUid = data.tuid;
                                }
                                TemplateUploader.finishUpload(tUid, url);

                                String codeUrl = url;

                                QRcodeModelBase qrModel = qrCode;
                                String qrType = qrModel != null ? qrModel.getModelType() : null;

                                if (qrType == null) qrType = "";
                                // The QR image encodes the uploaded file's URL, with an empty type
                                // string when the model has none.
                                Bitmap bitmap = QrAnimationUtils.createQrCodeBitmap(codeUrl, qrType);
                                boolean bitmapValid = bitmap != null;

                                if (bitmapValid) {
                                    emitter.onNext(new BitmapWrapper(bitmap));
                                } else {
                                    emitter.onNext(new BitmapWrapper(null));
                                }
                            }

                            @Override
                            public void onFailure(String key, int errorCode, String errorMessage) {
                                emitter.onNext(new BitmapWrapper(null));

                            }

                            @Override
                            public void onUploadProgress(String key, int progress) {

                            }

                        });
                    }

                    @Override
                    public void onUploadFailed() {
                        emitter.onNext(new BitmapWrapper(null));

                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap((Function) new Function() {
                    @Override
                    public Object apply(Object o) {
                        return checkBitmap((BitmapWrapper) o);
                    }

                    // A null bitmap turns into false without touching any view; otherwise the
                    // bitmap is shown in the card's QR image before true is passed on.
                    public final ObservableSource<Boolean> checkBitmap(BitmapWrapper it) {
                        boolean bitmapEmpty = it.getBitmap() == null;

                        if (bitmapEmpty) {
                            return Observable.just(false);

                        }
                        ImageView imageView = (ImageView) findViewById(R.id.save_iv_qrcode);
                        if (imageView != null) {
                            imageView.setImageBitmap(it.getBitmap());
                        }
                        return Observable.just(true);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).flatMap((Function) new Function() {

                    @Override
                    public Object apply(Object o) {
                        return updateSaveViews((Boolean) o);
                    }

                    // Prepares the card before capture. The name line shows only for a non-empty
                    // user name. A description that is exactly the empty string is replaced by the
                    // builder's title or the default animator title; any other value, including
                    // null, is set as it stands.
                    public final ObservableSource<Boolean> updateSaveViews(Boolean it) {
                        boolean success = it;
                        if (success) {
                            QRcodeModelBase qRcodeModelBase = qrCode;
                            String userName = qRcodeModelBase != null ? qRcodeModelBase.getUserName() : null;
                            boolean hasName = userName != null && userName.length() > 0;
                            if (hasName) {
                                TextView nameView = (TextView) findViewById(R.id.save_edt_name);
                                nameView.setVisibility(View.VISIBLE);
                            } else {
                                TextView nameView = (TextView) findViewById(R.id.save_edt_name);
                                nameView.setVisibility(View.GONE);
                            }
                            String currentDesc = qRcodeModelBase != null ? qRcodeModelBase.getDescription() : null;
                            boolean isDescBlank = currentDesc != null && currentDesc.length() == 0;
                            if (!isDescBlank) {
                                TextView descView = (TextView) findViewById(R.id.save_edt_desc);
                                descView.setText(qRcodeModelBase != null ? qRcodeModelBase.getDescription() : null);
                            } else {
                                TextView descView = (TextView) findViewById(R.id.save_edt_desc);
                                Context context = getContext();
                                descView.setText(context.getResources().getString(builder.getTitleRes() != null ? builder.getTitleRes() : R.string.ve_editor_key_frame_animator_title));

                            }
                            TextView descView = (TextView) findViewById(R.id.save_edt_desc);
                            descView.setVisibility(View.VISIBLE);
                            return Observable.just(true);

                        }
                        return Observable.just(false);

                    }
                }).observeOn(io.reactivex.schedulers.Schedulers.io()).flatMap((Function) new Function() {
                    @Override
                    public Object apply(Object o) {
                        return captureIfReady((Boolean) o);
                    }

                    // Captures the prepared card through QrAnimationUtils.captureViewShot and
                    // emits the returned path for the subscriber.
                    public final ObservableSource<String> captureIfReady(Boolean it) {
                        boolean ready = it;
                        if (ready) {
                            Activity activity = getActivity();
                            LinearLayout qrRoot = (LinearLayout) findViewById(R.id.save_rl_qr_main);
                            String shot = QrAnimationUtils.captureViewShot(activity, qrRoot);
                            return Observable.just(shot);
                        }
                        return Observable.just(null);
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Returns true, forcing a rebuild, when no image has succeeded yet, the path is null, the file
     * is gone, or either edit field differs from the model. Example: after a successful share with
     * "x"/"y", saving again with the same texts returns false and reuses the file.
     */
    private boolean isModified() {
        boolean firstEdit = !this.imageEdited;
        if (firstEdit) {
            return true;
        }
        String path = this.imagePath;
        if (path == null) {
            return true;
        }
        boolean fileExists = FileUtils.isFileExisted(path);
        if (!fileExists) {
            return true;
        }

        QRcodeModelBase qRcodeModelBase = this.qrCode;
        String oldName = qRcodeModelBase != null ? qRcodeModelBase.getUserName() : null;
        String oldDesc = qRcodeModelBase != null ? qRcodeModelBase.getDescription() : null;
        EditText descEditText = (EditText) findViewById(R.id.edt_desc);
        String newDesc = descEditText.getText().toString();
        EditText nameEditText = (EditText) findViewById(R.id.edt_name);
        String newName = nameEditText.getText().toString();
        boolean descChanged = !Objects.equals(newDesc, oldDesc);
        boolean nameChanged = !Objects.equals(newName, oldName);
        return descChanged || nameChanged;
    }

    @Override
    public void dismiss() {
        // Clearing here disposes any in-flight upload, capture or database insert whose handle was
        // added, so no callback runs after the dialog is gone.
        compositeDisposable.clear();
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Presses within the debounce window set by the argument 600 are ignored. Otherwise the
        // sheet slides out, and the default back handling runs only if animateOut throws.
        boolean isFastClick = EditorUtils.checkDebounce(600);
        if (!isFastClick) {
            try {
                animateOut();
            } catch (Exception e) {
                super.onBackPressed();
            }
        }
    }


    private void animateIn() {
        try {
            View view = this.rootView;
            float height = view != null ? view.getHeight() : 0.0F;
            // Slides the root from its own height back to 0, bringing the sheet up from the bottom
            // edge.
            ViewAnimations.slideY(this.rootView, height, 0.0F, (AnimationCallback) EmptyFinishListener.INSTANCE);
        } catch (Exception e) {
        }
    }

    /**
     * Slides the root down by its height and dismisses only when the animation reports finish, so
     * dismiss and the disposable clearing follow the exit animation.
     */
    private void animateOut() {
        try {
            View view = this.rootView;
            float height = view != null ? view.getHeight() : 0.0F;
            ViewAnimations.slideYAndNotify(this.rootView, 0.0F, height, (AnimationCallback) new AnimationCallback() {
                @Override
                public final void onFinish() {
                    dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Each resource override stays null until set, and a null makes bindContent fall back to its
     * default resource; build hands the activity, model and the builder itself to the dialog.
     */
    public static final class Builder {
        private Integer backgroundRes;
        private Integer titleRes;
        private Integer shareTitleRes;
        private Integer shareDescRes;


        private final Activity context;
        private QRcodeModelBase qrCode;

        public Builder(Activity context, QRcodeModelBase qrCode) {
            this.context = context;
            this.qrCode = qrCode;
        }

        public final Integer getBackgroundRes() {
            return this.backgroundRes;
        }

        public final Integer getTitleRes() {
            return this.titleRes;
        }

        public final Integer getShareTitleRes() {
            return this.shareTitleRes;
        }

        public final Integer getShareDescRes() {
            return this.shareDescRes;
        }


        public final Builder setBackgroundRes(int backgroundRes) {
            this.backgroundRes = Integer.valueOf(backgroundRes);
            return this;
        }

        public final Builder setTitleRes(int titleRes) {
            this.titleRes = Integer.valueOf(titleRes);
            return this;
        }

        public final Builder setShareTitleRes(int shareTitleRes) {
            this.shareTitleRes = Integer.valueOf(shareTitleRes);
            return this;
        }

        public final Builder setShareDescRes(int shareDescRes) {
            this.shareDescRes = Integer.valueOf(shareDescRes);
            return this;
        }

        public final AnimatorQrCodeShareDialog build() {
            return new AnimatorQrCodeShareDialog(this.context, qrCode, this);
        }
    }

    /**
     * Lets the RxJava chain carry a missing bitmap as an ordinary item, since RxJava 2 rejects
     * null values; equality and hash follow the wrapped bitmap.
     */
    public static final class BitmapWrapper {
        private final Bitmap bitmap;


        public BitmapWrapper(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public final Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public boolean equals(Object other) {
            boolean isSelf = this == other;
            if (isSelf) return true;
            boolean isSameType = other instanceof BitmapWrapper;
            if (!isSameType) return false;

            BitmapWrapper another = (BitmapWrapper) other;
            boolean bitmapsEqual = Objects.equals(bitmap, another.bitmap);

            return bitmapsEqual;
        }

        @Override
        public int hashCode() {

            Bitmap b = this.bitmap;

            return b != null ? b.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "WrapperBitmap(bitmap=" + this.bitmap + ")";
        }
    }

    /**
     * Holder with a private constructor and no members, reached only through the static Companion
     * field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
