/*
 * Filter presenter for the storyboard effects of one group, chosen by the isSingle constructor
 * flag, rather than for clips. It reads the current filter path and strength directly from the
 * engine's QEffect sub-items. It sends changes through the storyboard helper's setFilterSource and
 * listens to that helper's edit events, resyncing the panel after non-normal operations. The call
 * order matches the clip presenter: initFromClip registers and seeds, updateFilter runs per user
 * action, and release unregisters.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.text.TextUtils;

import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.FilterEffectOperation;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.template.TemplateUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.List;

import jallarix.engine.base.QStyle;
import jallarix.engine.base.QUtils;
import jallarix.engine.clip.QEffect;

/**
 * 图层 滤镜
 */

public class GroupFilterPresenter extends BaseFilterPresenter {
    private EditEventListener observer;
    /**
     * Effect group passed to getClipsAt, getStoryboardEffect and getEffectCount; fixed by isSingle
     * in the constructor.
     */
    private int groupId;

    GroupFilterPresenter(FilterPanelCallback view, FilterHost host, boolean isSingle) {
        super(view, host);
        observer = new GroupFilterListener(this);
        this.groupId = isSingle ? 8 : 20;
    }

    @Override
    void addObserver() {
        host.getIEngineService().getStoryboardHelper().addListener(observer);
    }

    @Override
    void initFromClip() {
        addObserver();
        if (host == null) return;
        DataItemProject project = host.getIEngineService().getExportHelper().getCurrentProjectDataItem();
        if (project != null) {
            int layoutMode = QUtils.getLayoutMode(project.streamWidth, project.streamHeight);
            List<EffectDataModel> mEffectList = host.getIEngineService().getStoryboardHelper().getClipsAt(groupId);
            // An out-of-range index leaves curFilterPath unchanged and skips seeding a level for
            // it.
            if (mEffectList != null && getClipIndex() < mEffectList.size() && getClipIndex() >= 0) {
                curFilterPath = getCurrentFilterPath();
                int paramValue;
                // An effect without a filter source yields an empty path. That is mapped to the
                // default template path at level 100.
                if (TextUtils.isEmpty(curFilterPath)) {
                    curFilterPath = "assets_android://jallarix/imageeffect/0x0400000000000000.xyt";
                    paramValue = 100;
                } else {
                    paramValue = getLevelForPath(curFilterPath);
                }
                filterLevels.put(curFilterPath, paramValue);
            }
            loadParamValue(curFilterPath, true);
            getView().onFilterItemChanged(layoutMode, curFilterPath);
        }
    }

    /**
     * Builds params for the state before this change, from curFilterPath and this.operateType
     * before updateFilter overwrites them. The result is null only when not edited and the action
     * is either a slider move with negative eventType or an operateType other than 0 or 1.
     */
    private FilterEffectOperation.FilterParams buildEffectParam(int operateType, int eventType, boolean edited){
        FilterEffectOperation.FilterParams preParams = null;
        if (!edited && operateType == 0) {
            preParams = new FilterEffectOperation.FilterParams(curFilterPath, paramId, eventType, "assets_android://jallarix/imageeffect/0x4B000000000F000B.xyt", this.operateType, edited);
        }else if (!edited && operateType == 1) {
            if (eventType >= 0) {
                preParams = new FilterEffectOperation.FilterParams(curFilterPath, paramId, eventType, "assets_android://jallarix/imageeffect/0x4B000000000F000B.xyt", this.operateType, edited);
            } else {
                preParams = null;
            }
        }else if (edited) {
            preParams = new FilterEffectOperation.FilterParams(curFilterPath, paramId, eventType, "assets_android://jallarix/imageeffect/0x4B000000000F000B.xyt", this.operateType, edited);
        }
        return preParams;
    }

    /**
     * 应用滤镜, 主要业务逻辑
     */
    @Override
    void updateFilter(String filterPath, int operateType, int value, int eventType, boolean mode, String ratio) {
        if (operateType == 1) { // 记录用户滑动进度
            filterLevels.put(filterPath, value);
        }
        if (host == null) return;
        boolean isPanelChanged = operateType == 0;
        int currentValue = loadParamValue(filterPath, isPanelChanged);
        FilterEffectOperation.FilterParams preParams = buildEffectParam(operateType, eventType, mode);

        // An empty path keeps the previous curFilterPath for the new params.
        if (!TextUtils.isEmpty(filterPath)) {
            curFilterPath = filterPath;
        }
        this.operateType = operateType;
        if (host != null && host.getIEngineService() != null && host.getIEngineService().getStoryboardHelper() != null) {
            List<EffectDataModel> effectDataModels = host.getIEngineService().getStoryboardHelper().getClipsAt(groupId);
            // setFilterSource runs only for an index inside the group's effect list. Otherwise
            // nothing reaches the engine, although the stored level, curFilterPath and operateType
            // were already updated above.
            if (effectDataModels != null && getClipIndex() >= 0 && getClipIndex() < effectDataModels.size()) {
                EffectDataModel effectDataModel = effectDataModels.get(getClipIndex());
                host.getIEngineService().getStoryboardHelper()
                        .setFilterSource(getClipIndex(),
                                effectDataModel,
                                new FilterEffectOperation.FilterParams(curFilterPath, paramId, currentValue,
                                        "assets_android://jallarix/imageeffect/0x4B000000000F000B.xyt",
                                        operateType, mode)
                                , preParams, operateType, mode, ratio);
            }
        }
    }

    private String getCurrentFilterPath() {
        return getFilterPathAt(getClipIndex());
    }

    //返回滤镜的原始path
    private String getFilterPathAt(int index) {
        // The filter path is the media source of the effect's sub-item (2, 0). It is empty when
        // the effect, the sub-item or its source is missing.
        QEffect qEffect = EffectUtils.getStoryboardEffect(host.getIEngineService().getStoryboard(), groupId, index);
        if (qEffect == null) return "";
        QEffect.QEffectSubItemSource subItem = qEffect.getSubItemSource(2, 0);
        if (subItem != null && subItem.m_mediaSource != null) {
            return (String) subItem.m_mediaSource.getSource();
        }
        return "";
    }

    /**
     * Reads the strength from sub-effect (2, 0) through the path's "percentage" property when the
     * template has one. Otherwise it takes property 4164 scaled by 100, so 0.75 gives 75. A
     * missing effect, sub-effect or property data yields 100.
     */
    private int getFilterLevelAt(String path, int index) {
        QEffect qEffect = EffectUtils.getStoryboardEffect(host.getIEngineService().getStoryboard(), groupId, index);
        if (qEffect == null) return 100;
        QEffect subItem = qEffect.getSubItemEffect(2, 0);
        if (subItem == null) return 100;
        int paramId = TemplateUtils.findEffectPropertyId(TemplateManager.getInstance().getTemplateID(path),
                "percentage");
        if (paramId > -1) {
            QStyle.QEffectPropertyData data = subItem.getEffectPropData(paramId);
            if (data == null) return 100;
            return data.mValue;
        } else {
            return (int) ((Float) subItem.getProperty(4164) * 100);
        }
    }

    private int getLevelForPath(String filterPath) {
        return getFilterLevelAt(filterPath, getClipIndex());
    }


    @Override
    void release() {
        if (observer != null && host != null) {
            host.getIEngineService().getStoryboardHelper().removeListener(observer);
        }
    }

    @Override
    boolean isFilterUniform() {
        // Compares every other effect in the group with the current one by path and level,
        // skipping the current index. An empty group is not uniform.
        int count = EffectUtils.getEffectCount(host.getIEngineService().getStoryboard(), groupId);
        if (count <= 0) return false;
        String basePath = getCurrentFilterPath();
        int curFilterLevel = getLevelForPath(basePath);
        for (int i = 0; i < count; i++) {
            if (i == getClipIndex()) continue;
            String other = getFilterPathAt(i);
            if (!TextUtils.equals(other, basePath)) return false;
            int filterLevel = getFilterLevelAt(other, i);
            if (curFilterLevel != filterLevel) {
                return false;
            }
        }
        return true;
    }

    /**
     * 引擎回调相关的操作, 不管是手动撤销还是正常操作, 都是走到这里来了
     */
    final void onEngineEvent(EditOperation editOperation) {
        if (editOperation instanceof FilterEffectOperation) {
            FilterEffectOperation operation = (FilterEffectOperation) editOperation;
            // updateHoverState fires only for succeeded operations that need no further update.
            if (operation.isSucceeded() && !operation.isNeedsUpdate()) {
                getView().updateHoverState(operation.getFilterPath());
            }
            // Succeeded non-normal operations resync the panel from the operation's own params,
            // with isEnabled as the pairwise flag. No clip-index check is made here.
            if (editOperation.isSucceeded() && editOperation.operationType != EngineWorker.OperationType.normal) {
                FilterEffectOperation.FilterParams filter = operation.getFilterParams();
                applyFilter(filter.getFilterPath(), filter.isEnabled(), filter.getValue());
            }
        }
    }


}
