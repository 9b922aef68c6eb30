package com.dordeno.vivacut.app.introduce.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.Md5Utils;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.editor.template.DownloadEvent;
import com.dordeno.vivacut.router.gallery.GalleryRouter;
import com.dordeno.vivacut.router.todocode.TodoJsonHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DemoDownloadPopup {
    private final PopupWindow popupWindow;
    private final ProgressBar progressBar;
    private final Context context;
    private final ImageView closeButton;
    private final TextView sizeTextView;
    private final View parentView;
    private final String url;
    private final String vcmId;
    private final Integer todoCode;
    private final String todoContent;
    private final View popupView;
    /**
     * Built lazily by startDownload and reused on later calls; the dismiss listener cancels it.
     */
    private ANRequest<?> downloadTask;
    /**
     * Holds the install subscription so that dismissal can dispose it. Once disposed, RxJava
     * disposes anything added later at once, so an install begun after dismissal never delivers.
     */
    private final CompositeDisposable disposables;
    /**
     * Optional listener. It gets onSuccess after completion and fail after a download error.
     */
    private PopupCallback callback;
    /**
     * Holds the total byte count, as text, from the last progress update, not a percentage. It is
     * sent in every DownloadEvent and stays empty when no progress arrived, for example when the
     * file was already on disk.
     */
    private String progressText = "";
    public final Context getContext() {
        return context;
    }

    public final Integer getTodoCode() {
        return todoCode;
    }

    public final String getTodoContent() {
        return todoContent;
    }

    /**
     * When true, Media_buy events are skipped, completion sends a web-download event instead, and
     * the flag is passed on to the installer.
     */
    private boolean projectMode;

    public final void setProjectMode(boolean isProjectDownload) {
        projectMode = isProjectDownload;
    }

    public final String getProgressText() {
        return progressText;
    }

    public final void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public final ANRequest<?> getDownloadTask() {
        return downloadTask;
    }




    public static final Companion Companion = new Companion(null);

    /**
     * Registers with EventBus right away; the registration lasts until the dismiss listener runs.
     * Both listeners are wired here, before show() can be called.
     */
    public DemoDownloadPopup(Context context, View parentView, String url,
                             String vcmId, Integer todoCode, String todoContent) {
        this.context = context;
        this.parentView = parentView;
        this.url = url;
        this.vcmId = vcmId;
        this.todoCode = todoCode;
        this.todoContent = todoContent;
        this.popupView = LayoutInflater.from(context).inflate(R.layout.intro_download_pop, null);
        this.sizeTextView = (TextView) this.popupView.findViewById(R.id.tv_size);
        this.progressBar = (ProgressBar) this.popupView.findViewById(R.id.progressBar);
        this.closeButton = (ImageView) this.popupView.findViewById(R.id.iv_close);
        this.popupWindow = new PopupWindow(context);
        this.disposables = new CompositeDisposable();
        EventBus.getDefault().register(this);
        this.popupWindow.setContentView(this.popupView);
        // fromType gates reportEvent: Media_buy events are sent only when it is 1.
        fromType = TodoJsonHelper.parser.getDownloadPopType(todoContent);
        this.popupWindow.setWidth(-1);
        this.popupWindow.setHeight(-1);
        // Outside touches do not dismiss the popup, so it closes only through the close button or
        // the code paths that call dismiss.
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setBackgroundDrawable((Drawable)(new ColorDrawable(Color.parseColor("#aa000000"))));
        this.initProgressDrawable();
        // Posts DownloadEvent code 2 with the last total before dismissing, so listeners hear of
        // the cancel before the dismiss listener tears down the request.
        this.closeButton.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                if(!projectMode) {
                    reportEvent("Media_buy_Demo_Download_Cancel");
                }

                EventBus.getDefault().post((Object)(new DownloadEvent(2, getProgressText())));
                DemoDownloadPopup.this.popupWindow.dismiss();
            }
        }));
        // PopupWindow calls this on every dismissal, whatever triggered it, so this is where the
        // request is cancelled, pending install work is dropped and the bus subscription ends.
        this.popupWindow.setOnDismissListener((PopupWindow.OnDismissListener)(new PopupWindow.OnDismissListener() {
            public final void onDismiss() {
                ANRequest<?> request = DemoDownloadPopup.this.getDownloadTask();
                if(request != null) {
                    request.cancel(true);
                }

                DemoDownloadPopup.this.disposables.dispose();
                EventBus.getDefault().unregister(DemoDownloadPopup.this);
            }
        }));
    }

    /**
     * Builds a two-layer progress drawable: a rounded opacity_1_white background, with a rounded
     * white fill on top.
     */
    private final void initProgressDrawable() {

        float radius = (com.dordeno.mobile.component.utils.DensityUtils.dipToPxInt(this.context, 2));

        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(radius);
        bgDrawable.setColor((this.context.getResources().getColor(R.color.opacity_1_white)));

        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setCornerRadius(radius);
        fillDrawable.setColor((this.context.getResources().getColor(R.color.white)));

        // The ClipDrawable shows a share of the fill that matches its level, anchored at the
        // start. For example, progress 40 out of a max of 100 reveals the left 40%.
        ClipDrawable progressDrawable = new ClipDrawable(fillDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        Drawable[] drawables = null;
        drawables = new Drawable[2];
        drawables[0] = (Drawable)bgDrawable;
        drawables[1] = (Drawable)progressDrawable;

        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setId(0, 16908288);
        layerDrawable.setId(1, 16908301);
        ProgressBar progressBar = this.progressBar;
        progressBar.setProgressDrawable((Drawable)layerDrawable);
    }

    /**
     * Returns true only if the popup was showing and has now been dismissed, which also runs the
     * teardown listener. A false result means nothing changed.
     */
    public final boolean dismissIfShowing() {
        boolean dismissed = false;
        if(this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            dismissed = true;
        }
        return dismissed;
    }

    public final void setCallback(DemoDownloadPopup.PopupCallback callback) {
        this.callback = callback;
    }

    /**
     * The argument is a percentage from 0 to 100, formatted into ve_editor_downloading_progress.
     * The method returns early if the host Activity is finishing or destroyed, because progress
     * callbacks may still arrive then.
     */
    private final void updateSizeText(int size) {
        if(this.context instanceof Activity && (((Activity)this.context).isDestroyed() || ((Activity)this.context).isFinishing())) {
            return;
        }

        String format = this.context.getResources().getString(R.string.ve_editor_downloading_progress);
        TextView textView = this.sizeTextView;
        String text = String.format(format, Arrays.copyOf(new Object[]{size}, 1));
        textView.setText(text);
        if(this.popupWindow.isShowing()) {
            this.popupWindow.update();
        }
    }

    /**
     * This returns early only when the Activity is both finishing and destroyed. An Activity that
     * is only finishing still gets its bar updated.
     */
    private final void setProgress(int progress) {
        if(this.context instanceof Activity && ((Activity)this.context).isFinishing() && ((Activity)this.context).isDestroyed()) {
            return;
        }

        ProgressBar progressBar = this.progressBar;
        progressBar.setProgress(progress);
        this.popupWindow.update();
    }

    /**
     * Uses the same guard as setProgress. Dismissing runs the teardown listener;
     * alsoFinishActivity then also closes the host Activity.
     */
    private final void dismissPopup(boolean alsoFinishActivity) {
        if(this.context instanceof Activity && ((Activity)this.context).isFinishing() && ((Activity)this.context).isDestroyed()) {
            return;
        }

        this.popupWindow.dismiss();
        if(alsoFinishActivity && this.context instanceof Activity) {
            ((Activity)this.context).finish();
        }
    }

    private int fromType;

    public final boolean isProjectMode() {
        return projectMode;
    }

    /**
     * The popup is shown before the directory check, so an empty demos path shows it and then
     * dismisses it at once, with no event or callback. If the file is missing and there is no
     * network, the popup stays open at 0% and no download starts.
     */
    public final void show() {
        if(this.context instanceof Activity && (((Activity)this.context).isFinishing() || ((Activity)this.context).isDestroyed())) {
            return;
        }

        this.updateSizeText(0);
        this.popupWindow.showAtLocation(this.parentView, 17, 0, 0);
        final String projDemosPath = EditorRouter.getProjectDemosPath();
        if(TextUtils.isEmpty(projDemosPath)) {
            this.popupWindow.dismiss();
            return;
        }

        // The file name is the MD5 of the URL plus .vvc, so the same URL always maps to the same
        // file and an earlier download is reused without the network.
        final String fileName = Md5Utils.md5(this.url) + ".vvc";
        // The directory and name are joined directly, so projDemosPath must already end with a
        // separator.
        String filePath = projDemosPath + fileName;
        if(FileUtils.isFileExists(filePath)) {
            this.onDownloadComplete(filePath);
        } else if(NetworkUtils.isNetworkAvailable(true)) {
            startDownload(projDemosPath, fileName);
            if(!projectMode) {
                reportEvent("Media_buy_Demo_Download_Start");
            }

        }
    }
    /**
     * Sends a key-value analytics event only when fromType is 1. VCMID is attached when known;
     * with a null vcmId an empty map is sent.
     */
    private void reportEvent(String eventName) {
        if(fromType != 1) {
            return;
        }
        HashMap map = new HashMap();
        if(vcmId != null) {
                map.put("VCMID", vcmId);
            }
        UserBehaviourHelper.onKVEvent(eventName, map);
    }

    /**
     * The argument is used as the event name, tagged from=webdownload. Unlike reportEvent, this
     * does not check fromType.
     */
    private void reportWebDownloadEvent(String vcmid) {
        HashMap param = new HashMap();
        param.put("from", "webdownload");
        UserBehaviourHelper.onKVEvent(vcmid, param);
    }

    /**
     * If permission is already held, the consumer gets true at once. Otherwise the permission
     * check opens, and SdcardPermissionCallback sends true only on grant, so after a denial the
     * consumer is never called. The Activity cast requires an Activity context, which
     * onDownloadComplete checks before calling this.
     */
    private void requestSdcardPermission(Consumer consumer) {
        IPermissionDialog permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        PermissionCallback callback = null;
        if (permissionDialog.hasSdcardPermission()) {
            Observable.create(EmitTrueOnSubscribe.INSTANCE).subscribe(consumer);
        } else {
            callback = (PermissionCallback) (new SdcardPermissionCallback(consumer));
            permissionDialog.checkPermission((Activity) this.context, callback);
        }
    }

    /**
     * dirPath and fileName must match what show() checked, because completion rebuilds the path
     * from them.
     */
    private void startDownload(final String dirPath, final String fileName) {
        if(this.downloadTask == null) {
            this.downloadTask = AndroidNetworking
                    .download(this.url, dirPath, fileName)
                    .setTag(("downloadDemo"))
                    .setPriority(Priority.MEDIUM).build();
        }

        ANRequest<?> request = this.downloadTask;
        if(request != null) {
            ANRequest progressRequest = request.setDownloadProgressListener((DownloadProgressListener) (new DownloadProgressListener() {
                @Override
                public final void onProgress(long current, long total) {
                    // Stores the total, not the current count; this is the value later sent in
                    // DownloadEvent.
                    setProgressText(String.valueOf(total));
                    int percent = 0;
                    if(total > 0L) {
                        // Long arithmetic keeps current * 100 from overflowing. For example,
                        // 3,500,000 of 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35. A
                        // total of zero or less leaves the percentage at 0.
                        percent = (int)(current * 100 / total);
                    }
                    updateSizeText(percent);
                    setProgress(percent);
                }
            }));
            if(progressRequest != null) {
                progressRequest.startDownload((DownloadListener) (new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Sends fresh downloads through the same completion path as cached files.
                        DemoDownloadPopup.this.onDownloadComplete(dirPath + fileName);
                    }

                    @Override
                    public void onError(ANError anError) {
                        if(!isProjectMode()) {
                            reportEvent("Media_buy_Demo_Download_Failed");
                        }
                        // An error whose detail is a cancellation shows only a cancel toast. Any
                        // other error also posts DownloadEvent code 1. Both branches then call
                        // callback.fail().
                        if (Intrinsics.areEqual("requestCancelledError", anError!=null?anError.getErrorDetail():null)) {
                            ToastUtils.showBottomResToast(getContext(), R.string.ve_download_cancel);
                        } else {
                            EventBus.getDefault().post((new DownloadEvent(1, getProgressText())));
                            ToastUtils.showBottomResToast(getContext(), R.string.ve_freeze_reason_title);
                        }
                        if (callback != null) {
                            callback.fail();
                        }
                    }

                }));
            }
        }
    }

    /**
     * Runs for both cached and freshly downloaded files. The success event and callback.onSuccess
     * fire right away, before the permission prompt or the install finishes, so they mean the file
     * is present, not that it is installed. With a non-Activity context no install happens; only
     * those notices are sent.
     */
    private void onDownloadComplete(final String filePath) {
        TextView textView = this.sizeTextView;
        textView.setVisibility(View.GONE);
        // The permission consumer captures this flag. It is set from isFinishing just before
        // permission is asked for and is not read again, so an Activity that was finishing at that
        // moment skips the install.
        final Ref.BooleanRef activityDestroyed = new Ref.BooleanRef();
        activityDestroyed.element = false;
        if(projectMode) {
            reportWebDownloadEvent("Project_Download_Success");
        } else {
            IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
            if(editorService != null && !activityDestroyed.element) {
                editorService.setEditorPromotionTodoInfo(todoCode != null?todoCode.intValue():0, todoContent);
            }

            reportEvent("Media_buy_Demo_Download_Success");
        }

        if(this.context instanceof Activity) {
            activityDestroyed.element = ((Activity)this.context).isFinishing();
            requestSdcardPermission(new Consumer() {
                public void accept(Object value) {
                    this.handleResult((Boolean) value);
                }

                public void handleResult(Boolean t) {
                    if(t instanceof Boolean && t && !activityDestroyed.element) {
                        if(!TextUtils.isEmpty(getTodoContent())) {
                            GalleryRouter.GalleryLauncher galleryRouter = GalleryRouter.launcher;
                            String content = getTodoContent();
                            galleryRouter.setGalleryTodoContent(content);
                        }

                        // The install runs on an IO thread and its result is handled on the main
                        // thread. The subscription goes into disposables so that dismissal stops
                        // delivery.
                        Disposable disposable = Observable.create((ObservableOnSubscribe<Boolean>)(new ObservableOnSubscribe<Boolean>() {
                            public final void subscribe(ObservableEmitter<Boolean> it) throws IOException {
                                Activity activity = (Activity)getContext();
                                String path = filePath;
                                boolean isProject = projectMode;
                                boolean fromTodoCode;
                                fromTodoCode = false;

                                label29:
                                {
                                    // fromTodoCode is true only for code 290008; a null or any
                                    // other code gives false.
                                    if(getTodoCode() != null) {
                                        Integer code = getTodoCode();
                                        if(code != null && code.intValue() == 290008) {
                                            fromTodoCode = true;
                                            break label29;
                                        }
                                    }

                                    fromTodoCode = false;
                                }

                                // Uses the same "pop" source tag that onReceive listens for.
                                // RxJava sends anything thrown here to the error consumer, which
                                // dismisses without finishing the Activity.
                                EditorRouter.installSharePrjZip(activity, path, isProject, "pop", fromTodoCode);
                                it.onNext(true);
                            }
                        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer) (new Consumer() {
                            public void accept(Object value) {
                                this.handleResult((Boolean)value);
                            }

                            public final void handleResult(Boolean t) {
                                // Inside IntroduceActivity the host is finished along with the
                                // popup; anywhere else only the popup closes.
                                if(DemoDownloadPopup.this.getContext() instanceof IntroduceActivity) {
                                    DemoDownloadPopup.this.dismissPopup(true);
                                } else {
                                    DemoDownloadPopup.this.dismissPopup(false);
                                }

                            }
                        }), (Consumer) (new Consumer() {
                            public void accept(Object error) {
                                DemoDownloadPopup.this.dismissPopup(false);
                            }
                        }));
                        disposables.add(disposable);
                    }

                }
            });
        }

        EventBus.getDefault().post(new DownloadEvent(0, getProgressText()));
        PopupCallback popupCallback = this.callback;
        if(popupCallback != null) {
            popupCallback.onSuccess();
        }

    }

    /**
     * Every String posted on the default bus reaches this method, but it acts only on "pop". It
     * forces the bar to full and closes the popup, finishing the host unless it is a
     * HomePageActivity.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onReceive(String string) {
        if(!Intrinsics.areEqual("pop", string)) {
            return;
        }

        this.setProgress(100);
        this.updateSizeText(100);
        this.dismissPopup(!(context instanceof HomePageActivity));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * onSuccess means the file is present but not yet installed. fail covers every download error,
     * cancellation included.
     */
    public interface PopupCallback {
        void onSuccess();

        void fail();
    }
}
