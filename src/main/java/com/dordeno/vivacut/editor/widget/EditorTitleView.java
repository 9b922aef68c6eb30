/*
 * Builds the editor's top bar from editor_title_layout and routes its buttons to an
 * EditorTitleListener. init finds the views and applies the export state, draft entrance and VIP
 * icon. It then binds one click action per button via ClickThrottle, and each action calls an
 * on*Click method here that animates and invokes the callback when one is set. While attached, the
 * view subscribes to the default EventBus so IAP results refresh the VIP icon, and export and
 * close clicks also post curve-speed events. isMovieMode, written by updateDraftEntrance, decides
 * whether updateExportState may recolor the export text.
 */
package com.dordeno.vivacut.editor.widget;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.event.CurveSpeedCloseEvent;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.event.CurveSpeedExportEvent;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.router.iap.IapResultInfo;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 说明：编辑页面titleview
 */
public class EditorTitleView extends RelativeLayout {

    ImageButton vipButton;
    View exportLayout;
    TextView exportButton;
    TextView removeLimitText;
    FrameLayout removeLimitLayout;
    View helpView;
    View draftMask;
    View lessonMask;
    RelativeLayout draftLayout;
    TextView draftButton;
    ImageView draftIcon;
    /**
     * True while the draft entrance shows its create-movie look. While it is true,
     * updateExportState leaves the export text color alone.
     */
    private boolean isMovieMode;
    private ImageButton closeButton;
    private TextView courseText;
    /**
     * Pending delayed pulse from updateDraftEntrance. Each call disposes it and replaces it, so at
     * most one pulse is waiting from here.
     */
    private Disposable draftDisposable;
    /**
     * Null until setCallback is called. Every click handler checks it, so clicks before then only
     * animate.
     */
    private EditorTitleListener callback;

    /**
     * This is the only public constructor. It passes null attributes and style 0, so layouts
     * cannot inflate this view from XML.
     */
    public EditorTitleView(Context context, boolean isExportEnable) {
        this(context, null, isExportEnable);
    }

    private EditorTitleView(Context context, AttributeSet attrs, boolean isExportEnable) {
        this(context, attrs, 0, isExportEnable);
    }

    private EditorTitleView(Context context, AttributeSet attrs, int defStyleAttr, boolean isExportEnable) {
        super(context, attrs, defStyleAttr);
        init(isExportEnable);
    }


    private void init(boolean isExportEnable) {
        LayoutInflater.from(getContext()).inflate(R.layout.editor_title_layout, this, true);
        vipButton = findViewById(R.id.btn_vip);
        removeLimitText = findViewById(R.id.remove_limit);
        removeLimitLayout = findViewById(R.id.fl_remove_limit);
        exportButton = findViewById(R.id.btn_export);
        exportLayout = findViewById(R.id.fl_export);

        courseText = findViewById(R.id.editor_tv_course);
        closeButton = findViewById(R.id.btn_close);
        helpView = findViewById(R.id.tv_help);
        draftMask = findViewById(R.id.draft_mask);
        draftLayout = findViewById(R.id.rl_draft_layout);
        draftButton = findViewById(R.id.btn_draft);
        lessonMask = findViewById(R.id.lesson_mask);
        draftIcon = findViewById(R.id.iv_draft_enterance_icon);
        // Runs before updateDraftEntrance, while isMovieMode is still false, so this first call
        // always sets the export text color.
        updateExportState(isExportEnable);
        // The red mask shows until hideDraftMask stores true under this key, which happens on the
        // first draft click.
        if (!EditorPreferences.getInstance().getBoolean("show_draft_enterance_red_oval", false)) {
            draftMask.setVisibility(View.VISIBLE);
        }
        EditorPreferences.getInstance().getBoolean("show_edit_lesson_entrance_tip", false);
        updateDraftEntrance();
        updateVipIcon();
        bindClickListeners();

        HoverUtils.setHoverCursor(exportLayout);
    }

    @Override
    protected void onAttachedToWindow() {
        // EventBus throws if a subscriber registers twice, so repeated attaches check first.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach keeps the bus from holding this view once it leaves the window.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Delivered on the main thread for each IapResultInfo posted while the view is attached. The
     * pro state is read again from IapRouter.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveIapEvent(IapResultInfo event) {
        updateVipIcon();
    }

    public void setVipBtnType(int isType) {
        if (isType == 1) {
            removeLimitLayout.setVisibility(GONE);
            vipButton.setVisibility(GONE);
            updateVipIcon();
        } else {
            vipButton.setVisibility(GONE);
            removeLimitLayout.setVisibility(GONE);
        }
    }

    /**
     * Picks the pro or non-pro drawable from IapRouter.isProUser at call time. It is called from
     * init, setVipBtnType and IAP events.
     */
    private void updateVipIcon() {
        if (IapRouter.isProUser()) {
            vipButton.setImageResource(R.drawable.editor_pro_icon);
        } else {
            vipButton.setImageResource(R.drawable.editor_unpro_icon);
        }
    }

    /**
     * Chooses the entrance look from ProjectManager's project list. A null list, an empty list, or
     * exactly one project whose strPrjURL starts with StorageInfoManager's getStoragePath("")
     * gives the movie look. For example, two projects give the draft look, while one project under
     * that path gives the movie look.
     */
    public void updateDraftEntrance() {
        if (draftLayout == null) {
            return;
        }

        if (draftButton == null && TestABConfigHelper.isHomePageEnabled()) {
            return;
        }

        List<ProjectItem> allList = ProjectManager.getInstance().getProjectList();
        boolean isTemplateProject = false;
        if (allList == null || allList.size() < 1) {
            isTemplateProject = true;
        }
        if (!isTemplateProject && allList.size() == 1) {
            ProjectItem item = allList.get(0);
            if (item != null && item.mProjectDataItem != null && item.mProjectDataItem.strPrjURL != null) {
                isTemplateProject = item.mProjectDataItem.strPrjURL.startsWith(StorageInfoManager.getInstance().getStoragePath(""));
            }
        }
        // Movie case: cancels any pending pulse and schedules a new one 400 ms later, delivered on
        // the main thread to DraftPulseConsumer. It then shows the create-movie background, text,
        // color and icon.
        if (isTemplateProject) {
            isMovieMode = true;
            if (draftDisposable != null) {
                draftDisposable.dispose();
                draftDisposable = null;
            }
            draftDisposable = Single.just(true)
                    .subscribeOn(Schedulers.io())
                    .delay(400, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DraftPulseConsumer(this));
            draftLayout.setBackgroundResource(R.drawable.editor_shape_export_icon_bg_ripple);
            draftButton.setText(R.string.ve_draft_create_movie);
            draftButton.setTextColor(getResources().getColor(R.color.white));
            draftIcon.setImageResource(R.drawable.editor_draft_enterance_default_icon);
        } else {
            isMovieMode = false;
            if (draftDisposable != null) {
                draftDisposable.dispose();
                draftDisposable = null;
            }

            // Disposing stops only a pulse that has not started yet; clearAnimation stops one
            // already running.
            draftLayout.clearAnimation();
            draftLayout.setBackgroundResource(R.drawable.editor_select_draft_icon_bg_ripple);
            draftButton.setText(R.string.ve_user_draft_title);
            draftButton.setTextColor(getResources().getColor(R.color.editor_draft_title_color));
            draftIcon.setImageResource(R.drawable.editor_draft_enterance_icon);
            exportButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * The Boolean is ignored. Clears any running animation on draftLayout before starting a new
     * pulse with the arguments 3 and 400.
     */
    final void playDraftPulse(Boolean aBoolean) throws Exception {
        if (draftLayout != null) {
            draftLayout.clearAnimation();
            ViewAnimations.pulse(draftLayout, 3, 400);
        }
    }

    /**
     * Each button gets its own action object. Each action casts the clicked object to View and
     * calls the matching on*Click method below.
     */
    private void bindClickListeners() {
        ClickThrottle.throttleClicks(new VipClickAction(this), new View[]{vipButton});
        ClickThrottle.throttleClicks(new ExportClickAction(this), new View[]{exportLayout});
        ClickThrottle.throttleClicks(new DraftClickAction(this), new View[]{draftLayout});
        ClickThrottle.throttleClicks(new HelpClickAction(this), new View[]{helpView});
        ClickThrottle.throttleClicks(new CloseClickAction(this), new View[]{closeButton});
        ClickThrottle.throttleClicks(new CourseClickAction(this), new View[]{courseText});
        ClickThrottle.throttleClicks(new RemoveLimitClickAction(this), new View[]{removeLimitLayout});
    }

    final void onVipClick(View v) {
        ViewAnimations.playSink(v);
        if (callback != null) {
            callback.onVipRequested();
        }
    }

    final void onExportClick(View v) {
        // The listener is on exportLayout, not exportButton, so disabling the button does not stop
        // these clicks by itself; this check does.
        if (!exportButton.isEnabled()) {
            return;
        }

        // Posted first, whether or not a callback is set.
        org.greenrobot.eventbus.EventBus.getDefault().post(new CurveSpeedExportEvent());

        ViewAnimations.playSink(exportButton);
        if (callback != null) {
            // This view always passes false here.
            callback.onExportRequested(false);
        }
    }

    final void onDraftClick(View v) {
        ViewAnimations.playSink(v);

        if (callback != null) {
            callback.onDraftRequested();
        }

        // Runs after the callback, so the red mark is hidden and remembered even when no callback
        // is set.
        hideDraftMask();
    }

    final void onHelpClick(View v) {
        ViewAnimations.playSink(v);

        if (callback != null) {
            callback.onHelpRequested();
        }

        // Help clicks also clear the lesson tip. Course clicks below request help without clearing
        // it.
        dismissLessonTip();
    }

    final void onCloseClick(View v) {
        // Posted before the animation and the callback, whether or not a callback is set.
        org.greenrobot.eventbus.EventBus.getDefault().post(new CurveSpeedCloseEvent());
        ViewAnimations.playSink(v);
        if (callback != null) {
            callback.onClose();
        }
    }

    final void onCourseClick(View v) {
        ViewAnimations.playSink(v);
        if (callback != null) {
            callback.onHelpRequested();
        }
    }

    final void onRemoveLimitClick(View v) {
        // Animates the text inside the layout, not the clicked layout v.
        ViewAnimations.playSink(removeLimitText);
        if (callback != null) {
            callback.onRemoveLimitRequested();
        }
    }

    private void hideDraftMask() {
        // Writes the preference only on the first hide. Later calls find the mask already gone and
        // do nothing.
        if (draftMask.getVisibility() == View.VISIBLE) {
            draftMask.setVisibility(View.GONE);
            EditorPreferences.getInstance().setBoolean("show_draft_enterance_red_oval", true);
        }
    }

    private void dismissLessonTip() {
        if (lessonMask.getVisibility() == VISIBLE) {
            lessonMask.setVisibility(GONE);
        }
        if (helpView instanceof ImageView) {
            helpView.clearAnimation();
        }
        // Stored on every help click, even when the mask was already hidden.
        EditorPreferences.getInstance().setBoolean("show_edit_lesson_entrance_tip", true);
    }

    public void setCallback(EditorTitleListener listener) {
        callback = listener;
    }

    public void updateExportState(boolean isExportEnable) {
        // A disabled button is shown at half opacity: true gives 1.0 and false gives 0.5.
        exportButton.setAlpha(isExportEnable ? 1.0f : 0.5f);
        exportButton.setEnabled(isExportEnable);
        // In movie mode, the text color set by updateDraftEntrance is kept.
        if (isMovieMode) {
            return;
        }
        exportButton.setTextColor(getResources().getColor(isExportEnable ? R.color.white : R.color.editor_draft_export_btn_enable_color));
    }

    public void setExportMode(int exportType) {
        // 0 shows the export layout. 1 hides it but keeps its space and makes it unclickable. Any
        // other value changes nothing.
        if (exportType == 0) {
            exportLayout.setVisibility(VISIBLE);
            exportLayout.setClickable(true);
            courseText.setVisibility(GONE);
            courseText.setClickable(true);
        } else if (exportType == 1) {
            exportLayout.setVisibility(INVISIBLE);
            exportLayout.setClickable(false);
            courseText.setVisibility(GONE);
            courseText.setClickable(false);
        }
    }

    public RelativeLayout getDraftLayout() {
        return draftLayout;
    }

    /**
     * Callbacks from the title bar. Course clicks and help clicks both lead to onHelpRequested.
     */
    public interface EditorTitleListener {
        void onClose();

        void onRemoveLimitRequested();

        void onVipRequested();

        /**
         * EditorTitleView always passes false for isCapturePreExport.
         */
        void onExportRequested(boolean isCapturePreExport);

        void onDraftRequested();

        void onHelpRequested();
    }
}
