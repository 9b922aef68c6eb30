/*
 * Drives the filter board, which has a template list, a strength seekbar running from 0 to 100,
 * and an apply-to-all button. initView picks a filter presenter from host.getFrom(). Code 0 gets a
 * ClipFilterPresenter, codes 1 and 2 get a GroupFilterPresenter, and any other code gets none.
 * Template picks, seekbar moves and apply-all clicks all end in that presenter's updateFilter,
 * called with the shared currentPath, currentLevel and localizedName. A
 * TransitionTemplatePresenter of type FILTER loads the groups and templates and pushes them back
 * through the TransitionTemplateCallback methods. The filter presenter reports selection, hover
 * and seekbar changes through the FilterPanelCallback methods.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.BaseStageBoard;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditTracker;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionAnalytics;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionTemplateCallback;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionTemplatePresenter;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionTemplateUtils;
import com.dordeno.vivacut.editor.util.FilePathValidator;
import com.dordeno.vivacut.editor.util.Utils;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;
import com.dordeno.vivacut.editor.widget.template.TemplateModel;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.vivacut.editor.widget.template.widget.TemplatePanel;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FilterPanel extends BaseStageBoard<FilterHost> implements View.OnClickListener, FilterPanelCallback, TransitionTemplateCallback {

    /**
     * Holds the template path that every later updateFilter, tracking and lock check uses. It is
     * set by a template pick, by onFilterItemChanged and by refreshFromClip.
     */
    private String currentPath; //当前使用的滤镜
    private String localizedName;

    private CustomSeekbarPop seekbar;
    /**
     * Tracks the last value seen by the seekbar's value listener. It starts at 0 and is passed as
     * the level argument to updateFilter.
     */
    private int currentLevel = 0;
    private LinearLayout applyAllLayout;
    private ClipTemplatePanel templatePanel;
    private TextView applyAllText;
    private ImageView applyAllIcon;
    private BaseFilterPresenter clipFilterApplier;
    private TransitionTemplatePresenter transitionController;

    public FilterPanel(Context context, FilterHost host) {
        super(context, host);
    }

    @Override
    public int getLayoutId() {
        // Wide screens get a separate board layout, and shouldShowNoneItem uses the same test.
        return ScreenUtils.isWideScreen(getContext()) ? R.layout.editor_filter_big_screen_layout : R.layout.editor_filter_layout;
    }

    @Override
    public void initView() {
        seekbar = findViewById(R.id.filter_seekbar_view);
        applyAllLayout = findViewById(R.id.apply_all_ll);
        HoverUtils.setHoverCursor(applyAllLayout);
        templatePanel = findViewById(R.id.panel);
        applyAllText = findViewById(R.id.apply_all_tv);
        applyAllIcon = findViewById(R.id.iv_apply_all);
        // Listeners and the template presenter must exist before initFromClip runs. If the
        // presenter calls back into onFilterChanged or setSeekBarValue, those methods use
        // transitionController and seekbar.
        initListener();
        if (host.getFrom() == 0) {// 普通剪辑
            clipFilterApplier = new ClipFilterPresenter(this, host);
            applyAllText.setText(AppHolder.getApplication().getString(R.string.ve_vscale_Apply_all_clips));
        } else if (host.getFrom() == 1 || host.getFrom() == 2) {// 组合的滤镜控制
            clipFilterApplier = new GroupFilterPresenter(this, host, host.isPanelReady());
            applyAllText.setText(AppHolder.getApplication().getString(R.string.ve_editor_applay_all_collages));
        } else {
            return;
        }
        clipFilterApplier.initFromClip();
        // When every clip already shares the filter, the apply-all button is shown disabled.
        setApplyAllEnabled(clipFilterApplier.isFilterUniform());
    }

    private void initListener() {
        applyAllLayout.setOnClickListener(this);
        // The seekbar starts at 100. Its labels go through NumberFormat in the default locale, so
        // 50 shows as "50" and 12.5 as "12.5", or "12,5" in locales that use a decimal comma.
        CustomSeekbarPop.Builder builder = new CustomSeekbarPop.Builder()
                .setRange2(new CustomSeekbarPop.Range2(0, 100f))
                .setProgress(100)
                .setLabelFormatter(PercentLabelFormatter.INSTANCE)
                .setSeekOverListener(new SeekStartListener(this))
                .setProgressChangedListener(new SeekValueListener(this));
        seekbar.applyBuilder(builder);
        templatePanel.setListener(new TemplatePanel.Listener() {
            @Override
            public void onTabSelected(boolean b, QETemplatePackage qeTemplatePackage, boolean b1) {
                transitionController.reloadGroup(b, qeTemplatePackage);
            }

            @Override
            public void onTemplateSelected(int actionType, boolean fromCache, String templateId) {
                // Only action types 1 and 2 are logged: 1 marks a download start and 2 marks a
                // success. Any other value is ignored.
                if (actionType == 1) {
                    TransitionAnalytics.logEvent(templateId, fromCache, "VE_Filter_Download_Start");
                } else if (actionType == 2) {
                    TransitionAnalytics.logKvEvent(templateId, fromCache, "VE_Filter_Download_Success");
                }
            }

            @Override
            public void onDownloadFailed(TemplateItem templateItem, String errCode, String errMsg) {
                QETemplateInfo info = templateItem.getTemplateInfo();
                boolean isProTemplate = TransitionTemplateUtils.isPaidTemplate(info.templateCode);
                // Builds a brace-wrapped text with the values unquoted. For example, code "404"
                // and message "timeout" give {errorCode:404,errorMsg:timeout}.
                String errInfo = "{errorCode:" + errCode + ",errorMsg:" + errMsg + "}";
                TransitionAnalytics.reportFilterDownloadFailed(info.titleFromTemplate, isProTemplate, errInfo, info.downUrl, Utils.getHost(info.downUrl));
            }

            @Override
            public void onNoneClicked() {
                // Choosing "none" runs the same apply path as a real template, using the
                // presenter's default template.
                onTemplateApplied(transitionController.getDefaultTemplate());
                TransitionAnalytics.reportFilterCategoryClick("none");
            }

            @Override
            public void onPackageSelected(QETemplatePackage qeTemplatePackage, boolean b, boolean fromUser) {
                // The list scrolls to the group on every call, but category analytics are sent
                // only for user-driven picks where b is false. A null package is logged with an
                // empty name.
                transitionController.scrollToGroup(qeTemplatePackage);
                if (!fromUser) return;
                String tabName = (qeTemplatePackage != null) ? qeTemplatePackage.title : "";
                if (!b) {
                    TransitionAnalytics.reportFilterCategoryClick(tabName);
                }
            }

            @Override
            public void onListScrolled(int state) {
                transitionController.highlightGroupAt(state);
            }

            @Override
            public void onTemplateApplied(TemplateItem item) {
                // A template whose file is missing is ignored, so the current filter, path and
                // seekbar stay as they were.
                if (FilePathValidator.isMissingFile(item.getXytInfo())) return;
                if (clipFilterApplier != null) {
                    XytInfo xytInfo = item.getXytInfo();
                    // The display title uses the device locale, while the tracking call below asks
                    // for the English title separately.
                    localizedName = TemplateManager.getInstance().getTitle(xytInfo.filePath, AppHolder.getApplication().getResources().getConfiguration().locale);
                    // Mode 0 is passed together with the current level and the current seekbar
                    // progress, truncated to an int.
                    clipFilterApplier.updateFilter(xytInfo.filePath, 0, currentLevel, (int) seekbar.getProgress(), false, localizedName);
                    currentPath = xytInfo.filePath;
                    // Hides the seekbar when the new path is empty or is the default asset.
                    setSeekbarVisiable(xytInfo.filePath);
                    //打点相关处理
                    ClipEditTracker.trackFilterApply(String.valueOf(currentLevel), TemplateManager.getInstance().getTemplateDirByCode(currentPath), TemplateManager.getInstance().getTitle(currentPath, Locale.ENGLISH), false, FilterUtils.isTemplateLocked(currentPath));
                }
            }
        });
        // Created after the listener is registered, and its callbacks use this field. The asset
        // path passed here is the one setSeekbarVisiable treats like an empty path, so applying
        // the default hides the seekbar.
        transitionController = new TransitionTemplatePresenter(this, TemplateGroupType.FILTER,
                4, 288230376151711744L, "assets_android://jallarix/imageeffect/0x0400000000000000.xyt");
    }

    static String formatValue(float value) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        return numberFormat.format(value);
    }

    /**
     * Called from SeekStartListener when a seek finishes. Changes that are not from the user are
     * dropped. Casting truncates, so 42.7 becomes 42, and the label keeps the float text, so 42.0
     * becomes "42.0%".
     */
    final void applyStrengthPreview(float startPos, float endPos, boolean fromUser) {
        if (fromUser) {
            if (host != null) {
                String str = startPos + "%";
                clipFilterApplier.updateFilter(currentPath, 1, (int) startPos, (int) endPos, false, str);
            }
        }
    }

    final void applyLevelPreview(float value, boolean fromUser) {
        // The level is recorded even for programmatic changes, so later updateFilter calls always
        // see the seekbar's latest value.
        currentLevel = (int) value;
        if (fromUser) {
            if (host != null) {
                // A preview passes mode 1, -1 as the fourth argument, and no label.
                clipFilterApplier.updateFilter(currentPath, 1, (int) value, -1, false, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == applyAllLayout) {
            // The toast appears before the uniform check, so it shows even when nothing is
            // applied.
            ToastUtils.showResToast(AppHolder.getApplication().getApplicationContext(), host.getFrom() == 0 ? R.string.ve_vscale_Apply_all_clips : R.string.ve_editor_applay_all_collages, Toast.LENGTH_SHORT);
            // setApplyAllEnabled already makes the button unclickable when the filter is uniform;
            // this check stops a repeated apply if a click still arrives.
            if (clipFilterApplier.isFilterUniform()) return;
            // The true flag asks the presenter to spread the current path and level to every clip
            // or collage.
            clipFilterApplier.updateFilter(currentPath, 0, currentLevel, -1, true, localizedName);
            ClipEditTracker.trackFilterApply(String.valueOf(currentLevel), TemplateManager.getInstance().getTemplateDirByCode(currentPath), TemplateManager.getInstance().getTitle(currentPath, Locale.ENGLISH), true, FilterUtils.isTemplateLocked(currentPath));
        }
    }

    @Override
    public void onFilterItemChanged(int position, String templateId) {
        // The seekbar state follows the new id, and currentPath and the localized title are then
        // replaced to match the presenter's selection.
        setSeekbarVisiable(templateId);
        currentPath = templateId;
        localizedName = TemplateManager.getInstance().getTitle(currentPath, AppHolder.getApplication().getResources().getConfiguration().locale);
    }

    @Override
    public void updateHoverState(String templatePath) {
        if (host != null && host.getIHoverService() != null) {
            // A locked template stops the hover animation, and any other template only turns hover
            // interaction off. Nothing happens without a host or hover service.
            if (FilterUtils.isTemplateLocked(templatePath)) {
                host.getIHoverService().stopHoverAnimation();
            } else {
                host.getIHoverService().setHoverInteractive(false);
            }
        }
    }

    @Override
    public void onFilterChanged(String templateId, boolean isGroup) {
        setSeekbarVisiable(templateId);
        // Moves the template list selection to the filter the presenter reports.
        transitionController.locateTemplate(templateId, true);
    }

    @Override
    public void setSeekBarValue(int progress) {
        if (seekbar != null) {
            seekbar.setProgress(progress);
        }
    }

    public void release() {
        if (clipFilterApplier != null) {
            clipFilterApplier.release();
        }
        // The presenter is released before the board is hidden. A null presenter only skips the
        // release.
        hide(true);
    }

    public void setSeekbarVisiable(String path) {
        // The test matches the default asset path literally. Any other non-empty path shows the
        // seekbar.
        if (TextUtils.isEmpty(path) || "assets_android://jallarix/imageeffect/0x0400000000000000.xyt".equals(path)) {
            seekbar.setVisibility(View.INVISIBLE);
        } else {
            // Only INVISIBLE is switched back to VISIBLE, so a seekbar set to GONE elsewhere stays
            // hidden.
            if (seekbar.getVisibility() == View.INVISIBLE) {
                seekbar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void reportExit(boolean isApply) {
        // The exit event is always sent. The done or cancel choice is logged only for non-pro
        // users whose current filter is not locked. FilterStage calls this with false on back
        // press.
        ClipEditTracker.trackMaterialPageExit("filter_Exit", transitionController.hasNoTemplates());
        if (!IapRouter.isProUser() && !FilterUtils.isTemplateLocked(currentPath)) {
            ClipEditTracker.trackFilterNormalApplyChoose(isApply ? "done" : "cancel");
        }
    }

    @Override
    public void scrollToIndex(int position) {
        templatePanel.scrollToPosition(position);
    }

    @Override
    public void showTemplates(ArrayList<TemplateItem> list) {
        templatePanel.setTemplateList(list);
    }

    @Override
    public void highlightGroup(String groupCode) {
        templatePanel.setSelectByGroupCode(groupCode);
    }

    @Override
    public void showGroups(ArrayList<TemplateTabItem> list) {
        templatePanel.setGroupList(list, host.getActivity());
    }

    @Override
    public void setSelectedTemplate(TemplateModel selectedInfo, boolean isIAPlock) {
        templatePanel.bindModel(selectedInfo, isIAPlock);
        if (selectedInfo.isNone()) {
            seekbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setTemplateItems(ArrayList<TemplateItem> list) {
        templatePanel.resetTemplateList(list);
    }

    @Override
    public String getCurTemplatePath() {
        return currentPath;
    }

    @Override
    public boolean isTtidAccepted(Long ttidLong) {
        // Accepts only ids listed in FilterIdCatalog. A null argument finds no match, because the
        // catalog holds no nulls.
        return FilterIdCatalog.allIds.contains(ttidLong);
    }

    @Override
    public boolean shouldShowNoneItem() {
        // The "none" tile appears only in the wide-screen layout.
        return ScreenUtils.isWideScreen(getContext());
    }

    /**
     * FilterStage calls this when the playhead moves into another clip. It reloads that clip's
     * stored filter path and level and reapplies them through the presenter. An out-of-range index
     * leaves everything unchanged.
     */
    public void refreshFromClip() {
        if (host == null) return;
        if (clipFilterApplier == null) return;

        List<ClipModel> clips = host.getClipList();
        if (CollectionUtils.isValidIndex(clips, clipFilterApplier.getClipIndex())) {
            ClipModel lastClip = clips.get(clipFilterApplier.getClipIndex());
            String path = lastClip.getFilterPath();
            int strength = lastClip.getFilterLevel();
            currentPath = path;
            clipFilterApplier.applyFilter(path, false, strength);
        }
    }

    public void setApplyAllEnabled(boolean isUniform) {
        // The board may be called before initView has bound its views, and in that case nothing is
        // changed.
        if (applyAllLayout == null || applyAllText == null || applyAllIcon == null) return;
        if (isUniform) {
            applyAllLayout.setClickable(false);
            applyAllText.setTextColor(getResources().getColor(R.color.opacity_3_white));
            applyAllIcon.setImageResource(R.drawable.editor_icon_adjust_all_unenable);
        } else {
            applyAllLayout.setClickable(true);
            applyAllText.setTextColor(getResources().getColor(R.color.white));
            applyAllIcon.setImageResource(R.drawable.editor_icon_adjust_all);
        }
    }

    public void clearPanelSelection() {
        if (templatePanel != null) {
            // FilterStage calls this on a stage refresh, and it runs only once the panel view has
            // been found.
            templatePanel.updateLayoutManager();
        }
    }
}
