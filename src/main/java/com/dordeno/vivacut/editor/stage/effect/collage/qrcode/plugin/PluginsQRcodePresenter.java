/*
 * Applies a plugin set decoded from a saved QR code record to the collage effect being edited.
 * applyQRcode checks the network, parses the record's JSON and shows a loading dialog.
 * loadPluginTemplates fetches plugin template packages, which flow through TemplateListMapper and
 * TemplateFilter back into downloadTemplates. That method downloads any template whose file is not
 * on disk, and applyTemplates then numbers subtypes, attaches file paths and aligns keyframe
 * timing to the effect length before handing the list to the effect manager. Failures dismiss the
 * dialog and throw a generic exception.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import android.app.Application;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.template.api.TemplateCallback;
import com.dordeno.mobile.platform.template.api.TemplateDataRepository;
import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.model.DataUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectBase;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AlignmentAnimator;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorMode;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.upgrade.UpgradeHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.ui.LoadingDialog;
import com.dordeno.jallarix.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.frame.ThePluginModel;
import com.dordeno.jallarix.sdk.editor.qrcode.PluginsQRcodeModel;
import com.dordeno.jallarix.sdk.utils.FileUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jallarix.engine.storyboard.QStoryboard;

public final class PluginsQRcodePresenter extends CollageEffectBase<PluginStageCallback> {
    /**
     * Holds the template list subscription so release can cancel it; after disposal, any
     * disposable added to a CompositeDisposable is disposed at once.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable(); // Disposables manager

    public PluginsQRcodePresenter(int groupId, EffectEditor effectAPI, PluginStageCallback iCollage, boolean usualIdx) {
        super(groupId, effectAPI, iCollage, usualIdx);
    }

    /**
     * Call when the stage is torn down; disposing a pending template list request means the filter
     * and download steps never run for it.
     */
    public final void release() {
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Builds the model to store in a QR code from the current storyboard's plugins and the current
     * effect's time length. The plugin list is null when there is no view or storyboard. The
     * engine version is a fixed constant.
     */
    public final PluginsQRcodeModel buildQRcodeModel() {
        PluginsQRcodeModel plugin = new PluginsQRcodeModel();
        plugin.setPlugins(getStoryboardPlugins());
        plugin.setEngineVersion(327691);
        plugin.setTimeLength(getCurrentEffectModel().getTimeRange().getmTimeLength());
        return plugin;
    }

    /**
     * The check is on the returned list being non-null, not on it having entries, so an empty
     * plugin list still counts as true.
     */
    public final boolean hasPlugins() {
        return getStoryboardPlugins() != null;
    }

    /**
     * Reads the plugins of the effect at the current edit index from the view's storyboard;
     * returns null when there is no view or no storyboard.
     */
    final List<ThePluginModel> getStoryboardPlugins() {
        PluginStageCallback view = getView();
        if (view != null) {
            QStoryboard storyBoard = view.getStoryBoard();
            if (storyBoard != null) {
                return DataUtils.getAllPlugin(storyBoard, getGroupId(), getCurEditEffectIndex());
            }
        }
        return null;
    }

    /**
     * With no network, checkNetwork shows a toast and an exception is thrown before any parsing.
     * If Gson yields null, nothing else happens and no dialog is shown. The record's _id is
     * carried through to setPluginList as manageId.
     */
    public final void applyQRcode(QRcodeInfo info, long startTime) {
        if (!checkNetwork()) throw sneakyThrow(new Exception("Apply QRcode Failed"));
        PluginsQRcodeModel model = new Gson().fromJson(info.json, PluginsQRcodeModel.class);
        if (model != null) {
            model.setManageId(info._id);
            // Requires an attached view; the dialog stays up until a later step in the chain
            // dismisses it.
            LoadingDialog.show(getView().getHostActivity());
            loadPluginTemplates(model, startTime);
        }
    }

    /**
     * Collects the template code of every plugin in the model, then requests the plugin template
     * packages for the default locale and device country. TemplateFilter appends matches into
     * matchedTemplates. If the model has no plugin list, no request is made.
     */
    private final void loadPluginTemplates(PluginsQRcodeModel model, long startTime) {
        List<ThePluginModel> plugins = model.getPlugins();
        if (plugins != null) {
            ArrayList templateCodes = new ArrayList();
            for (ThePluginModel plugin : plugins) {
                templateCodes.add(plugin.getTemplateCode());
            }
            ArrayList matchedTemplates = new ArrayList();

            // The first observeOn moves the mapping, which queries the template database, onto the
            // IO scheduler. The second moves the filter and downloadTemplates, which touch the
            // dialog and view, onto the main thread.
            Disposable disposable = TemplateDataRepository.getPackagesWithDetails(TemplateGroupType.PLUGIN, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode(), (TemplateCallback) null).observeOn(Schedulers.io())
                .map(TemplateListMapper.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TemplateFilter(templateCodes, matchedTemplates, this, plugins, model, startTime),
                DownloadErrorHandler.INSTANCE);
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Called from TemplateFilter. A null or empty template list throws. If isUpgradeRequired
     * reports that an upgrade dialog was shown, the flow stops after dismissing the loading
     * dialog. Otherwise, templates lacking a file are downloaded before applying; when none need
     * downloading, the templates are applied at once.
     */
    final void downloadTemplates(PluginsQRcodeModel model, ArrayList<TemplateItem> templates, long startTime) {
        boolean empty = true;
        if (templates != null && !templates.isEmpty()) {
            empty = false;
        }
        if (empty) throw sneakyThrow(new Exception("Apply QRcode Failed"));
        if (isUpgradeRequired(templates)) {
            LoadingDialog.dismiss();
            return;
        }
        List<TemplateItem> needDLInfoList = new ArrayList<>();
        for (TemplateItem entity: templates) {
            // A template counts as present only if it has file info and the path in that info
            // exists on disk.
            if ((entity.getXytInfo() == null || !FileUtils.isFileExisted(entity.getXytInfo().filePath))) {
                needDLInfoList.add(entity);
            }
        }
        if (!needDLInfoList.isEmpty()) {
            // One-element array so the anonymous observer can record a failure; it starts true,
            // and any false download result clears it.
            final boolean[] success = {true};
            List<Observable<Boolean>> tasks = buildDownloadTasks(needDLInfoList);
            int size = tasks.size();

            // Using the task count as the concurrency limit subscribes to all downloads at once;
            // onComplete fires after every download has emitted its single value. Example: three
            // downloads emitting true, false, true leave success false, so onComplete throws.
            Observable<Boolean> manager = Observable.merge(tasks, size);
            Observer<Boolean> callback = new Observer<Boolean>() {
                @Override
                public final void onError(Throwable e) {
                    LoadingDialog.dismiss();
                    throw sneakyThrow(new Exception("Apply QRcode Failed"));
                }

                @Override
                public final void onComplete() {
                    if (!success[0]) {
                        LoadingDialog.dismiss();
                        throw sneakyThrow(new Exception("Apply QRcode Failed"));
                    }

                    // The full template list is applied, including templates that were already on
                    // disk, not only the downloaded ones.
                    applyTemplates(model, templates, model.getManageId(), startTime);
                    LoadingDialog.dismiss();
                }

                @Override
                public final void onSubscribe(Disposable d) {
                }

                @Override
                public final void onNext(Boolean result) {
                    recordResult(result);
                }

                public final void recordResult(boolean result) {
                    if (!result) {
                        success[0] = false;
                    }
                }
            };
            manager.subscribe(callback);
        } else {
            LoadingDialog.dismiss();
            applyTemplates(model, templates, model.getManageId(), startTime);
        }
    }

    /**
     * Assigns consecutive subtypes to the plugins in list order, so three plugins get 2001, 2002
     * and 2003. Each plugin's file path is taken from the template with the same code; if several
     * templates match, the last one wins. When adjustPluginDuration returns true, the
     * PluginApplyTask makes the setPluginList call later.
     */
    private final void applyTemplates(PluginsQRcodeModel model, ArrayList<TemplateItem> templates, long manageId, long startTime) {
        List<ThePluginModel> plugins = model.getPlugins();
        if (plugins != null) {
            int subType;
            // Sub types of the applied plugins are numbered from 2001.
            subType = 2001;
            Iterator<ThePluginModel> iterator = plugins.iterator();
            while (iterator.hasNext()) {
                ThePluginModel next = iterator.next();
                next.setSubType(subType++);
                for (TemplateItem entity : templates) {
                    if (Objects.equals(next.getTemplateCode(), entity.getTemplateInfo().templateCode)) {
                        next.setmXytPath(entity.getXytInfo().filePath);
                    }
                }
            }
        }
        List<ThePluginModel> pluginList = model.getPlugins();
        // False means no alignment choice is pending, so the list is applied here right away.
        if (pluginList != null && !adjustPluginDuration(pluginList, new PluginApplyTask(pluginList, this, manageId, startTime))) {
            effectManager.setPluginList(getCurEditEffectIndex(), getCurrentEffectModel
                (), pluginList, getStoryboardPlugins(), manageId, startTime);
        }
    }

    /**
     * Returns true only when the version needs an upgrade and the upgrade dialog was actually
     * shown; if no dialog is available, the flow continues.
     */
    private final boolean isUpgradeRequired(ArrayList<TemplateItem> templateInfos) {
        // Only the first template's version is checked.
        Iterator<TemplateItem> iterator = templateInfos.iterator();
        if (iterator.hasNext()) {
            TemplateItem entity = iterator.next();
            if (entity.getTemplateInfo() != null && EffectUtils.needsUpgrade(entity.getTemplateInfo().version)) {
                if (UpgradeHelper.showUpgradeDialogIfAvailable(getView().getHostActivity())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each Observable is created lazily, so its download starts only when merge subscribes to it.
     */
    private final List<Observable<Boolean>> buildDownloadTasks(List<? extends TemplateItem> list) {
        ArrayList<Observable<Boolean>> tasks = new ArrayList<>();
        for (TemplateItem tInfo : list) {
            tasks.add((Observable<Boolean>) Observable.create(new PluginTemplateDownloader(tInfo)));
        }
        return tasks;
    }

    /**
     * On no network, shows a toast through the application instance and returns false.
     */
    private final boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(false)) {
            ToastUtils.showResToast(VivaBaseApplication.getIns(), R.string.ve_network_inactive, 0);
            return false;
        }
        return true;
    }

    /**
     * Compares the longest plugin with the current effect's time length. Returns false, so the
     * caller applies immediately, when either length is missing or non-positive, when the lengths
     * are equal, or when the plugin is longer (its keyframes are scaled down first). Returns true
     * when the plugin is shorter: the view shows an alignment picker, and onFinish runs once a
     * mode is chosen. pluginList must be non-empty.
     */
    private final boolean adjustPluginDuration(List<? extends ThePluginModel> pluginList, final Runnable
    onFinish) {
        // One-element array so the anonymous callback can read the chosen plugin; on equal lengths
        // the earlier plugin is kept.
        final ThePluginModel[] longestPlugin = {pluginList.get(0)};
        for (ThePluginModel plugin:
             pluginList) {
            if (longestPlugin[0].getMaxKeyFrameLength() < plugin.getMaxKeyFrameLength()) {
                longestPlugin[0] = plugin;
            }
        }

        EffectDataModel dataModel = this.getCurrentEffectModel();
        if((dataModel!=null?dataModel.getTimeRange():null) == null){
            return false;
        }
        int effectLength = dataModel.getTimeRange().getmTimeLength();
        if(effectLength <= 0){
            return false;
        }
        int pluginLength = longestPlugin[0].getMaxKeyFrameLength();
        if(pluginLength <= 0){
            return false;
        }

        if(pluginLength == effectLength){
            return false;
        }
        if(pluginLength > effectLength){
            ThePluginModel selPlugin = longestPlugin[0];
            // Example: an effect length of 3000 and a plugin length of 6000 give a factor of 0.5
            // for every keyframe time.
            float scaleFactor = (float)effectLength/pluginLength;
            scaleKeyFramesOrWarn(selPlugin, scaleFactor);
            return false;
        }else{
            // Only the longest plugin's keyframes are adjusted; the other plugins keep their
            // times.
            getView().showAnimatorPicker(new AlignmentAnimator.AlignmentCallback() {
                @Override
                public void onModeSelected(AnimatorMode mode) {
                    switch (mode){
                        // END passes the negated gap to offsetKeyFrameTimes: an effect length of
                        // 5000 and a plugin length of 3000 give an offset of 2000, passed as
                        // -2000.
                        case END:
                        {
                            ThePluginModel selPlugin = longestPlugin[0];
                            int offset = effectLength - pluginLength;
                            shiftKeyFrames(selPlugin, offset);

                        }
                        break;
                        // ALL scales by effect over plugin length; 5000 and 3000 give about 1.667.
                        case ALL:
                        {
                            ThePluginModel selPlugin = longestPlugin[0];
                            float scaleFactor = (float)effectLength/pluginLength;
                            scaleKeyFramesOrWarn(selPlugin, scaleFactor);
                        }
                        break;
                    }
                    // This runs for every mode, including any not handled by the switch, so the
                    // list is applied whatever the user picks.
                    onFinish.run();
                }
            });
            return true;
        }

    }

    /**
     * When scaling fails, shows a toast with a duration of 1000 and leaves the rest of the flow
     * unchanged.
     */
    private final void scaleKeyFramesOrWarn(ThePluginModel selPlugin, float scaleFactor) {
        if(!tryScaleKeyFrames(selPlugin, scaleFactor)){
            Application application = VivaBaseApplication.getIns();
            ToastUtils.showToastWithDuration(application.getApplicationContext(), VivaBaseApplication.getIns().getString(R.string.ve_editor_qrcode_not_avalible_tip), 1000);
        }
    }

    /**
     * Scales each keyframe list in map iteration order and returns false at the first invalid
     * list. Lists visited before that point have already been scaled.
     */
    private final boolean tryScaleKeyFrames(ThePluginModel selPlugin, float scaleFactor) {
        Map<String, List<AttributeKeyFrameModel>> keyFrames = selPlugin.getKeyFrame();
        for(Map.Entry<String, List<AttributeKeyFrameModel>> frame:keyFrames.entrySet()){
            List<AttributeKeyFrameModel> kfs = frame.getValue();
            if(EffectPropertyUtils.isKeyFrameListValid(kfs)){
               EffectPropertyUtils.scaleKeyFrameTimes(kfs, scaleFactor);
            }else{
               return false;
             }
        }
        return true;
    }

    /**
     * Offsets every attribute's keyframe list by the same amount, without the validity check used
     * when scaling.
     */
    private final void shiftKeyFrames(ThePluginModel selPlugin, int offset) {
        Map<String, List<AttributeKeyFrameModel>> keyFrames = selPlugin.getKeyFrame();
        for(Map.Entry<String, List<AttributeKeyFrameModel>> frame:keyFrames.entrySet()){
            List<AttributeKeyFrameModel> kfs = frame.getValue();
            EffectPropertyUtils.offsetKeyFrameTimes(kfs, -offset);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the given Throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
