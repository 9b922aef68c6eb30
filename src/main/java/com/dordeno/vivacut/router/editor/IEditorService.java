/*
 * Declares the editor component's contract as an ARouter provider, which EditorRouter finds at run
 * time through ComponentManager and wraps, mostly with null-service fallbacks. It spans draft and
 * database backup tasks, export paths, share-project zips, update checks and market launching,
 * promotion text state, and media loading returned as RxJava Observable and Single. Several
 * methods, such as handleReplace, getEditorSpec, onMediaSrcReady and setModelList, have no
 * EditorRouter wrapper, so their callers must fetch the service and handle its absence themselves.
 */
package com.dordeno.vivacut.router.editor;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.Single;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.router.model.ProjectVvcExtends;

import java.io.IOException;
import java.util.List;

/**
 * Extending IProvider means ARouter's init(Context) applies to implementations as well.
 */
public interface IEditorService extends IProvider {
    /**
     * Reached through EditorRouter.removeGifFileCallBack, which skips the call when no
     * implementation is registered.
     */
    void removeGifFileCallBack();

    /**
     * 开始备份数据库
     */
    void beginBackUpDb();

    /**
     * 导入备份数据
     */
    void importBackUpDb();

    /**
     * 是否要备份数据库
     */
    boolean needBackUpDb();

    /**
     * 设置是否要备份数据库
     */
    void setNeedBackUpDb(boolean mNeedBackUpDb);

    /**
     * 草稿列表加载
     */
    void loadDraftFromDB();

    /**
     * 设置视频导出路径
     */
    void setVideoExportPath(String exportPath);

    /**
     * 获取视频导出路径
     */
    String getVideoExportPath();

    /**
     * 释放工程
     */
    void releaseProject();

    /**
     * No wrapper exists in EditorRouter; callers invoke it directly on the looked-up service.
     */
    void handleReplace();

    /**
     * Like handleReplace, called directly; no wrapper supplies a fallback if the service is
     * missing.
     */
    String getReplacePrj();

    /**
     * 设置内部编辑状态
     */
    void setsInternalEditState(boolean inInternalState);

    /**
     * Returns an int looked up by hostString; modifyEditorSpec below takes the same kind of key.
     */
    int getEditorSpec(String hostString);

    /**
     * Takes the same hostString key as getEditorSpec together with an int duration.
     */
    void modifyEditorSpec(String hostString, int duration);

    /**
     * 是否需要展示水印
     */
    boolean needShowWaterMark();

    /**
     * ga 进入行为
     */
    void galleryEnterBehavior();

    /**
     * 检测更新
     */
    void checkUpdate(Activity activity);

    /**
     * 检查崩溃上报
     */
    void checkReportCrash(AppCompatActivity activity);

    /**
     * 获取问题反馈文件路径
     */
    String createReportFile(String msg);

    /**
     * 分享链接
     */
    void shareLinkToFriends(Activity activity);

    /**
     * 打开应用市场
     */
    void launchMarket(Activity activity, String pkg);

    /**
     * 打开华为应用市场
     */
    void launchHWMarket(Activity activity);

    /**
     * 通过邮件反馈
     */
    void doFeedBackByEmail(Activity activity);

    /**
     * 反注册更新
     */
    void unRegisterUpdate();

    /**
     * 是否有新工程
     */
    Observable<Boolean> hasNewProject();

    /**
     * 获取AutoTriggerProGalleryIntercepterHasShown
     */
    boolean getAutoTriggerProIntroGalleryIntercepterHasShown();

    /**
     * 设置AutoTriggerProGalleryIntercepterHasShown
     */
    void setAutoTriggerProIntroGalleryIntercepterHasShown(boolean value);

    /**
     * 创建分享zip文件
     */
    String createSharePrjZip(String exportFilePath, ProjectVvcExtends extras);

    /**
     * 是否显示推广
     */
    boolean showPromotion(Activity activity);

    /**
     * 是否可以操作
     */
    boolean canOperate(String path, int duration);

    /**
     * 解压分享工程zip包
     */
    boolean installSharePrjZip(Activity activity, String zipPath, boolean deleteZipFile, String cmdId,
                               boolean returnVideoMaker) throws IOException;

    /**
     * 迁移数据库和目录
     */
    boolean migrateDbAndDir();

    /**
     * 设置data完成
     */
    void onDataLoaded(boolean hasSrcPrjToLoad);

    /**
     * 退出弹框处理
     */
    void handleExitToast(boolean srcPrjToLoad);

    /**
     * EditorRouter.onMediaVCMReady forwards here and drops the call when no service is found.
     */
    void onMediaVCMReady();

    /**
     * EditorRouter.startScanProject forwards here; resetScanPrjFlag, declared below, has its own
     * wrapper too.
     */
    void startScanProject();

    /**
     * 重置扫描工程标记
     */
    void resetScanPrjFlag();

    /**
     * 准备Demo工程
     */
    void prepareDemoPrj();

    /**
     * 获取Demo目录
     */
    String getProjectDemosPath();

    /**
     * 获取所有草稿列表
     */
    List<DraftModel> getDraftList();

    /**
     * 显示水印弹窗
     */
    boolean showWaterMarkDialog(Context context, IapRouter.PayCallback callback);

    /**
     * 获取CPU信息
     */
    String getCpuInfo();

    /**
     * 获取GreenScreenFragment
     */
    Fragment getGalleryGreenScreenFragment(String zipName, String templateId);

    /**
     * 获取模版中心fragment
     */
    Fragment getProjectTemplateCenterFragment(int surplusCount);

    /**
     * 显示编辑教程fragment
     */
    Fragment showEditLessonFragment();

    /**
     * 获取URL
     */
    String getEditLessonUrl();

    /**
     * 导出是否在后台运行
     */
    boolean isExportFraInBackground();

    /**
     * 引擎获取当前工程根路径
     */
    String getCurrentProjectPath();

    /**
     * 引擎获取当前引擎版本
     */
    String getEngineVersion();

    /**
     * 获取vvcId
     */
    String getVvcId();

    /**
     * 获取mediaMissionModels
     */
    Single<List<MediaMissionModel>> getMediaMissionModels(ClipData clipData);

    /**
     * 获取视频编辑干预文案
     */
    String getEditorPromotionTodoContent();

    /**
     * 获取视频编辑干预文案事件标识
     */
    int getEditorPromotionTodoCode();

    /**
     * 设置视频编辑干预文案和事件标识
     */
    void setEditorPromotionTodoInfo(int editorPromotionTodoCode, String editorPromotionTodoContent);

    /**
     * 清除视频编辑干预文案和事件标识
     */
    void clearEditorPromotionTodoInfo();

    /**
     * 判断是否是非自然流量用户
     */
    boolean getIsNoneOrganicUser();

    /**
     * asset素材加载完成
     */
    boolean isAssetsReady();

    /**
     * 记录进入编辑器
     */
    void recordEditorEnter(int enterSource);

    /**
     * Takes a media path; with no EditorRouter wrapper, direct callers must handle a missing
     * service.
     */
    void onMediaSrcReady(String path);

    /**
     * 获取居中裁剪视频规格
     */
    VideoSpec getCenterCropVideoSpec(String path, VideoSpec videoSpec);

    /**
     * Accepts an Android Intent; like onMediaSrcReady it has no null-safe wrapper.
     */
    void setModelList(Intent intent);
}
