/*
 * Drives the clip transition editing board by wiring a template browser, a duration seekbar and an
 * "apply all" button to a TransitionPresenter created in initView. Template choices flow from the
 * template panel listener through applyTransition into the presenter, while user drags on the
 * seekbar come back through SeekRangeListener into handleSeekRange and presenter.updateTiming.
 * Group and template codes from promotion events received over EventBus are held as pending state
 * until a package with that group code is selected, and then the template is picked by its path.
 * initView must run before the methods that use the presenter or template panel without a null
 * check, and release unregisters from EventBus and releases the presenter.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.promo.ProUpsellHelper;
import com.dordeno.vivacut.editor.promotion.editor.params.PromotionCodeParams;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.clipedit.filter.ClipTemplatePanel;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.FilePathValidator;
import com.dordeno.vivacut.editor.util.Utils;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;
import com.dordeno.vivacut.editor.widget.template.TemplateModel;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.vivacut.editor.widget.template.widget.TemplatePanel;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

class TransitionOperationPanel extends BaseStageBoard<TransitionStageView> implements View.OnClickListener {

    private ClipTemplatePanel transitionPanel;
    private LinearLayout applyAllLayout;
    private TextView applyAllText;
    private ImageView applyAllIcon;
    private CustomSeekbarPop seekbarPop;
    private int mLayoutMode;
    private TransitionPresenter transitionPresenter;

    /**
     * Group code from the latest PromotionCodeParams event, cleared once a tab or package with an
     * equal groupCode is selected; until then every other selection steers the panel back to this
     * group.
     */
    private String pendingGroupCode;

    /**
     * Template path to select once the pending group is reached; it is never cleared, only
     * overwritten by the next promotion event.
     */
    private String pendingTemplateCode;

    /**
     * Set through setTemplateCode and read only by reportExit.
     */
    private String currentTemplateCode;
    public TransitionOperationPanel(Context context, int layoutMode, TransitionStageView rootContentLayout) {
        super(context, rootContentLayout);
        this.mLayoutMode = layoutMode;
    }

    @Override
    public int getLayoutId() {
        // Wide screens get the big-screen layout; both layouts must provide the view ids looked up
        // in initView and setupTransitionPanel.
        return com.dordeno.vivacut.ui.util.ScreenUtils.isWideScreen(getContext())
                ? R.layout.editor_clipeditor_transition_operation_big_screen_layout
                : R.layout.editor_clipeditor_transition_operation_layout;
    }

    @Override
    public void initView() {
        seekbarPop = findViewById(R.id.layout_seek_view);
        applyAllLayout = findViewById(R.id.apply_all_ll);
        HoverUtils.setHoverCursor(applyAllLayout);
        applyAllText = findViewById(R.id.apply_all_tv);
        applyAllIcon = findViewById(R.id.iv_apply_all);

        bindListeners();
        // The presenter must exist before updateApplyAllState and setupTransitionPanel, which both
        // read it; updateApplyAllState would otherwise return early and leave the button in its
        // layout default.
        transitionPresenter = new TransitionPresenter(host);
        // 根据当前 uniform 状态初始化「应用所有」按钮显示
        updateApplyAllState();
        setupTransitionPanel();
        // Registering last means events arrive only after transitionPanel is assigned, which
        // onEventMainThread dereferences; release balances this with unregister.
        EventBus.getDefault().register(this);
    }

    private void bindListeners() {
        applyAllLayout.setOnClickListener(this);
    }

    /**
     * Delivered on the main thread, so the pending fields are only touched from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PromotionCodeParams params) {
        pendingGroupCode = params.getGroupCode();
        pendingTemplateCode = params.getTemplateCode();
        transitionPanel.setSelectByGroupCode(pendingGroupCode);
    }

    private void setupTransitionPanel() {
        transitionPanel = findViewById(R.id.transition_panel);
        transitionPanel.setListener(new TemplatePanel.Listener() {
            @Override
            public void onTabSelected(boolean flag, QETemplatePackage pkg, boolean extraFlag) {
                transitionPresenter.selectPackage(flag, pkg);
                // When the selected tab matches the pending group, the pending group is cleared
                // and the saved template is selected by path; otherwise selection is redirected to
                // pendingGroupCode, even when it is null.
                if (pendingGroupCode != null && pkg != null && pendingGroupCode.equals(pkg.groupCode)) {
                    pendingGroupCode = null;
                    transitionPanel.selectTemplateByFilePath(pendingTemplateCode);
                } else {
                    transitionPanel.setSelectByGroupCode(pendingGroupCode);
                }
            }

            @Override
            public void onPackageSelected(QETemplatePackage pkg, boolean fromPull, boolean valid) {
                transitionPresenter.scrollToPackage(pkg);
                // Invalid packages only scroll, skipping pending-selection handling and analytics.
                if (!valid) {
                    return;
                }

                // Falls back to an empty name when pkg is null, so the analytics call below never
                // receives null.
                String groupName = pkg != null ? pkg.title : "";
                if (pendingGroupCode != null && pkg != null && pendingGroupCode.equals(pkg.groupCode)) {
                    pendingGroupCode = null;
                    transitionPanel.selectTemplateByFilePath(pendingTemplateCode);
                } else {
                    transitionPanel.setSelectByGroupCode(pendingGroupCode);
                }

                // Category clicks are reported only for selections not caused by a pull.
                if (!fromPull) {
                    TransitionAnalytics.reportTransitionCategoryClick(groupName);
                }
            }

            @Override
            public void onTemplateSelected(int status, boolean fromPromotion, String templateId) {
                // Status 1 reports a download start and status 2 a success; any other status is
                // ignored.
                if (status == 1) {
                    TransitionAnalytics.reportDownloadStart(templateId, fromPromotion);
                } else if (status == 2) {
                    TransitionAnalytics.reportDownloadSuccess(templateId, fromPromotion);
                }
            }

            @Override
            public void onDownloadFailed(TemplateItem item, String errorCode, String errorMsg) {
                // Expects the item to carry template info, since its code, title and download URL
                // are read without a null check.
                QETemplateInfo info = item.getTemplateInfo();
                boolean isPro = TransitionTemplateUtils.isPaidTemplate(info.templateCode);
                // For errorCode "404" and errorMsg "not found" this builds
                // {errorCode:404,errorMsg:not found}, with values left unquoted.
                String errorInfo = "{errorCode:" + errorCode + ",errorMsg:" + errorMsg + "}";
                TransitionAnalytics.reportDownloadFailed(info.titleFromTemplate, isPro, errorInfo, info.downUrl, Utils.getHost(info.downUrl));
            }

            @Override
            public void onTemplateApplied(TemplateItem item) {
                // Items whose template file is missing are skipped, so nothing is applied or
                // reported.
                if (FilePathValidator.isMissingFile(item.getXytInfo())) {
                    return;
                }
                String templateName = item.getTemplateInfo() != null ? item.getTemplateInfo().titleFromTemplate : "";
                applyTransition(item.getXytInfo(), templateName);
            }

            @Override
            public void onListScrolled(int packageIndex) {
                transitionPresenter.selectPackageAt(packageIndex);
            }

            @Override
            public void onNoneClicked() {
                // The presenter's default transition goes through the same path as a normal pick,
                // so missing-file checks and the seekbar visibility rule apply to it too.
                TemplateItem item = transitionPresenter.getDefaultTransition();
                onTemplateApplied(item);
                TransitionAnalytics.reportTransitionCategoryClick("none");
            }
        });

        // INVISIBLE rather than GONE keeps the seekbar's space in the layout while no transition
        // is set.
        if (transitionPresenter.isNoTransition()) {
            seekbarPop.setVisibility(View.INVISIBLE);
        } else {
            seekbarPop.setVisibility(View.VISIBLE);
        }

        // The presenter works in milliseconds and the seekbar in seconds; a 500 ms minimum, a 2000
        // ms maximum and a 1200 ms duration give a range of 0.5 to 2.0 and a progress of 1.2,
        // moved in 0.1 steps.
        seekbarPop.applyBuilder(new CustomSeekbarPop.Builder()
                .setShowValueLabel(true)
                .setRange2(new CustomSeekbarPop.Range2(EditorUtils.roundToOneDecimal(transitionPresenter.getMinDuration() / 1000.0F),
                        EditorUtils.roundToOneDecimal(transitionPresenter.calcTransitionDuration() / 1000.0F)))
                .setProgress(EditorUtils.roundToOneDecimal(transitionPresenter.getDuration() / 1000.0F))
                .setStepSize(0.1F)
                .setLabelFormatter(SeekValueFormatter.DEFAULT_FORMATTER)
                .setSeekOverListener(new SeekRangeListener(TransitionOperationPanel.this)));
    }

    /**
     * Shared by SeekValueFormatter so every label uses the same one-decimal seconds format.
     */
    static String formatSeekValue(float value) {
        return EditorUtils.roundToOneDecimal(value) + "s";
    }

    /**
     * Changes not made by the user are ignored, so setting progress from code does not feed back
     * into the presenter.
     */
    final void handleSeekRange(float min, float max, boolean byUser) {
        if (!byUser) {
            return;
        }
        int result = transitionPresenter.updateTiming(min, max);
        // A negative result means the presenter rejected the timing, so the bar snaps back to the
        // presenter's current duration.
        if (result < 0) {
            setSeekProgress(transitionPresenter.getDuration());
        }
    }

    /**
     * Takes milliseconds, for example 1500 shows as 1.5; the null check lets it run before
     * initView.
     */
    public void setSeekProgress(int progress) {
        if (seekbarPop != null) {
            seekbarPop.setProgress(EditorUtils.roundToOneDecimal(progress / 1000.0F));
        }
    }

    private void applyTransition(XytInfo xytInfo, String name) {
        try {
            TransitionAnalytics.reportClick(xytInfo.ttidLong, TemplateManager.getInstance().getTemplateDirById(xytInfo.ttidLong));

            // If the presenter opens the picker, the transition is applied only in onSuccess and a
            // cancel leaves it unchanged; the seekbar visibility is still updated at once.
            if (transitionPresenter.openTransitionPicker(host.getHostActivity(), xytInfo.filePath, new ProUpsellHelper.ProUpsellCallback() {
                @Override
                public void onSuccess() {
                    transitionPresenter.applyTransitionPath(xytInfo.filePath, name);
                    transitionPanel.refreshAdapter();
                }

                @Override
                public void onCancel() {
                }
            })) {
                // The seekbar is hidden only when the path equals this one fixed asset path, and
                // shown for any other.
                setSeekbarVisible(!xytInfo.filePath.equals("assets_android://jallarix/transition/0x0300000000000000.xyt"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Direct path, taken when the picker was not opened or an exception occurred: the
        // transition is applied at once.
        setSeekbarVisible(!xytInfo.filePath.equals("assets_android://jallarix/transition/0x0300000000000000.xyt"));
        transitionPresenter.applyTransitionPath(xytInfo.filePath, name);
    }

    @Override
    public void onClick(View v) {
        // The button is made unclickable while transitions are uniform, so this runs only when
        // clips differ.
        if (v.equals(applyAllLayout)) {
            transitionPresenter.applyToAllClips();
        }
    }

    public boolean isTransitionReady() {
        return transitionPresenter.isInitialized();
    }

    /**
     * Hides the board first, then stops event delivery before the presenter is released, so no
     * event reaches a released presenter.
     */
    void release() {
        hide(true);
        EventBus.getDefault().unregister(this);
        transitionPresenter.release();
    }

    void setSeekbarVisible(boolean visible) {
        seekbarPop.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTemplateCode(String code) {
        currentTemplateCode = code;
    }

    /**
     * The exit is always tracked; the normal-apply choice is tracked only for non-pro users whose
     * current template code is not a pro transition.
     */
    public void reportExit(boolean isApply) {
        ClipEditTracker.trackMaterialPageExit("transition_Exit", transitionPresenter.isPackagesEmpty());
        if (!IapRouter.isProUser() && !TransitionTemplateUtils.isProTransition(currentTemplateCode)) {
            ClipEditTracker.trackTransitionNormalApplyChoose(isApply ? "done" : "cancel");
        }
    }

    public void setPanelItems(ArrayList<TemplateTabItem> items) {
        transitionPanel.setGroupList(items, host.getHostActivity());
    }

    public void appendPanelTemplates(ArrayList<TemplateItem> items) {
        transitionPanel.setTemplateList(items);
    }

    public void selectGroup(String groupCode) {
        transitionPanel.setSelectByGroupCode(groupCode);
    }

    public void scrollToPosition(int position) {
        transitionPanel.scrollToPosition(position);
    }

    public void setTemplateList(ArrayList<TemplateItem> items) {
        transitionPanel.resetTemplateList(items);
    }

    /**
     * Only hides the seekbar for a none model; showing it again is left to applyTransition.
     */
    public void applyPanelState(TemplateModel mTemplateModel, boolean isPro) {
        transitionPanel.bindModel(mTemplateModel, isPro);
        if (mTemplateModel.isNone()) {
            setSeekbarVisible(false);
        }
    }

    public void refreshPresenter() {
        if (transitionPresenter != null) {
            transitionPresenter.refreshTransition();
        }
    }

    /**
     * 根据 uniform 状态更新「应用所有」按钮的可用性与样式
     */
    public void updateApplyAllState() {
        // Can be called before initView has found the views or created the presenter, in which
        // case nothing changes.
        if (applyAllLayout == null || applyAllText == null || applyAllIcon == null || transitionPresenter == null) {
            return;
        }
        // Uniform transitions make "apply all" pointless, so the button is disabled and drawn
        // dimmed.
        if (transitionPresenter.isUniform()) {

            applyAllLayout.setClickable(false);
            applyAllText.setTextColor(getResources().getColor(R.color.opacity_3_white));
            applyAllIcon.setImageResource(R.drawable.editor_icon_adjust_all_unenable);
        } else {
            applyAllLayout.setClickable(true);
            applyAllText.setTextColor(getResources().getColor(R.color.white));
            applyAllIcon.setImageResource(R.drawable.editor_icon_adjust_all);
        }
    }

    /**
     * The lower bound always comes from the presenter's minimum and the min argument only sets
     * progress; updateSeekRange(800, 3000) gives a range from minDuration/1000 to 3.0 with
     * progress 0.8.
     */
    public void updateSeekRange(int min, int max) {
        if (seekbarPop != null) {
            seekbarPop.setRange(new CustomSeekbarPop.Range2(EditorUtils.roundToOneDecimal(transitionPresenter.getMinDuration() / 1000.0F),
                    EditorUtils.roundToOneDecimal(max / 1000.0F)));
            seekbarPop.setProgress(EditorUtils.roundToOneDecimal(min / 1000.0F));
        }
    }

    public void reloadPanel() {
        if (transitionPanel != null) {
            // Rebuilds the template panel's layout manager, for example after a layout change; it
            // does nothing before initView.
            transitionPanel.updateLayoutManager();
        }
    }
}
