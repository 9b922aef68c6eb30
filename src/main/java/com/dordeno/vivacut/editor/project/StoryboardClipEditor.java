/*
 * Replaces the media behind a saved storyboard's operable clips and picture-in-picture effects
 * with newly chosen media, then saves the project. buildVideoSpecs reads the project's clips and
 * pips and keeps only those that can be operated on. It gives each distinct one a VideoSpec slot
 * and records in modelIndexMap which slot every clip and pip uses. The caller then supplies
 * missionModels, indexed by those slots. applyModelChanges walks the same filtered lists, looks up
 * each one's media through modelIndexMap, writes the updated clips and effects into the storyboard
 * and saves it. One shared instance is reached through Companion.getInstance, so projectId,
 * projectResult and the map persist between the two calls.
 */
package com.dordeno.vivacut.editor.project;

import android.util.SparseArray;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.stage2.EditorDimens;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils;
import com.dordeno.jallarix.sdk.editor.effect.ClipCacheFactory;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.jallarix.sdk.utils.project.PrjItemHelper;
import com.dordeno.jallarix.sdk.utils.project.StoryboardResult;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.util.EditorOperationUtil;
import com.dordeno.vivacut.editor.util.EditorUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StoryboardClipEditor {
    public static final Companion Companion = new Companion(null);

    /**
     * Key passed to ProjectManager.getCallbackByPath and PrjItemHelper.saveProject;
     * buildVideoSpecs returns null while it is unset.
     */
    private String projectId;
    /**
     * Media per VideoSpec slot, read by the slot number taken from modelIndexMap, so it needs an
     * entry for every slot that an operable clip or mapped pip uses.
     */
    private List<? extends MediaMissionModel> missionModels;
    /**
     * Storyboard being edited; applyModelChanges clears it after saving, so each setProjectResult
     * allows a single apply.
     */
    private StoryboardResult projectResult;
    // slot index (clips first, then pips) -> index into missionModels
    private SparseArray<Integer> modelIndexMap = new SparseArray<>();
    /**
     * applyModelChanges replaces this with every clip of the storyboard, unfiltered, and
     * effectModels likewise with every pip.
     */
    private List<? extends ClipModel> clipModels = (List) new ArrayList();
    private List<? extends EffectDataModel> effectModels = (List) new ArrayList();
    /**
     * Kotlin's lazy with no mode given is synchronized, so InstanceFactory runs once, on first
     * access, even across threads.
     */
    private static final Lazy instanceLazy = LazyKt.lazy((Function0) InstanceFactory.INSTANCE);
    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }
    private StoryboardClipEditor() {}
    /**
     * Public constructor taking an unused marker, which the factory calls with null to reach the
     * private one.
     */
    public StoryboardClipEditor(DefaultConstructorMarker marker) {
        this();
    }
    public final String getProjectId() {
        return projectId;
    }
    public final void setProjectId(String projectId) {
        this.projectId=projectId;
    }
    public final void setMissionModels(List<? extends MediaMissionModel> list) {
        this.missionModels = list;
    }
    public final void setProjectResult(StoryboardResult storyboardResult) {
        this.projectResult = storyboardResult;
    }
    public final SparseArray<Integer>getModelIndexMap(){
        return modelIndexMap;
    }
    public final void setModelIndexMap(SparseArray<Integer> sparseArray){
        modelIndexMap=sparseArray;
    }
    public final List<ClipModel> getClipModels() {
        return (List<ClipModel>) this.clipModels;
    }
    public final void setClipModels(List<? extends ClipModel> list){
        clipModels=list;
    }
    public final List<EffectDataModel> getEffectModels(){
        return (List<EffectDataModel>) this.effectModels;
    }
    public final void setEffectModels(List<? extends EffectDataModel> list){
        effectModels=list;
    }

    /**
     * Returns one VideoSpec per distinct operable clip, followed by one per distinct operable pip.
     * It returns null when the project id, storyboard or project item is missing, and rebuilds
     * modelIndexMap as a side effect.
     */
    public final ArrayList<VideoSpec>buildVideoSpecs(){
        String projectId=this.projectId;
        	if (projectId==null||projectResult ==null){
            return null;
        }
        // Cleared before refilling so entries from a previous project or a longer list cannot
        // remain at higher keys.
        modelIndexMap.clear();
        Object value=ClipUtils.getClipModels(this.projectResult!=null?this.projectResult.storyboard:null);
        Iterable clips=(Iterable)value;
        Collection operableClips=(Collection)new ArrayList();
        for (Object element : clips){
            ClipModel it=(ClipModel)element;
            // Only clips that pass canOperate get a key; applyModelChanges applies the same
            // filter, so both walks see the same order and indexes.
            if (EditorOperationUtil.canOperate(it.getClipKey(), 1)){
                operableClips.add(element);
            }
        }
        List allClip=(List)operableClips;
        ProjectItem curProjectItem=ProjectManager.getInstance().getCallbackByPath(this.projectId);
        if (curProjectItem==null){
            return null;
        }
        VeMSize streamSize=new VeMSize(curProjectItem.mProjectDataItem.streamWidth,curProjectItem.mProjectDataItem.streamHeight);
        // Target area is the full screen width by the screen height less the player margin; the
        // stream size is fitted into it to get the surface size for the pip list.
        VeMSize realSquareSize=new VeMSize(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight()- EditorDimens.playerMarginHeight);
        VeMSize pipSurfaceSize=MediaDurationUtils.getFitSize(streamSize, realSquareSize);
        VeMSize realSurfaceSize=MediaDurationUtils.fitSize(pipSurfaceSize, realSquareSize);
        // Pips are listed with the same storyboard, 20 and surface size as in applyModelChanges,
        // so the two lists line up position by position.
        Object value2=ClipCacheFactory.getEffectList(this.projectResult!=null?this.projectResult.storyboard:null, 20, realSurfaceSize);
        Iterable pips=(Iterable)value2;
        Collection operablePips=(Collection)new ArrayList();
        for (Object pipElement : pips){
            EffectDataModel pipModel=(EffectDataModel)pipElement;
            if (EditorOperationUtil.canOperate(pipModel.getUniqueId(), 1)){
                operablePips.add(pipElement);
            }
        }
        List allPips=(List)operablePips;
        ArrayList packagedModel=new ArrayList();
        int clipSize=allClip.size();
        // identical clips share one VideoSpec slot
        for (int index=0;index<clipSize;index++){
            // Compares clip index with each earlier clip; on the first match the later clip reuses
            // that clip's slot instead of adding a spec.
            boolean found=false;
            int findIndex=0;
            while(true){
                if (findIndex>=index){
                    break;
                }
                if (ClipRangeUtils.isSameClip((ClipModel) allClip.get(findIndex),(ClipModel)allClip.get(index))){
                    SparseArray<Integer> sparseArray=this.modelIndexMap;
                    sparseArray.put(index,sparseArray.get(findIndex));
                    found=true;
                    break;
                }
                findIndex++;
            }
            if (!found){
                // The new slot number equals the current count of specs, so slots run 0, 1, 2 in
                // order of first appearance. Example: clips A, B, then A again give the map 0->0,
                // 1->1, 2->0 and two specs.
                this.modelIndexMap.put(index,packagedModel.size());
                Object clip=allClip.get(index);
                int length=((ClipModel)clip).getClipTrimLength();
                // Only the fifth argument varies here, the clip's trimmed length; the other four
                // are always -1.
                packagedModel.add(new VideoSpec(-1,-1,-1,-1,length));
            }
        }
        int pipSize=allPips.size();
        // identical pips share one VideoSpec slot
        for (int pipPos=0;pipPos<pipSize;pipPos++){
            int found=0;
            int pipIndex=0;
            while(true){
                if (pipIndex>=pipPos){
                    break;
                }
                if (EffectPropertyUtils.isSameEffect((EffectDataModel)allPips.get(pipPos),(EffectDataModel)allPips.get(pipIndex))){
                    // Pip keys are offset by the number of operable clips so they follow the clip
                    // keys in the same map. Continuing the example, pips P and then P again get
                    // keys 3 and 4, both mapped to slot 2, giving three specs in all.
                    this.modelIndexMap.put(pipPos + allClip.size(), this.modelIndexMap.get(pipIndex + allClip.size()));
                    // found is set to 1 once an identical earlier pip is seen.
                    found = 1;
                    break;
                }
                ++pipIndex;
            }
            if (found == 0) {
                this.modelIndexMap.put(pipPos + allClip.size(), packagedModel.size());
                // A pip's spec carries the length of its time range instead of a trim length.
                int n = ((EffectDataModel)allPips.get(pipPos)).getTimeRange().getmTimeLength();
                packagedModel.add(new VideoSpec(-1, -1, -1, -1, n));
            }
        }
        return packagedModel;
    }
    /**
     * Needs modelIndexMap filled by buildVideoSpecs or setModelIndexMap, and missionModels set.
     * Does nothing when missionModels, projectResult or the project item is null.
     */
    public final void applyModelChanges() {
        if (this.missionModels == null) {
            return;
        }
        if (this.projectResult != null) {
            Object curProjectItem = ProjectManager.getInstance().getCallbackByPath(this.projectId);
            if (curProjectItem != null) {
                VeMSize streamSize = new VeMSize(((ProjectItem) curProjectItem).mProjectDataItem.streamWidth, ((ProjectItem) curProjectItem).mProjectDataItem.streamHeight);
                VeMSize realSquareSize = new VeMSize(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight() - EditorDimens.playerMarginHeight);
                VeMSize pipSurfaceSize = MediaDurationUtils.getFitSize(streamSize, realSquareSize);
                VeMSize realSurfaceSize = MediaDurationUtils.fitSize(pipSurfaceSize, realSquareSize);
                // Updated clips are gathered by clip index, then written back in one pass by
                // EffectUtils.updateClips.
                HashMap mClipMap = new HashMap();
                Object allClip = ClipUtils.getClipModels(this.projectResult.storyboard);
                // clipModels keeps the whole list, including clips filtered out below. Only
                // allOperableClips drives the replacement.
                this.clipModels = (List) allClip;
                Iterable clips = (Iterable) allClip;
                Collection operableClips = new ArrayList();
                for (Object element : clips) {
                    ClipModel it = (ClipModel) element;
                    if (EditorOperationUtil.canOperate(it.getClipKey(), 1)) {
                        operableClips.add(element);
                    }
                }
                List allOperableClips = (List) operableClips;
                int size = allOperableClips.size();
                for (int index = 0; index < size; index++) {
                    // The operable clip at this position uses the key buildVideoSpecs gave it, so
                    // duplicate clips all receive the media of their shared slot.
                    Integer slot = this.modelIndexMap.get(index);
                    Object model = this.missionModels.get(slot);
                    ClipModel newClipModel = EditorUtils.updateClipFromMission((MediaMissionModel) model, (ClipModel) allOperableClips.get(index));
                    // Crop is applied with the engine instance and the new media's file path after
                    // the clip is rebuilt from the mission.
                    EditorUtils.applyCropToClip(this.projectResult.storyboard, newClipModel, EditorManager.getInstance().getEngine(), ((MediaMissionModel) model).getFilePath());
                    Map<Integer, ClipModel> map = mClipMap;
                    // Keyed by clip index, so if two updated clips share an index the later one
                    // replaces the earlier.
                    map.put(newClipModel.getClipIndex(), newClipModel);
                    ClipModel clipModel = (ClipModel) allOperableClips.get(index);
                    if (clipModel != null) {
                        // The original object also gets the new source path, and since it comes
                        // from the list now stored in clipModels, that list shows the new file
                        // too.
                        clipModel.setClipFilePath(newClipModel.getSourcePath());
                    }
                }
                // Same arguments as in buildVideoSpecs, so the operable pips come in the same
                // order and match keys offset by the operable clip count.
                Object allPip = ClipCacheFactory.getEffectList(this.projectResult.storyboard, 20, realSurfaceSize);
                this.effectModels = (List) allPip;
                HashMap mEffectMap = new HashMap();
                Iterable pips = (Iterable) this.effectModels;
                Collection operablePips = new ArrayList();
                for (Object pipElement : pips) {
                    EffectDataModel pipModel = (EffectDataModel) pipElement;
                    if (EditorOperationUtil.canOperate(pipModel.getUniqueId(), 1)) {
                        operablePips.add(pipElement);
                    }
                }
                List allOperablePips = (List) operablePips;
                int size2 = allOperablePips.size();
                for (int pipPos = 0; pipPos < size2; pipPos++) {
                    EffectDataModel pip = (EffectDataModel) allOperablePips.get(pipPos);
                    // Key is the operable clip count plus the pip position, the same offset
                    // buildVideoSpecs used.
                    Integer pipSlot = this.modelIndexMap.get(allOperableClips.size() + pipPos);
                    // Pips with no mapped slot are left unchanged and not passed to updateEffects.
                    if (pipSlot != null) {
                        Object pipMedia = this.missionModels.get(pipSlot);
                        // View state is built from the new media file at the surface size, then
                        // the pip is rebuilt with that state and pipSurfaceSize.
                        ScaleRotateViewState file = CollageEffectHelper.getStyleViewState(((MediaMissionModel) pipMedia).getFilePath(), EditorManager.getInstance().getEngine(), realSurfaceSize);
                        EffectDataModel newPipModel = CollageEffectHelper.updateClipWithMedia(pipSurfaceSize, this.projectResult.storyboard, pip, (MediaMissionModel) pipMedia, file, true);
                        Integer effectIndex = pip.getEffectIndex();
                        // Keyed by effect index; a later pip with the same index overwrites an
                        // earlier one.
                        mEffectMap.put(effectIndex, newPipModel);
                        ((EffectDataModel) allOperablePips.get(pipPos)).setFilePath(newPipModel.getSourcePath());
                    }
                }
                // Clips are written before effects, and saving comes last so the stored project
                // includes both.
                EffectUtils.updateClips(mClipMap, this.projectResult.storyboard);
                EffectUtils.updateEffects(mEffectMap, this.projectResult.storyboard, realSurfaceSize, streamSize);
                PrjItemHelper.saveProject(this.projectResult.storyboard, this.projectId);
                // Cleared so that a second call without a new setProjectResult returns early.
                this.projectResult = null;
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the single shared editor, created on the first call by InstanceFactory through
         * the lazy holder.
         */
        public final StoryboardClipEditor getInstance() {
            Lazy lazy = StoryboardClipEditor.getInstanceLazy();
            Companion companion = StoryboardClipEditor.Companion;
            return (StoryboardClipEditor) lazy.getValue();
        }
    }
}
