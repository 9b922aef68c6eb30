/*
 * Runs the plugin attribute editing stage. The constructor turns the plugin item into a
 * PluginState, whose attributes are loaded from the template path, and asks createEffectOperator
 * for the effect operator; the base method builds one only for mode 21 and returns null otherwise.
 * It then registers a player listener and starts an asynchronous attribute load. User actions such
 * as selecting an attribute, changing values, editing the range and the popup's copy, paste and
 * on/off items all go through the effect operator. The PluginEventListener callbacks write engine
 * results back into PluginState and the view. release() undoes the listener registration and the
 * pending load.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import android.text.TextUtils;
import android.widget.PopupWindow;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.observer.PositionAdapter;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.framework.PluginEventTracker;
import com.dordeno.vivacut.editor.framework.model.DataUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorMode;
import com.dordeno.vivacut.editor.stage.plugin.attributes.AttributeLoader;
import com.dordeno.vivacut.editor.stage.plugin.presenter.PluginPresenter;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.widget.pop.ItemSelectListener;
import com.dordeno.vivacut.editor.widget.pop.PopupItem;
import com.dordeno.jallarix.command.model.EngineWorker;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.command.ParamKeyFrameCommand;
import com.dordeno.jallarix.sdk.editor.command.PluginApplyOperation;
import com.dordeno.jallarix.sdk.editor.command.PluginKeyFrameOperation;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jallarix.engine.QEngine;
import jallarix.engine.clip.QEffect;

public class PluginStageController extends ViewRef<PluginAttributeView>
        implements PluginEventListener, ItemSelectListener<PopupItem> {
    /**
     * Fixed identity of the edited plugin (group, index, sub type, template path) plus mutable
     * editing state. The same instance is handed to PluginPresenter, so the selection and the
     * attribute list are shared with it.
     */
    public static class PluginState {
        private final int groupId;
        private final int mIndex;
        private final int subType;
        private final String xytPath;
        private final String extend;
        private final int mMode;
        private final String name;
        private final String templateCode;
        private XPAttribute selectedAttribute;
        private List<XPAttribute> attributes;

        PluginState(QEngine engine, PluginItem model) {
            mMode = model.getMode();
            mIndex = model.getIndex();
            groupId = model.getGroupId();
            subType = model.getSubType();
            xytPath = model.getXytPath();
            extend = model.getExtend();
            // The title is always looked up in the Simplified Chinese locale, whatever the device
            // language; it is only used as the plugin name in tracking events.
            name = TemplateManager.getInstance().getTitle(xytPath, Locale.SIMPLIFIED_CHINESE);
            templateCode = model.getTemplateCode();
            // Loaded synchronously at construction; later sync calls (emitAttributes,
            // onClipChanged, onEffectChanged) pass this same list to DataUtils.
            attributes = AttributeLoader.loadAttributes(engine, xytPath);
        }

        public int getGroupId() {
            return groupId;
        }

        public int getIndex() {
            return mIndex;
        }

        public int getSubType() {
            return subType;
        }

        public String getXytPath() {
            return xytPath;
        }

        /**
         * Precondition: selectedAttribute is non-null, or the name comparison fails. Every
         * attribute sharing the selected name gets the same value. Example: entries (id 1,
         * "blur"), (id 2, "blur") and (id 3, "size") with "blur" selected and value 40 give [(40,
         * 1), (40, 2)].
         */
        public List<ThePluginModel.Attribute> buildAttributeValues(int value) {
            List<ThePluginModel.Attribute> list = new ArrayList<>();
            for (XPAttribute attribute : attributes) {
                if (TextUtils.equals(attribute.getAttrName(), selectedAttribute.getAttrName())) {
                    list.add(new ThePluginModel.Attribute(value, attribute.getId()));
                }
            }
            return list;
        }
    }

    /**
     * Added to the player service in the constructor and removed in release(); range changes are
     * forwarded to the view after the adapter's default handling.
     */
    private PositionListener
            playerListener =
                    new PositionAdapter() {
                        @Override
                        public void onRangeChanged(
                                int startPos,
                                int endPos,
                                boolean explicit) {
                            super.onRangeChanged(
                                    startPos,
                                    endPos,
                                    explicit);
                            getView().onPlayerSeek(startPos, endPos, explicit);
                        }
                    };
    /**
     * Tracks the attribute-load subscription so release() can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private PluginModelController effectOperator;
    private PluginState pluginState;

    public PluginStageController(
            PluginAttributeView view,
            PluginItem model) {
        super(view);
        pluginState = new PluginState(getView().getEngineService()
                .getEngine(), model);
        // Must come after pluginState is assigned, because the mode-21 operator is constructed
        // with pluginState.
        effectOperator = createEffectOperator(pluginState.mMode);
        getView().getPlayerService().addPlayerListener(playerListener);
        loadAttributes();
    }

    /**
     * Does nothing when the playhead is already inside the cached range, or when there is no
     * cached data or range; otherwise it seeks just inside the nearer edge.
     */
    public void seekIntoRange() {
        int curTime = getView().getPlayerService().getPlayerCurrentTime();
        if (!inRange(curTime)) {
            EffectDataModel curEffectDataModel = effectOperator.getCachedData();
            if (curEffectDataModel != null && curEffectDataModel.getRange() != null) {
                VeRange range = curEffectDataModel.getRange();
                // Example: for position 1000 and length 500, a time of 200 seeks to 1001, while a
                // time of 2000 (past 1500) seeks to 1001 + 499 = 1500.
                int time = range.getmPosition() + 1;
                if (curTime > range.getmPosition() + range.getmTimeLength()) {
                    time += range.getmTimeLength() - 1;
                }
                getView().getPlayerService().seekWithSync(time, false);
            }
        }
    }

    /**
     * Mode-1 attributes act as a command and never become the selection. Reselecting the same
     * object (compared by identity) is a no-op.
     */
    public void selectAttribute(XPAttribute attribute, int status) {
        if (applyAttributeMode(attribute)) return;
        if (pluginState.selectedAttribute == attribute) {
            return;
        }
        // The view is notified before selectedAttribute changes, so during this call
        // getCurrentAttribute still returns the previous selection.
        getView().onAttributeSelected(attribute, status);

        pluginState.selectedAttribute = attribute;
        getView().showBoard(attribute.viewType, attribute);
        PluginEventTracker.trackToolClick(pluginState.templateCode,
                                          attribute.getZhName());
    }

    @Override
    public void onRelease() {
        updateMoreOperateIcon();
    }

    private void updateMoreOperateIcon() {
        int res = effectOperator.disable() ? R.drawable.plugin_tools_more_operate_close
                : R.drawable.plugin_tools_more_operate;
        getView().setMoreOperateResource(res);
    }

    /**
     * Returns true when the attribute was consumed by switching the operator's plugin path to the
     * attribute's own path; this is tracked as a tool delete.
     */
    private boolean applyAttributeMode(XPAttribute attribute) {
        if (attribute.getMode() == 1) {
            PluginEventTracker.trackToolDelete(pluginState.name, pluginState.templateCode);
            effectOperator.setPluginPath(attribute.getXytPath());
            return true;
        }
        return false;
    }

    public void loadAttributes() {
        // Sync work runs on the io scheduler in AttributeSource, and the result is delivered on
        // the main thread to AttributeConsumer.
        Disposable source = Observable.create(new AttributeSource(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AttributeConsumer(this));
        disposables.add(source);
    }

    /**
     * Runs on the io thread. It first syncs pluginState.attributes with the engine's current
     * storyboard effect, then reduces them to one per attribute name, merges them with the server
     * config held in extend, and emits the result once.
     */
    final void emitAttributes(
            ObservableEmitter
                    emitter) throws Exception {
        DataUtils.syncValuesWithEngine(getView().getEngineService().getStoryboard(),
                                       pluginState.getGroupId(),
                                       pluginState.getIndex(),
                                       pluginState.attributes,
                                       pluginState.subType);
        List<XPAttribute> attributeList = DataUtils.syncXAttributeWithServerConfig(
                DataUtils.uniqAttrName(pluginState.attributes),
                pluginState.extend);
        // The extra item built from the template path is appended after all regular attributes.
        attributeList.add(XPAttribute.buildXpAttribute(pluginState.getXytPath(), null));
        emitter.onNext(attributeList);
    }

    final void onAttributesLoaded(List list) throws Exception {
        // The view may have gone by the time the background load finishes, so the UI is then left
        // untouched.
        if (getView() == null) return;
        getView().showAttributes(list);
        updateMoreOperateIcon();
    }

    public PluginModelController getEffectOperator() {
        return effectOperator;
    }

    /**
     * Returns -1 when no player service is available.
     */
    public int getCurrentTime() {
        PlayerService playerService = getView().getPlayerService();
        if (playerService != null) {
            return playerService.getPlayerCurrentTime();
        }

        return -1;
    }

    public XPAttribute getCurrentAttribute() {
        return pluginState.selectedAttribute;
    }

    public void trackAttributeApply() {
        XPAttribute attribute = pluginState.selectedAttribute;
        if (attribute != null) {
            PluginEventTracker.trackKeyframeAdd(pluginState.name, attribute.getZhName(), pluginState.templateCode);
        }
    }

    public void trackAttributeCancel() {
        XPAttribute attribute = pluginState.selectedAttribute;
        if (attribute != null) {
            PluginEventTracker.trackKeyframeCurveAdd(pluginState.name,
                                                    attribute.getZhName(), pluginState.templateCode);
        }
    }

    /**
     * Collects the distinct attribute names from the full, non-deduplicated attribute list.
     */
    public HashSet<java.lang.String> getAttrNames() {
        HashSet<String> set = new HashSet<>();

        for (XPAttribute attribute : pluginState.attributes) {
            set.add(attribute.getAttrName());
        }
        return set;
    }

    public QEffect getGroupEffect() {
        return ClipCacheFactory.getEffect(getView().getEngineService().getStoryboard(),
                                  pluginState.getGroupId(), pluginState.mIndex);
    }

    public QEffect getSubItemEffect() {
        QEffect groupEffect = getGroupEffect();
        // Null when the group effect cannot be found in the storyboard.
        if (groupEffect != null) {
            return groupEffect.getSubItemEffect(pluginState.subType, 0.0F);
        }
        return null;
    }

    public PluginState getPluginState() {
        return pluginState;
    }

    /**
     * Returns false when nothing is selected or toValue equals the selection's curValue. Only
     * change types 0, 1 and 2 are applied, and any other type returns false. Example: with
     * curValue 10, toValue 20 and type 1, the operator gets the values at 20 plus a before list at
     * fromValue; types 0 and 2 pass null as before.
     */
    public boolean applyKeyFrameChange(int toValue, int fromValue, int changeType) {

        // value has no changes
        if (isCurrentValue(toValue)) {
            return false;
        }
        boolean applyChange = false;
        if (changeType == 0 ||
                changeType == 1 ||
                changeType == 2) {
            boolean createOp = changeType == 1;
            applyValueChange(toValue, fromValue, createOp);
            applyChange = true;
        }

        return applyChange;
    }

    private void applyValueChange(int toValue, int fromValue,
            boolean needCreateOperator
    ) {
        List<ThePluginModel.Attribute> before = null;
        if (needCreateOperator) {
            before = pluginState.buildAttributeValues(fromValue);
        }
        effectOperator.updateAttributes(pluginState.buildAttributeValues(toValue), before);
    }

    /**
     * Returning true when nothing is selected also makes callers skip buildAttributeValues, which
     * needs a selection.
     */
    private boolean isCurrentValue(int toValue
    ) {
        return pluginState.selectedAttribute == null
                || pluginState.selectedAttribute.curValue == toValue;
    }

    /**
     * Unlike applyKeyFrameChange, this always supplies a before list, built from the selection's
     * current curValue rather than from a caller-given value.
     */
    public void updateAttributeValue(int value) {
        if (isCurrentValue(value)) return;
        List<ThePluginModel.Attribute> before = pluginState
                .buildAttributeValues(pluginState.selectedAttribute.curValue);
        List<ThePluginModel.Attribute> after = pluginState.buildAttributeValues(value);
        effectOperator.updateAttributes(after, before);
    }

    /**
     * The cached model's range is changed in place, so the same object is passed as the new data,
     * while the caller's original serves as the old data. Nothing happens when there is no cache.
     */
    public void applyRangeEdit(EffectDataModel original,
            int startPos,
            int endPos, VeRange range,
            boolean end
    ) {
        EffectDataModel cache = getEffectOperator().getCachedData();
        if (cache == null) return;
        cache.setRange(range);
        getView().getPlayerService().pause();
        getEffectOperator().updateEffect(pluginState.getIndex(), cache, original, startPos,
                                              endPos, end, true);
    }

    /**
     * Applies to the plugin's own index and always sends the operation.
     */
    public void applyAttributeValue(int startPos, int endPos,
            boolean insert
    ) {
        applyEffectData(pluginState.getIndex(), startPos, endPos, insert, true);
    }

    /**
     * The cache is copied first, so the operator receives distinct new and old objects. Playback
     * is paused before the update, and nothing happens when there is no cache.
     */
    public void applyEffectData(int oldIndex, int startPos, int endPos,
            boolean end,
            boolean sendOpt
    ) {
        EffectDataModel cache = getEffectOperator().getCachedData();
        if (cache == null) return;
        getView().getPlayerService().pause();
        EffectDataModel newEffectData = new EffectDataModel();
        newEffectData.copyFrom(cache);
        getEffectOperator().updateEffect(oldIndex, newEffectData, cache, startPos, endPos,
                                              end, sendOpt);
    }

    public final EffectDataModel getCurEffectDataModel() {
        return getEffectOperator().getCachedData();
    }

    /**
     * Removes the listener, disposes the pending attribute load, then releases the operator.
     */
    protected void release() {
        getView().getPlayerService().removePlayerListener(playerListener);
        disposables.dispose();
        effectOperator.release();
    }

    @Override
    public void onClipChanged(PluginApplyOperation operation) {
        // Copies the values from the applied model into the shared attribute list before the view
        // is refreshed.
        DataUtils.syncValueWithNewMode(operation.getPluginModel().getAttributes(), pluginState.attributes);
        // The view is told to refresh the selection only for operation types other than normal.
        if (operation.operationType != EngineWorker.OperationType.normal) {
            getView().onAttributeApplied(pluginState.selectedAttribute);
        }
    }

    @Override
    public void onPrepare() {
        getView().getStageService().popTopStage();
    }

    /**
     * Reloads the selected attribute's key frames from the operator; without a selection nothing
     * happens.
     */
    @Override
    public void onTrackChanged(ParamKeyFrameCommand pasteCommand) {
        if (pluginState.selectedAttribute != null) {
            String attrName = pluginState.selectedAttribute.getAttrName();
            List<AttributeKeyFrameModel> list = effectOperator.getAttributeKeyFrames(attrName);
            getView().updateKeyFrames(list, pasteCommand);
        }
    }

    @Override
    public void onRefresh() {
        getView().refreshAttributes();
    }

    /**
     * Ignored when the operation carries no model. The view is notified of the applied attribute
     * even when nothing is selected, but key frames are only pushed for a selection.
     */
    @Override
    public void onEffectChanged(PluginKeyFrameOperation operation) {
        ThePluginModel pluginModel = operation.getPluginModel();
        if (pluginModel == null) return;
        DataUtils.syncValueWithNewMode(pluginModel.getAttributes(), pluginState.attributes);
        getView().onAttributeApplied(pluginState.selectedAttribute);
        if (pluginState.selectedAttribute != null) {
            Map<java.lang.String, java.util.List<AttributeKeyFrameModel>> frameMap = pluginModel
                    .getKeyFrame();
            List<AttributeKeyFrameModel> list = new ArrayList<>();
            // An empty key-frame map leaves the list empty; otherwise the list is the map entry
            // under the selected attribute name.
            if (!CollectionUtils.isEmpty(frameMap)) {
                list = frameMap.get(pluginState.selectedAttribute.getAttrName());
            }
            getView().updateKeyFrames(list, operation);
        }
    }

    /**
     * The first flag is true when the effect is enabled. The second tells whether the copied
     * plugin in PluginInfoHolder has this plugin's template path.
     */
    public void showPopMenu() {
        boolean inPastePanel = PluginInfoHolder.getInstance().isSamePluginPath(pluginState.getXytPath());

        List<PopupItem> popupItems = PopupItem.buildDefaultItems(
                !effectOperator.disable(),
                inPastePanel);
        getView().showPopupMenu(popupItems, this);
    }

    public boolean inRange(int currentTime) {
        EffectDataModel dataModel = getEffectOperator().getCachedData();
        if (dataModel != null && dataModel.getRange() != null) {
            // The check is inclusive at both ends; it returns false when there is no cached data
            // or range.
            return dataModel.getRange().containsInclusive(currentTime);
        }
        return false;
    }

    /**
     * Called from the constructor, so an override runs before a subclass's own fields are
     * initialised.
     */
    protected PluginModelController createEffectOperator(int mMode) {
        switch (mMode) {
            case 21:
                return new PluginPresenter(getView().getEngineService(),
                        this, pluginState);
            default:
                return null;
        }
    }

    @Override
    public boolean onItemSelected(PopupItem item, PopupWindow window, int position) {
        // Mode 1 duplicates into the next free sub type, 2 copies, 3 pastes and 4 toggles on/off.
        // Any other mode does nothing, and the item is always reported as handled.
        switch (item.mode) {
            case 1:
                ToastUtils.showBottomResToast(AppHolder.getApplication(),
                                R.string.ve_plugin_tools_duplicate_success);
                int index = EffectPropertyUtils
                        .getAvailableSubType(getView().getEngineService().getStoryboard(),
                                          pluginState.getGroupId(), pluginState.getIndex());
                effectOperator.setKeyFrameIndex(index);
                PluginEventTracker.trackCopyPlugin(pluginState.templateCode, pluginState.name);
                break;
            case 2:
                effectOperator.clearCache();
                ToastUtils.showBottomResToast(AppHolder.getApplication(),
                                R.string.ve_plugin_tools_copy_success);
                PluginEventTracker.trackCopyEffect(pluginState.templateCode, pluginState.name);
                break;
            case 3:
                ToastUtils.showBottomResToast(AppHolder.getApplication(),
                                R.string.ve_plugin_tools_paste_success);
                adjustKeyFramesToDuration();
                PluginEventTracker.trackPaste(pluginState.templateCode, pluginState.name);
                break;
            case 4:
                // Passing the current disabled flag flips the state: a disabled effect becomes
                // enabled, and the reverse.
                effectOperator.setEnabled(!effectOperator.disable());
                PluginEventTracker.trackOnOff(pluginState.templateCode, pluginState.name);
                break;
        }
        return true;
    }

    /**
     * Works on a copy from PluginInfoHolder, retagged with this plugin's sub type, and compares
     * its longest key-frame span with the effect's range length. It stops silently when the copy,
     * the range or either length is missing or not positive; the paste toast has already been
     * shown by then.
     */
    private void adjustKeyFramesToDuration() {

        ThePluginModel pluginModel = PluginInfoHolder.getInstance().getPluginModelCopy();
        if (pluginModel == null) return;
        pluginModel.setSubType(pluginState.getSubType());
        EffectDataModel dataModel = getCurEffectDataModel();
        if (dataModel == null || dataModel.getRange() == null) return;
        int range = dataModel.getRange().getmTimeLength();
        if (range <= 0) return;
        int keyFrameLength = pluginModel.getMaxKeyFrameLength();
        if (keyFrameLength <= 0) return;
        if (keyFrameLength == range) {
            effectOperator.updatePlugin(pluginModel);
        } else if (keyFrameLength > range) {
            // Key frames longer than the range are compressed. Example: a range of 2000 and a
            // key-frame length of 4000 give a scale of 0.5.
            scaleKeyFramesTo(pluginModel, range * 1.f / keyFrameLength);
        } else {
            // alignment
            getView().onAlignmentRequested(new AlignmentBinder(this,
                    pluginModel,
                    range, keyFrameLength));
        }
    }

    /**
     * Called through AlignmentBinder only when the key frames are shorter than the range. Example
     * with range 3000 and key frames 1000: ALL stretches by 3.0; BEGIN applies the frames
     * unchanged; END computes an offset of 2000, which the helper receives as -2000.
     */
    final void applyKeyFrameAlignment(ThePluginModel pluginModel,
            int range, int keyFrameLength,
            AnimatorMode animatorMode
    ) {
        switch (animatorMode) {
            case ALL:
                scaleKeyFramesTo(pluginModel, range * 1.f / keyFrameLength);
                break;
            case BEGIN:
                effectOperator.updatePlugin(pluginModel);
                break;
            case END:
                offsetKeyFrameTime(
                        pluginModel, range - keyFrameLength);
                effectOperator.updatePlugin(pluginModel);
            default:
                break;
        }
    }

    /**
     * Shifts every attribute's key-frame list in place within the copied model.
     */
    private void offsetKeyFrameTime(ThePluginModel pluginModel,
            int offset) {
        Map<java.lang.String, java.util.List<AttributeKeyFrameModel>> keyFrame = pluginModel
                .getKeyFrame();
        for (Map.Entry<java.lang.String, java.util.List<AttributeKeyFrameModel>> entry :
                keyFrame.entrySet()) {
            List<AttributeKeyFrameModel> list = entry.getValue();
            EffectPropertyUtils.offsetKeyFrameTimes(list, -offset);
        }
    }

    /**
     * When validation fails, a 1000 ms toast is shown and the model is not applied.
     */
    private void scaleKeyFramesTo(ThePluginModel pluginModel,
            float scale) {
        if (!canScaleKeyFrames(pluginModel, scale)) {
            ToastUtils.showToastWithDuration(AppHolder.getApplication().getApplicationContext(),
                    AppHolder.getApplication().getString(R.string.ve_editor_qrcode_not_avalible_tip), 1_000);
            return;
        }
        effectOperator.updatePlugin(pluginModel);
    }

    /**
     * Validation and scaling are interleaved entry by entry. On a false result, lists checked
     * before the invalid one have already been rescaled in the copy.
     */
    private boolean canScaleKeyFrames(ThePluginModel pluginModel,
            float scale) {
        Map<java.lang.String, java.util.List<AttributeKeyFrameModel>> keyFrames = pluginModel
                .getKeyFrame();
        for (Map.Entry<java.lang.String, java.util.List<AttributeKeyFrameModel>> entry : keyFrames
                .entrySet()) {
            List<AttributeKeyFrameModel> frames = entry.getValue();
            if (!EffectPropertyUtils.isKeyFrameListValid(frames)) return false;
            EffectPropertyUtils.scaleKeyFrameTimes(frames, scale);
        }
        return true;
    }
}
