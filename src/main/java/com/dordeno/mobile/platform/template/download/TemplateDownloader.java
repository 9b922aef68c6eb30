/*
 * Contract for downloading a template item, with callbacks reporting progress, success or a
 * numeric error code.
 */
package com.dordeno.mobile.platform.template.download;

import com.dordeno.mobile.platform.template.entity.TemplateItem;

public interface TemplateDownloader {

    public interface DownloadCallback {
        void onSuccess(TemplateItem item);

        /**
         * @param errorCode -999：参数错误
         *                  -998：安装失败或 XytInfo 为空
         *                  -997：下载失败
         */
        void onError(TemplateItem item, int errorCode, String error);

        /**
         * Receives only the item; the implementation stores the current percentage on it before
         * calling.
         */
        void onProgress(TemplateItem item);
    }

    void download(TemplateItem template, DownloadCallback callback);
}
