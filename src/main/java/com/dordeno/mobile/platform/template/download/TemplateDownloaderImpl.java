/*
 * Downloads a template zip over HTTP, installs it into the template store and reports through a
 * DownloadCallback. Building the singleton creates an HTTP client with 30-second timeouts whose
 * events go to analytics, and initializes AndroidNetworking with it. Requests are tracked by
 * download URL, so a repeat request for a URL still in flight is dropped. When the zip lands it is
 * installed, the item's info is reloaded by ttid and checked, and the URL is released on every
 * completion path.
 */
package com.dordeno.mobile.platform.template.download;

import android.text.TextUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;
import com.dordeno.mobile.component.template.InstallCallback;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.utils.XytUtils;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpmetrics.KvEventListener;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.mobile.platform.template.util.XytInfoUtils;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.sdk.SdkPaths;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class TemplateDownloaderImpl implements TemplateDownloader {

    public static final String TAG = "c";

    private static TemplateDownloader instance;

    /**
     * Download URL to item for requests in flight; added before a request starts and removed on
     * install success, install failure or download error, which lets the same URL be requested
     * again.
     */
    private HashMap<String, TemplateItem> pendingDownloads = new HashMap<>();

    private TemplateDownloaderImpl() {
        // The listener forwards each key-value event from the HTTP layer to analytics; the device
        // id may be null.
        OkHttpClient.Builder clientBuilder = HttpCoreApi.createHttpClientBuilder(new KvEventListener() {
                                                                                      @Override
                                                                                      public void onKVEvent(String s, HashMap<String, String> map) {
                                                                                          UserBehaviourHelper.onKVEvent(s, map);
                                                                                      }
                                                                                  },
                DeviceHelper.getDeviceIdOrNull());
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = !(clientBuilder instanceof OkHttpClient.Builder) ? clientBuilder.build() : OkHttp3Instrumentation.build(clientBuilder);
        // The built client is the one AndroidNetworking uses for the requests started in download.
        AndroidNetworking.initialize(AppHolder.getApplication(), okHttpClient);
    }

    public static TemplateDownloader getInstance() {
        if (instance == null) {
            instance = new TemplateDownloaderImpl();
        }

        return instance;
    }

    /**
     * Named after the template code, so code "abc" gives "abc.zip".
     */
    private String getZipName(TemplateItem item) {
        return item.getTemplateInfo().templateCode + ".zip";
    }

    @Override
    public void download(TemplateItem item, DownloadCallback callback) {
        // Invalid input reports -999 and returns before the pending map is touched.
        if (item == null || item.getTemplateInfo() == null || TextUtils.isEmpty(item.getTemplateInfo().templateCode)) {
            if (callback != null) {
                callback.onError(item, -999, "templateChild == null || mQETemplateInfo == null || templateCode == null");
            }
            return;
        }
        String downUrl = item.getTemplateInfo().downUrl;
        // A duplicate URL returns with no callback at all; only the first request's callback
        // receives events for that download.
        TemplateItem itemTemp = pendingDownloads.get(downUrl);
        if (itemTemp != null) {
            return;
        }
        pendingDownloads.put(downUrl, item);

        String url = item.getTemplateInfo().downUrl;
        String zipName = getZipName(item);
        String subDir = TemplateDirUtils.getSubDir(item.getSource());
        // Example: a transition item with code "abc" is saved at the download dir plus
        // "transition/abc.zip"; localPath must match where AndroidNetworking writes, because
        // install reads from it.
        String targetDir = SdkPaths.getTemplateDownloadDir() + subDir;
        String localPath = targetDir + zipName;

        // The item is the request tag, and each request gets its own progress and completion
        // listeners holding the item and callback.
        AndroidNetworking.download(url, targetDir, zipName)
                .setPriority(Priority.MEDIUM)
                .setTag(item)
                .build()
                .setDownloadProgressListener(new ProgressHandler(item, callback))
                .startDownload(new DownloadCompleteListener(item, localPath, callback));
    }

    private static class ProgressHandler implements DownloadProgressListener {

        private TemplateItem item;

        private DownloadCallback callback;

        ProgressHandler(TemplateItem item, DownloadCallback callback) {
            this.item = item;
            this.callback = callback;
        }

        @Override
        public void onProgress(long bytesDownloaded, long bytesTotal) {
            // A total below 1 reports 0, which avoids dividing by zero.
            if (bytesTotal < 1) {
                item.setProgress(0);
            } else {
                // Multiplying before dividing keeps whole percents: 2,500 of 10,000 bytes gives
                // 25, and 999 of 1000 gives 99 rather than 0.
                int progress = (int) (bytesDownloaded * 100 / bytesTotal);
                item.setProgress(progress);
            }
            if (callback != null) {
                callback.onProgress(item);
            }
        }
    }

    /**
     * Non-static so its callbacks can remove entries from the outer pendingDownloads map.
     */
    private class DownloadCompleteListener implements DownloadListener {

        DownloadCallback callback;

        private TemplateItem item;

        private String localPath;

        DownloadCompleteListener(TemplateItem item, String localPath, DownloadCallback callback) {
            this.item = item;
            this.localPath = localPath;
            this.callback = callback;
        }

        @Override
        public void onDownloadComplete() {
            // Installs from the saved zip; the URL is released and the callback told only once
            // install reports back.
            TemplateApi.installFromSdCard(localPath, new InstallCallback() {
                @Override
                public void onSuccess() {
                    if (pendingDownloads != null) {
                        // Removed before validation, so a failed check still allows a retry of the
                        // same URL.
                        pendingDownloads.remove(item.getTemplateInfo().downUrl);
                    }

                    // The ttid is resolved from the template code after install and the info read
                    // by it is stored on the item; invalid info turns a finished install into a
                    // -998 error.
                    long ttid = TemplateApi.getTtid(item.getTemplateInfo().templateCode);
                    item.setXytInfo(TemplateApi.getInfoById(ttid));
                    boolean downloadSuccess = !XytInfoUtils.isInvalid(item.getXytInfo());
                    if (!downloadSuccess) {
                        if (callback != null) {
                            callback.onError(item, -998, "XytInfo is Null");
                        }
                        return;
                    }
                    // Set just before onSuccess, so the callback sees the item at 100.
                    item.setProgress(100);
                    if (callback != null) {
                        callback.onSuccess(item);
                    }
                }

                @Override
                public void onFailed(int state) {
                    if (pendingDownloads != null) {
                        pendingDownloads.remove(item.getTemplateInfo().downUrl);
                    }
                    if (callback != null) {
                        // The installer's state goes into the message, while the code passed stays
                        // -998.
                        callback.onError(item, -998, "Xyt Install Error [" + state + "]");
                    }
                }
            });
        }

        @Override
        public void onError(ANError error) {
            if (pendingDownloads != null) {
                pendingDownloads.remove(item.getTemplateInfo().downUrl);
            }

            if (callback != null) {
                // Reports -997 with the network error code and message, then sends fuller details
                // to analytics.
                callback.onError(item, -997, "Template Download Error[" + error.getErrorCode() + "," + error.getMessage() + "]");
                String stacktrace = "";
                try {
                    stacktrace = Arrays.toString(error.getStackTrace());
                } catch (Exception e) {

                }
                reportDownloadError(item.getTemplateId(), error.getErrorCode(), error.getMessage(), error.getErrorDetail(), error.getErrorBody(), stacktrace);
            }
        }
    }

    /**
     * Sends one analytics event with the ttid formatted by XytUtils and each error field as a
     * string; a null field is stored as a null value, which HashMap allows.
     */
    private void reportDownloadError(long ttid, int errorCode, String errorMsg, String errorDetail, String errorBody, String stacktrace) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ttid", XytUtils.formatTtid(ttid));
        map.put("errorCode", String.valueOf(errorCode));
        map.put("errorMsg", errorMsg);
        map.put("errorDetail", errorDetail);
        map.put("errorBody", errorBody);
        map.put("stacktrace", stacktrace);
        UserBehaviourHelper.onKVEvent("VE_Template_Download_Error_Info", map);
    }
}
