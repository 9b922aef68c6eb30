/*
 * Turns the items of a ClipData into editor models and hands them to the engine. Each of the three
 * public import and parse methods builds an RxJava Single whose per-item work runs on the io
 * scheduler in EffectModelEmitter, ClipFileLoader or MediaMissionParser. The two insert paths then
 * map that result on the main thread through EffectShiftInserter or TimelineInserter. The helper
 * classes reach the private builders through the static access methods on the shared INSTANCE, so
 * each per-item build goes through buildEffectModel or getItemFilePath. collectAudioModels and
 * collectOverlayModels gather the existing track clips whose layer ids the insert step may raise.
 */
package com.dordeno.vivacut.editor.util;

import android.content.ClipData;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.db.room.RoomEditorDataBase;
import com.dordeno.vivacut.editor.db.room.a.SubtitleStyleInherit;
import com.dordeno.vivacut.editor.db.room.a.SubtitleStyleInheritDao;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEffectHelper;
import com.dordeno.vivacut.editor.stage.effect.subtitle.advance.model.AdvSubtitleStyleJsonModel;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectPropertyUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.jallarix.sdk.utils.clipcache.StyleLayoutUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;
import jallarix.engine.clip.QEffectTextAdvStyle;

/**
 * 剪贴板数据导入工具职责：
 * 1. 收集现有特效轨道数据（贴纸、音频、特效等）
 * 2. 按类型解析 ClipData 并创建 EffectDataModel / MediaMissionModel
 * 3. 处理图层偏移和时间轴插入
 */
public final class ClipDataImporter {

    /**
     * Shared instance that the helper classes in this package call through.
     */
    public static final ClipDataImporter INSTANCE = new ClipDataImporter();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private ClipDataImporter() {}

    /**
     * Static bridge that lets EffectModelEmitter, a separate class, call the private
     * buildEffectModel; it passes every argument through unchanged.
     */
    public static final EffectDataModel accessBuildEffectModel(ClipDataImporter importer, EngineService engineService, ClipData.Item item, int type, int timeStamp) {
        return importer.buildEffectModel(engineService, item, type, timeStamp);
    }

    /**
     * The same kind of bridge for getItemFilePath, used by ClipFileLoader and MediaMissionParser.
     */
    public static final String accessGetItemFilePath(ClipDataImporter importer, ClipData.Item item) {
        return importer.getItemFilePath(item);
    }

    /**
     * 收集音频特效模型列表（配音、音频、音乐）
     * @param effectAPI 特效编辑器API
     * @return 所有音频类型特效模型列表
     */
    public final List<EffectDataModel> collectAudioModels(EffectEditor effectAPI) {
        // Concatenates the clips of groups 11, 4 and 1 in that order. These are exactly the item
        // types importClipsWithOffset treats as audio, so the result holds the clips whose layers
        // an audio import may shift.
        List<EffectDataModel> currentEffectDataModels = new ArrayList<>();
        List<EffectDataModel> tempData = effectAPI.getClipsAt(11);
        List<EffectDataModel> listSound = effectAPI.getClipsAt(4);
        List<EffectDataModel> listMusic = effectAPI.getClipsAt(1);
        currentEffectDataModels.addAll(tempData);
        currentEffectDataModels.addAll(listSound);
        currentEffectDataModels.addAll(listMusic);
        return currentEffectDataModels;
    }

    /**
     * 收集叠加类特效模型列表（字幕、贴纸、特效、画中画）
     * @param effectAPI 特效编辑器API
     * @return 所有叠加类特效模型列表
     */
    public final List<EffectDataModel> collectOverlayModels(EffectEditor effectAPI) {
        // Concatenates groups 3, 20, 8 and 6. It is used for every non-audio import, so clips from
        // all four groups are checked against the same layer threshold.
        List<EffectDataModel> currentEffectDataModels = new ArrayList<>();
        List<EffectDataModel> listBubble = effectAPI.getClipsAt(3);
        List<EffectDataModel> listPIP = effectAPI.getClipsAt(20);
        List<EffectDataModel> listFunny = effectAPI.getClipsAt(8);
        List<EffectDataModel> listOverlayLuma = effectAPI.getClipsAt(6);
        currentEffectDataModels.addAll(listBubble);
        currentEffectDataModels.addAll(listPIP);
        currentEffectDataModels.addAll(listFunny);
        currentEffectDataModels.addAll(listOverlayLuma);
        return currentEffectDataModels;
    }

    /**
     * 导入剪贴板中的特效到时间轴，并顺移已有特效的图层
     * @param clipData 剪贴板数据
     * @param itemType 特效类型
     * @param engineService 引擎服务
     * @param startPosition 起始播放头位置（ms）
     * @param width 叠加在基础图层号上的偏移量
     * @return 导入是否成功
     */
    public final Single<Boolean> importClipsWithOffset(ClipData clipData, int itemType, EngineService engineService, long startPosition, int width) {
        // Returns false without touching the engine when there is no clip data or no storyboard
        // helper, because the later shift step reads the helper.
        if (clipData != null && engineService.getStoryboardHelper() != null) {
            // Types 1, 4 and 11 select the audio base layer and the audio clip collection; every
            // other type uses the overlay ones.
            final boolean isAudioType = itemType == 1 || itemType == 4 || itemType == 11;
            // offset is both the layer id of the first imported item and the threshold at or above
            // which existing clips are raised. For example, a base layer B and width 2 give B + 2.
            float offset = EffectPropertyUtils.getBaseLayerId(isAudioType) + width;
            // Items are built on the io scheduler, then the layer shift and insert run on the main
            // thread, where the storyboard helper is updated.
            return Single.create(new EffectModelEmitter(startPosition, clipData, engineService, itemType, offset)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new EffectShiftInserter<>(isAudioType, engineService, offset, itemType));
        }
        return Single.just(false);
    }

    /**
     * 将剪贴板中的媒体素材作为片段插入时间轴
     * @param engineService 引擎服务
     * @param clipData 剪贴板数据
     * @param subType 插入位置
     * @return 导入是否成功
     */
    public final Single<Boolean> importClipsToTimeline(EngineService engineService, ClipData clipData, int subType) {
        // Null clip data yields false; otherwise file paths become ClipModels on io and are
        // inserted at subType on the main thread.
        if (clipData == null) {
            return Single.just(false);
        }
        return Single.create(new ClipFileLoader(clipData, engineService)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).map(new TimelineInserter<>(engineService, subType));
    }

    /**
     * 解析媒体素材任务
     * @param clipData 剪贴板数据
     * @return 媒体任务模型列表
     */
    public final Single<List<MediaMissionModel>> parseMediaMissions(ClipData clipData) {
        // Unlike the import methods, this has no null check, so clipData must be non-null. The
        // parsed list is delivered on the main thread and the timeline is left unchanged.
        return Single.create(new MediaMissionParser(clipData)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** 根据类别构建对应的特效模型 */
    private EffectDataModel buildEffectModel(EngineService engineService, ClipData.Item item, int type, int timeStamp) {
        // Types 8 and 20 go to buildCollageModel and type 3 to buildTextBubbleModel. Types 1 and 4
        // fall through to buildMediaModel. Any other type yields null, which the emitter skips.
        if (type != 1) {
            if (type == 8 || type == 20) {
                // 贴纸、画中画走图片/媒体处理逻辑
                return buildCollageModel(engineService, item, type, timeStamp);
            } else if (type == 3) {
                // 字幕
                return buildTextBubbleModel(engineService, item, timeStamp);
            } else if (type != 4) {
                return null;
            }
        }

        // 音频（音乐、音效）走媒体处理逻辑
        return buildMediaModel(engineService, item, type, timeStamp);
    }

    /** 构建文本气泡模型（字幕） */
    private EffectDataModel buildTextBubbleModel(EngineService engineService, ClipData.Item item, int timeStamp) {
        // With no surface size no bubble can be laid out, so the item is dropped.
        VeMSize curSize = engineService.getSurfaceSize();
        if (curSize != null) {
            // Loads the style for this fixed template id as the bubble's starting style.
            String stylePath = TemplateManager.getInstance().getFilePath(648518346341352029L);
            ScaleRotateViewState newBubbleState = StyleLayoutUtils.createViewState(engineService.getEngine(), stylePath, engineService.getSurfaceSize());
            // Only items that carry text are accepted; a missing text or a style that yields no
            // view state returns null.
            if (newBubbleState != null && item.getText() != null) {
                newBubbleState.setTextBubbleText(item.getText().toString());
                // The style scale is applied at factor 1.0 before the size is read, so the resize
                // below starts from the styled size.
                StyleLayoutUtils.applyStyleScale(newBubbleState, newBubbleState.mStylePath, engineService.getSurfaceSize(), 1.0f);
                VeMSize sizeLimit = engineService.getSurfaceSize();
                float bubbleWidth = newBubbleState.mPosInfo.getmWidth();
                float bubbleHeight = newBubbleState.mPosInfo.getmHeight();
                // Scales the bubble uniformly until its width is 80% of the surface width, keeping
                // the aspect ratio. For example, a surface 1080 wide and a bubble of 540x120 give
                // factor 1.6 and a size of 864x192.
                float resizeValue = 0.8F * (float)sizeLimit.width / bubbleWidth;
                newBubbleState.mPosInfo.setmWidth(bubbleWidth * resizeValue);
                newBubbleState.mPosInfo.setmHeight(bubbleHeight * resizeValue);
                ProjectItem projectItem = ProjectManager.getInstance().getCurrentProjectItem();
                // 读取项目保存的字幕样式
                SubtitleStyleInherit subtitleStyleInherit = null;
                // The current project's database id keys the saved subtitle style; a project with
                // no data item or an id not above 0 skips the lookup.
                if (projectItem != null && null != projectItem.mProjectDataItem && projectItem.mProjectDataItem._id > 0L) {
                    RoomEditorDataBase database = RoomEditorDataBase.Companion.getDatabase(VivaBaseApplication.getIns().getApplicationContext());
                    // A null database or dao also leaves the template style in place.
                    SubtitleStyleInheritDao dao = database != null ? database.getSubtitleStyleInheritDao() : null;
                    if (dao != null) {
                        subtitleStyleInherit = dao.getByProjectId(projectItem.mProjectDataItem._id);
                    }
                }
                if (subtitleStyleInherit != null) {
                    // The stored JSON is decoded, and its six components overwrite the bubble's
                    // advanced style, board config, spacing and alignment.
                    AdvSubtitleStyleJsonModel jsonModel = new Gson().fromJson(subtitleStyleInherit.getStyleJson(), AdvSubtitleStyleJsonModel.class);
                    float letterSpacing = jsonModel.component1();
                    float lineSpacing = jsonModel.component2();
                    int forceAlignment = jsonModel.component3();
                    String fontPath = jsonModel.component4();
                    QEffectTextAdvStyle advStyle = jsonModel.component5();
                    QEffectTextAdvStyle.TextBoardConfig textBoardConfig = jsonModel.component6();
                    newBubbleState.mTextBubbleInfo.advStyle = advStyle;
                    newBubbleState.mTextBubbleInfo.textBoardConfig = textBoardConfig;
                    newBubbleState.mTextBubbleInfo.setTextLineSpace(lineSpacing);
                    newBubbleState.mTextBubbleInfo.setTextWordSpace(letterSpacing);
                    // The font is replaced only by a non-empty path, so an empty saved font keeps
                    // the template font.
                    if (!TextUtils.isEmpty(fontPath)) {
                        newBubbleState.mTextBubbleInfo.setFontPath(fontPath);
                    }

                    newBubbleState.mTextBubbleInfo.setTextAlignment(forceAlignment);
                }

                // Each subtitle gets a fixed 3000 ms span starting at timeStamp, with extra type
                // 0.
                return EffectPropertyUtils.createEffectModel(newBubbleState, 3, new VeRange(timeStamp, 3000), 0);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /** 构建音频/媒体类特效模型 */
    private EffectDataModel buildMediaModel(EngineService engineService, ClipData.Item item, final int itemType, final int timeStamp) {
        String sourceFile = getItemFilePath(item);
        // An item with no resolvable path is dropped.
        if (sourceFile == null) {
            return null;
        }
        String title = null;
        // An optional media_title extra supplies the title; without it the file name is used
        // below.
        if (item.getIntent() != null) {
            title = item.getIntent().getStringExtra("media_title");
        }
        int language = MediaDurationUtils.checkFile(sourceFile, engineService.getEngine());
        // A check result of 13 rejects the file, and the item is skipped.
        if (language == 13) {
            return null;
        } else {
            EffectDataModel effectDataModel = new EffectDataModel();
            // 音频起始点固定为0，时长为媒体实际时长
            int range0 = (int)MediaFileUtils.getFileDuration(sourceFile);
            // Source and raw ranges cover the whole file. The destination range has the same
            // length but starts at timeStamp, so a 5000 ms file at 2000 occupies 2000 to 7000.
            effectDataModel.setSrcRange(new VeRange(0, range0));
            effectDataModel.setRawRange(new VeRange(0, range0));
            effectDataModel.setDestRange(new VeRange(timeStamp, range0));
            effectDataModel.setEffectPath(sourceFile);
            if (title == null) {
                title = FileUtils.getFileName(VivaBaseApplication.getIns().getApplicationContext(), sourceFile);
            }

            effectDataModel.title = title;
            // Each model gets a fresh unique id and volume 100, and its group id is set to the
            // item type.
            effectDataModel.setUniqueId(UniqueIdFactory.createEffectId());
            effectDataModel.volume = 100;
            effectDataModel.groupId = itemType;
            return effectDataModel;
        }
    }

    /** 构建图片/视频贴纸模型 */
    private EffectDataModel buildCollageModel(EngineService engineService, ClipData.Item item, int type, int startPosition) {
        String filePath = getItemFilePath(item);
        if (filePath == null) {
            return null;
        }
        // A file that is neither video nor image keeps the 3000 ms default and extra type 0. Video
        // sets extra type 1 and image sets 2, both with the engine-reported duration.
        int fileType = MediaFileUtils.getFileMediaType(filePath);
        long time = 3000L;
        int extraType = 0;
        boolean isVideo = MediaFileUtils.isVideoFileType(fileType);
        boolean isImage = MediaFileUtils.isImageFileType(fileType);
        if (isVideo) {
            time = MediaDurationUtils.getDuration(engineService.getEngine(), filePath);
            extraType = 1;
        } else if (isImage) {
            time = MediaDurationUtils.getDuration(engineService.getEngine(), filePath);
            extraType = 2;
        }

        // The timeline range starts at startPosition, and the file range starts at 0; both have
        // the same length.
        VeRange curLimitRange = new VeRange(startPosition, (int)time);
        VeRange orgVeRange = new VeRange(0, (int)time);
        ScaleRotateViewState collageState = CollageEffectHelper.getStyleViewState(filePath, engineService.getEngine(), engineService.getSurfaceSize());
        EffectDataModel effectDataModel = EffectPropertyUtils.createEffectModel(collageState, type, curLimitRange, extraType);
        // A null model from createEffectModel drops the item.
        if (effectDataModel != null) {
            // Replaces the source and raw ranges so they start at 0 in the file.
            effectDataModel.setSrcRange(orgVeRange);
            effectDataModel.setRawRange(orgVeRange);
            return effectDataModel;
        } else {
            return null;
        }
    }

    /** 获取剪贴板条目的文件路径（兼容内联Uri和Intent） */
    private String getItemFilePath(ClipData.Item item) {
        String filePath;
        // A non-blank media_filepath intent extra takes precedence. Otherwise the item's URI is
        // resolved to a path, and an item with neither yields null.
        String mediaFilePath = item.getIntent() != null ? item.getIntent().getStringExtra("media_filepath") : null;
        if (mediaFilePath != null && !StringsKt.isBlank(mediaFilePath)) {
            filePath = mediaFilePath;
        } else {
            filePath = item.getUri() == null ? null : FileUtils.getFilePathFromUri(VivaBaseApplication.getIns().getApplicationContext(), item.getUri().toString());
        }

        return filePath;
    }
}
