/*
 * Per-clip filter presenter. It reads the selected clip's filter path and level from the host's
 * clip list, sends each change to the clip model through updateClipFilter, and listens to the clip
 * model's edit events. initFromClip registers the listener and seeds the panel. updateFilter runs
 * for each filter switch or slider move. onEngineEvent resyncs the panel after non-normal
 * operations and reports whether all clips share one filter. release unregisters the listener.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.FilterOperation;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.List;

import jallarix.engine.base.QUtils;

/**
 * 单独滤镜模式
 */

public class ClipFilterPresenter extends BaseFilterPresenter {
    /**
     * Created once in the constructor, so the instance that addObserver registers is the same one
     * release removes.
     */
    private ClipEvent observer;

    public ClipFilterPresenter(FilterPanelCallback view, FilterHost host) {
        super(view, host);
        observer = new ClipFilterListener(this);
    }

    /**
     * 添加监听者
     */

    @Override
    void addObserver() {
        host.getIEngineService().getClipModel().addObserver(observer);
    }


    @Override
    void initFromClip() {
        addObserver();
        if (host == null) return;
        DataItemProject dataItemProject = host.getIEngineService().getExportHelper().getCurrentProjectDataItem();
        if (dataItemProject != null) {
            // Layout mode is derived from the project's stream width and height and passed to the
            // panel together with the current path.
            int layoutMode = QUtils.getLayoutMode(dataItemProject.streamWidth, dataItemProject.streamHeight);
            List<ClipModel> list = host.getClipList();
            // The index must fall inside the clip list. Otherwise curFilterPath keeps its previous
            // value and loadParamValue shows whatever level is stored for it.
            if (list != null && list.size() > getClipIndex() && getClipIndex() > -1) {
                ClipModel clipModel = list.get(getClipIndex());

                setFilterPath(clipModel.getFilterPath());
                int paramValue = clipModel.getFilterLevel();
                // The level is stored under the normalised path, so loadParamValue below shows the
                // clip's saved level instead of the default 100.
                filterLevels.put(curFilterPath, paramValue);
            }
            loadParamValue(curFilterPath, true);
            getView().onFilterItemChanged(layoutMode, curFilterPath);
        }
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
        // A filter switch (0) pushes the stored level to the seek bar. A slider move (1) does not,
        // since the bar already shows the value.
        boolean isPanelChanged = operateType == 0;
        int currentValue = loadParamValue(filterPath, isPanelChanged);
        String filterName = TemplateManager.getInstance().getTitle(filterPath, AppHolder.getApplication().getResources().getConfiguration().locale);

        // preParams describes the state before this change, using curFilterPath and
        // this.operateType before they are overwritten below. It stays null when mode is true, or
        // for a slider move whose eventType is negative.
        FilterOperation.FilterParams preParams = null;
        if (!mode && operateType == 0) {
            preParams = new FilterOperation.FilterParams(curFilterPath, eventType, paramId, filterName, this.operateType, mode);
        } else if (!mode && operateType == 1) {
            if (eventType >= 0) {
                preParams = new FilterOperation.FilterParams(curFilterPath, eventType, paramId, filterName, this.operateType, mode);
            } else {
                preParams = null;
            }
        }
        // An empty path keeps the previous curFilterPath, so the new params reuse the last filter.
        if (!TextUtils.isEmpty(filterPath)) {
            curFilterPath = filterPath;
        }
        // Saved only after preParams is built, so the next call records this call's kind as its
        // previous state.
        this.operateType = operateType;
        if (host != null && host.getIEngineService() != null && host.getIEngineService().getClipModel() != null) {
            host.getIEngineService().getClipModel().updateClipFilter(getClipIndex(),
                    new FilterOperation.FilterParams(curFilterPath, currentValue, paramId, filterName, operateType,
                            mode), preParams);
        }
    }


    @Override
    void release() {
        if (observer != null && host != null)
            host.getIEngineService().getClipModel().removeObserver(observer);
    }

    @Override
    boolean isFilterUniform() {
        // Uniform means every clip has the current clip's path and level; TextUtils.equals lets
        // two null paths match. An empty list or an invalid index counts as not uniform.
        List<ClipModel> dataModelList = host.getClipList();
        if (dataModelList == null || dataModelList.isEmpty()) return false;
        if (!CollectionUtils.isValidIndex(dataModelList, getClipIndex())) return false;
        String basePath = dataModelList.get(getClipIndex()).getFilterPath();
        int curFilterValue = dataModelList.get(getClipIndex()).getFilterLevel();
        for (ClipModel clipModel : dataModelList) {
            if (!TextUtils.equals(clipModel.getFilterPath(), basePath))
                return false;
            if (clipModel.getFilterLevel() != curFilterValue)
                return false;
        }
        return true;
    }

    /**
     * 引擎回调相关的操作, 不管是手动撤销还是正常操作, 都是走到这里来了
     */
    final void onEngineEvent(EditOperation editOperation) {
        // Only FilterOperation events are handled. The uniform state is re-sent for every one of
        // them, whether it succeeded or not.
        if (editOperation instanceof FilterOperation) {
            FilterOperation operation = (FilterOperation) editOperation;
            if (operation.isSucceeded()) {
                getView().updateHoverState(((FilterOperation) editOperation).getFilterPath());
                FilterOperation command = (FilterOperation) editOperation;
                // Operations of a non-normal type change the clip behind the panel, so the panel
                // is resynced, but only when the operation's clip index is this presenter's clip.
                if (editOperation.operationType != EngineWorker.OperationType.normal) {
                    // Pairwise operations read the resulting path and level back from the clip
                    // list. Other operations take path, pairwise flag and value from the
                    // operation's own filter params.
                    if (command.isPairwiseMode()) {
                        if (getClipIndex() >= 0 && getClipIndex() < host.getClipList().size()) {
                            ClipModel data = host.getClipList().get(getClipIndex());
                            String filterPath = data.getFilterPath();
                            int value = data.getFilterLevel();

                            if (getClipIndex() == command.getClipIndex()) {
                                applyFilter(filterPath, true, value);
                            }
                        }
                    } else {
                        FilterOperation.FilterParams filter = command.getFilter();
                        if (getClipIndex() == command.getClipIndex()) {
                            applyFilter(filter.getFilterPath(),
                                    filter.isPairwise(), filter.getValue());
                        }
                    }
                }
            }
            host.notifyUniformState(isFilterUniform());
        }
    }


}
