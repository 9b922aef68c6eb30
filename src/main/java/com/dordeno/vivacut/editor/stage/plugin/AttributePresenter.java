/*
 * Keeps the list of plugin entries attached to one effect, identified by group id and index, in
 * step with the engine and with the list view. The constructor registers an engine listener and an
 * EventBus subscriber, so release() must run to remove both and to dispose pending template
 * requests. Engine operations for this effect reach onEngineEvent, which adds, removes or reloads
 * entries. A reload reads the storyboard's sub-item sources, fetches plugin templates on an io
 * thread, maps them to entries and hands them to updatePluginList on the main thread. Range and
 * time edits of the effect go to the EffectEditor.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import android.text.TextUtils;

import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.mobile.platform.template.api.TemplateCallback;
import com.dordeno.mobile.platform.template.api.TemplateDataRepository;
import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.TemplateEntityMapper;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.controller.service.HoverService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.framework.PluginCenterFragment;
import com.dordeno.vivacut.editor.framework.PluginEventTracker;
import com.dordeno.vivacut.editor.framework.model.DataUtils;
import com.dordeno.vivacut.editor.stage.plugin.model.XPluginInfo;
import com.dordeno.vivacut.editor.stage2.EditStage;
import com.dordeno.vivacut.editor.util.FilePathValidator;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.EffectOperation;
import com.dordeno.jallarix.sdk.editor.command.MultiPluginOperation;
import com.dordeno.jallarix.sdk.editor.command.PluginApplyOperation2;
import com.dordeno.jallarix.sdk.editor.command.PluginRemoveOperation;
import com.dordeno.jallarix.sdk.editor.command.PluginSourceOperation;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import jallarix.engine.clip.QEffect;

public class AttributePresenter extends ViewRef<PluginListView2> {

    /**
     * Editor that the range and time updates and getCurEffectDataModel read clips from and write
     * to; it is set from the constructor argument, not from the view.
     */
    public EffectEditor engineService;
    /**
     * Clip index that getCurEffectDataModel reads, taken from the item the stage was opened with.
     */
    public int editIndex;
    /**
     * Entries shown by the view. Every add appends and calls showItemAt with the old size, and
     * every removal calls removeItemAt with the same index, so list positions match view
     * positions.
     */
    List<XPluginInfo> pluginInfoList = new ArrayList<>();
    io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Added to the storyboard helper in the constructor and removed in release; the same instance
     * must be passed to both.
     */
    private EditEventListener engineCallback = new PluginForwarder(this);
    private GroupInfo groupInfo;
    /**
     * Written by buildPluginInfos on an io thread and read on the main thread by findPluginInfo
     * and syncTemplateInfo; it stays null until the first fetch returns a non-empty map.
     */
    private volatile List<TemplateItem> templateList;
    /**
     * Decides getGroupId: true gives 8 and false gives 20.
     */
    public boolean isFrameGroup;

    public AttributePresenter(EffectEditor effectEditor, PluginListView2 view, PluginItem item) {
        super(view);
        editIndex = item.getIndex();
        engineService = effectEditor;
        // Only group id 8 sets this flag. For example, an item in group 5 makes getGroupId return
        // 20, while groupInfo still holds 5.
        isFrameGroup = item.getGroupId() == 8;
        groupInfo = new GroupInfo(item.getIndex(), item.getMode(), item.getGroupId());
        getView().getEngineService().getStoryboardHelper().addListener(engineCallback);
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Matches only when the operation has effect info, its group id equals this effect's group and
     * its index equals this effect's index.
     */
    private boolean isCurrentEffect(EffectOperation operation) {
        EffectDataModel effectDataModel = operation.getEffectInfo();
        return effectDataModel != null
                && effectDataModel.groupId == groupInfo.groupId
                && operation.getIndex() == groupInfo.mIndex;
    }

    final void onEngineEvent(EditOperation operation) {
        // Operations for other effects are ignored, so several presenters can share one storyboard
        // listener list.
        if (!isCurrentEffect((EffectOperation) operation)) {
            return;
        }
        if (operation instanceof PluginSourceOperation) {
            ThePluginModel pluginModel = ((PluginSourceOperation) operation).getPluginModel();
            // Only a normal operation type also opens the attribute stage for the entry; any other
            // type only adds the entry to the list.
            applyPluginModel(pluginModel, operation.operationType == EngineWorker.OperationType.normal);
        } else if (operation instanceof PluginRemoveOperation) {
            refreshAfterDelete();
        } else if (operation instanceof PluginApplyOperation2) {
            addPluginFromModel(((PluginApplyOperation2) operation).getPluginModel());
        } else if (operation instanceof MultiPluginOperation) {
            // A multi-plugin change reloads the whole list from the storyboard and asks for the
            // attribute stage to open automatically.
            loadEffectFromStoryboard(true);
        }
    }

    private void addPluginFromModel(ThePluginModel pluginModel) {
        // A null result means no entry is added; a non-null entry is appended, so its view
        // position equals the list size before the add.
        XPluginInfo pluginInfo = DataUtils.dumpPluginInfo(pluginInfoList, pluginModel.getXytPath(), pluginModel.getSubType());
        if (pluginInfo != null) {
            int index = pluginInfoList.size();
            pluginInfoList.add(pluginInfo);
            getView().showItemAt(index);
        }
    }

    private void refreshAfterDelete() {
        removeUnExistItem();
        notifyHoverService();
    }

    private void applyPluginModel(ThePluginModel pluginModel, boolean addAttribute) {
        // Without a stage service the method returns before touching the list, so the hover
        // selection is not cleared either.
        if (getView().getStageService() == null) {
            return;
        }
        XPluginInfo pluginInfo = findPluginInfo(pluginModel.getSubType(), pluginModel.getXytPath());
        if (pluginInfo != null) {
            addPluginInfo(pluginInfo);
            if (addAttribute) {
                addEffectAttribute(pluginInfo);
            }
        }
        notifyHoverService();
    }

    /**
     * Linear search of the cached templates by xyt file path; the first match becomes an entry
     * with the given sub type. It returns null if no templates have loaded yet or if no path
     * matches.
     */
    private XPluginInfo findPluginInfo(int subType, String pluginPath) {
        if (CollectionUtils.isEmpty(templateList)) {
            return null;
        }
        for (int i = 0; i < templateList.size(); i++) {
            TemplateItem templateItem = templateList.get(i);
            XytInfo xytInfo = templateItem.getXytInfo();
            if (xytInfo != null && TextUtils.equals(xytInfo.filePath, pluginPath)) {
                return DataUtils.buildXPluginInfo(templateItem, subType);
            }
        }
        return null;
    }

    private void addPluginInfo(XPluginInfo info) {
        int index = pluginInfoList.size();
        pluginInfoList.add(info);
        getView().showItemAt(index);
    }

    private void notifyHoverService() {
        HoverService service = getView().getHoverService();
        if (service != null) {
            service.clearHoverSelection();
        }
    }

    public void addEffectAttribute(XPluginInfo info) {
        // Opens the attribute stage with a PluginItem that joins this effect's mode, index and
        // group to the entry's sub type, xyt path, extend data and template code.
        getView().getStageService().bindStageView(EditStage.EFFECTFRAMEWORK_ATTRIBUTE, new PluginItem.Builder()
                .withMode(groupInfo.mMode)
                .withIndex(groupInfo.mIndex)
                .withGroupId(groupInfo.groupId)
                .withSubType(info.getSubType())
                .withXytPath(info.getXytPath())
                .withExtend(info.getExtend())
                .withTemplateCode(info.getTemplateCode())
                .build());
    }

    public void loadEffectFromStoryboard(boolean autoAddAttribute) {
        // Collects this effect's sub-item sources between the bounds 2001 and 3000 from the
        // current storyboard.
        List<QEffect.QEffectSubItemSource> list = EffectPropertyUtils.getSubItemSources(getView().getEngineService().getStoryboard(), groupInfo.groupId, groupInfo.mIndex, 2001, 3000);
        fetchTemplates(list, autoAddAttribute);
    }

    public void removeUnExistItem() {
        int unExistItemIndex = DataUtils.findUnExistItemIndex(getView().getEngineService().getStoryboard(), groupInfo.groupId, groupInfo.mIndex, pluginInfoList);
        if (CollectionUtils.isValidIndex(pluginInfoList, unExistItemIndex)) {
            pluginInfoList.remove(unExistItemIndex);
            getView().setEmptyStatus(pluginInfoList.isEmpty());
            getView().removeItemAt(unExistItemIndex);
        }
    }

    public void fetchTemplates(List<QEffect.QEffectSubItemSource> list, boolean autoAddAttribute) {
        // Requests plugin packages for the default locale and the device country with no callback,
        // then maps them on an io thread and delivers the result on the main thread. Adding the
        // Disposable to disposables lets release cancel a request that is still running.
        io.reactivex.disposables.Disposable request = TemplateDataRepository.getPackagesWithDetails(TemplateGroupType.PLUGIN, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode(), (TemplateCallback) null)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new PluginListMapper(this, list))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new PluginDataConsumer(this, autoAddAttribute));
        disposables.add(request);
    }

    List buildPluginInfos(List pluginInfoList, LinkedHashMap modelLinkHashMap) throws Exception {
        // As a side effect, the cache that findPluginInfo searches is replaced. An empty map
        // returns a new empty list and leaves the previous cache in place.
        if (!CollectionUtils.isMapEmpty(modelLinkHashMap)) {
            templateList = TemplateEntityMapper.toTemplateItems(modelLinkHashMap, null);
            return DataUtils.buildXPluginInfos(pluginInfoList, templateList);
        }
        return new ArrayList(0);
    }

    /**
     * Does nothing once the view is gone. With replace, the list is swapped for the new entries
     * and the hover selection is cleared. Without replace, an empty result opens the plugin center
     * instead of changing the list. In every case the view is then given the current list and its
     * empty state.
     */
    void updatePluginList(boolean replace, List pluginInfo) throws Exception {
        if (getView() != null) {
            if (replace) {
                this.pluginInfoList.clear();
                this.pluginInfoList.addAll(pluginInfo);
                notifyHoverService();
            } else {
                if (CollectionUtils.isEmpty(pluginInfo)) {
                    openPluginCenter();
                } else {
                    this.pluginInfoList.addAll(pluginInfo);
                }
            }
            getView().showPluginList(this.pluginInfoList);
            getView().setEmptyStatus(this.pluginInfoList.isEmpty());
        }
    }

    public void openPluginCenter() {
        // Playback is paused before the plugin center fragment is added over the editor.
        pause();
        getView().getHoverService().addFragment(new PluginCenterFragment());
        PluginEventTracker.enter();
    }

    private void pause() {
        PlayerService playerService = getView().getPlayerService();
        if (playerService != null) {
            playerService.pause();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void applyFrameEffect(TemplateItem template) {
        if (getView() == null || getView().getEngineService() == null) {
            return;
        }
        // Syncing first puts the xyt path applied below into the cached template list, which
        // findPluginInfo matches on.
        syncTemplateInfo(template);
        EffectEditor effectEditor = getView().getEngineService().getStoryboardHelper();
        List<EffectDataModel> effectList = effectEditor.getClipsAt(getGroupId());
        if (CollectionUtils.isValidIndex(effectList, groupInfo.mIndex)) {
            EffectDataModel effectDataModel = effectList.get(groupInfo.mIndex);
            // setPluginFlag receives a fresh model filled from the cached clip, not the cached
            // object itself.
            EffectDataModel newModel = new EffectDataModel();
            newModel.copyFrom(effectDataModel);
            int subIndex = EffectPropertyUtils.getAvailableSubType(getView().getEngineService().getStoryboard(), groupInfo.groupId, groupInfo.mIndex);
            // A negative result means the storyboard has no free sub type for this effect, so
            // nothing is applied.
            if (subIndex >= 0) {
                ThePluginModel model = new ThePluginModel(template.getXytInfo().filePath, subIndex);
                effectEditor.setPluginFlag(groupInfo.mIndex, newModel, model, true);
            }
        }
    }

    private void syncTemplateInfo(TemplateItem templateItem) {
        QETemplateInfo info = templateItem.getTemplateInfo();
        // Returns with no change when the item has no template info or its xyt file is missing.
        // Otherwise only the first cached item with the same template code gets the new xyt info.
        if (info == null || FilePathValidator.isMissingFile(templateItem.getXytInfo())) {
            return;
        }
        if (!CollectionUtils.isEmpty(templateList)) {
            for (int i = 0; i < templateList.size(); i++) {
                TemplateItem item = templateList.get(i);
                QETemplateInfo templateInfo = item.getTemplateInfo();
                if (templateInfo != null && TextUtils.equals(info.templateCode, templateInfo.templateCode)) {
                    item.setXytInfo(templateItem.getXytInfo());
                    return;
                }
            }
        }
    }

    public void updateEffectRange(int index, EffectDataModel newModel, int layerType, int groupId, VeRange s, boolean isPermanent) {
        List<EffectDataModel> effectList = engineService.getClipsAt(getGroupId());
        int effectCount = (null == effectList ? 0 : effectList.size());
        // An index outside the clip list, or a null list that counts as zero clips, returns
        // without pausing playback.
        if (index < 0 || index >= effectCount) {
            return;
        }
        EffectDataModel model = effectList.get(index);
        if (null == model) {
            return;
        }
        // The new source range is written into the cached model before setClipPair receives it as
        // the old half of the pair.
        model.setSrcRange(s);
        getView().getPlayerService().pause();
        engineService.setClipPair(index, model, newModel, layerType, groupId, isPermanent, true);
    }

    public void updateEffectTime(int index, int layerType, int groupId, boolean isPermanent) {
        // Same as updateEffect with the range applied to all.
        updateEffect(index, layerType, groupId, isPermanent, true);
    }

    public void updateEffect(int index, int layerType, int groupId, boolean isPermanent, boolean updateRangeToAll) {
        List<EffectDataModel> effectList = engineService.getClipsAt(getGroupId());
        int effectCount = (null == effectList ? 0 : effectList.size());
        if (index < 0 || index >= effectCount) {
            return;
        }
        EffectDataModel model = effectList.get(index);
        if (null == model) {
            return;
        }
        getView().getPlayerService().pause();
        // The same model is passed as both the old and the new value, so the editor redoes the
        // effect from its current state.
        engineService.setClipPair(index, model, model, layerType, groupId, isPermanent, updateRangeToAll);
    }

    public final EffectDataModel getCurEffectDataModel() {
        List<EffectDataModel> effectList = engineService.getClipsAt(getGroupId());
        // Returns null when editIndex is outside the clip list or the list is null.
        if (editIndex >= 0 && effectList != null && editIndex < effectList.size()) {
            return effectList.get(editIndex);
        }
        return null;
    }

    public int getGroupId() {
        return isFrameGroup ? 8 : 20;
    }

    public int getCurEditEffectIndex() {
        return editIndex;
    }

    protected void release() {
        // Stops event delivery, detaches the engine listener and cancels pending requests; after
        // this no callbacks reach the presenter.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        getView().getEngineService().getStoryboardHelper().removeListener(engineCallback);
        disposables.dispose();
    }

    /**
     * Fixed copy of the index, mode and group id from the constructor's item, used to match engine
     * events and to build stage items.
     */
    private class GroupInfo {
        private final int mIndex;
        private final int mMode;
        private final int groupId;

        GroupInfo(int index, int mode, int groupId) {
            mIndex = index;
            mMode = mode;
            this.groupId = groupId;
        }
    }

}
