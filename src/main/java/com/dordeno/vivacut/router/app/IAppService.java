/*
 * Contract for app-level services that other modules reach through ComponentManager, as
 * AppServiceHelper and HomeRouter do; it extends ARouter's IProvider. Its methods include routing,
 * privacy and agreement state, stored pro info and launch counts, debug logging, banners, H5 pages
 * and user surveys.
 */
package com.dordeno.vivacut.router.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public interface IAppService extends IProvider {
    /**
     * Router start activity
     *
     * @param path   Router modular path
     * @param bundle Bundle data
     */
    void startActivity(String path, Bundle bundle);

    /**
     * Contact us
     *
     * @param activity current activity instance
     */
    void doContactUs(Activity activity);

    boolean showVCMMedia(Activity activity, String srcPath, String source, String activityName, String exInfo);

    /**
     * Takes a loosely typed String-to-Object map. AppServiceHelper passes it through unchanged and
     * reports false when no implementation is found.
     */
    boolean onTicTokMediaSrcReady(Map<String, Object> args);

    /**
     * @return which process is in galley, true if gallery process, otherwise main process.
     */
    boolean isGalleryProcess();

    /**
     * 获取地址文件列表
     */
    List<String> getAllTombstones();

    /**
     * 删除文件
     */
    void delAllTombstones();

    boolean hasAcceptAgreementIfNeed();

    boolean hasAcceptPrivacyPro();

    /**
     * Returns an Observable rather than a plain boolean, so the answer arrives through a
     * subscription.
     */
    Observable<Boolean> showPrivacyDialog();

    void saveGlobleProInfoToLocal(String strProInfo);

    String getGlobleLocalProInfoTo();

    boolean isEnableEngLogAll();

    void notifyPrivacyResultChanged(boolean isAgree);

    boolean isNewUser();

    boolean isProIntroActHasShowed();

    void killAllActivity();

    void setProIntroActHasShowed();

    int getAutoTriggerProIntroLaunchCount();

    void setAutoTriggerProIntroLaunchCount(int nCount);

    void initDebugWebLog();

    void unInitDebugWebLog();

    String getMediaSourceName();

    /**
     * The returned UrlProvider supplies a primary and a secondary URL string.
     */
    UrlProvider getUrlProvider();

    void setProjectType(String projectType);

    String getProjectType();

    void clearProjectType();

    boolean interceptedByProIntro(Activity activity, int requestEditor, int materialType,
                                  String materialName);

    void launchH5(FragmentActivity activity, String url);

    /**
     * Takes a raw H5Injector, so its element type T is not checked at this call.
     */
    void registeH5Injector(H5Injector injector);

    void clearH5Injector();

    //获取国家地区码
    String getContryCode();

    /**
     * The banner comes back through the Observer, not a return value.
     */
    void getAppBanner(String groupCode, String stateCodeList, int ruleCode, String selfCode,
                      Observer<BannerConfig> subscriber, boolean useCache);

    boolean shouldShowUserSurvey(int from);

    boolean showUserSurveyDialog(Activity activity, int from);

    void fitSystemUi(Activity activity, View view);

    void setPageListener(Activity activity);

    /**
     * 获取首页启动时间
     */
    long getHomeFirstLuanchTime();

    /**
     * 获取当前界面实例
     */
    WeakReference<Activity> getCurActivityInstance();
}
