/*
 * Exposes the attribution state through IMediaSrcService. The string getters read fields of the
 * deep-link config kept by MediaSourceManager and return an empty string while none is stored. The
 * type and audience checks ask the SDK's current attribution directly, and init does nothing.
 */
package com.dordeno.vivacut.app.mediasource;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.platform.mediasource.MediaSourceSdk;
import com.dordeno.vivacut.router.app.mediasrc.IMediaSrcService;

public class MediaSrcServiceImpl implements IMediaSrcService {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getMediaSrcTodoCode() {
        if (null != MediaSourceManager.deepLinkConfig) {
            return MediaSourceManager.deepLinkConfig.todocode;
        }
        return "";
    }

    @Override
    public String getMediaSrcTodoContent() {
        if (null != MediaSourceManager.deepLinkConfig) {
            return MediaSourceManager.deepLinkConfig.todocontent;
        }
        return "";
    }



    @Override
    public int getMediaSrcType() {
        return MediaSourceSdk.getAttribution().getMediaSourceType();
    }

    @Override
    public boolean isAudienceBuyUser() {
        return MediaSourceSdk.getAttribution().isAudienceBuyUser();
    }

    @Override
    public String getMediaSrcVCMId() {
        if (null != MediaSourceManager.deepLinkConfig) {
            // String.valueOf turns the id into text, so a stored config always gives a non-null
            // string here.
            return String.valueOf(MediaSourceManager.deepLinkConfig.vcmId);
        }
        return "";
    }

    @Override
    public boolean isMediaSrcReady() {
        return null != MediaSourceManager.deepLinkConfig && !TextUtils.isEmpty(MediaSourceManager.deepLinkConfig.todocode);
    }

    @Override
    public String getMediaVCMTodoCode() {
        // Makes the same reads as getMediaSrcTodoCode, written with the null check inverted.
        if (null == MediaSourceManager.deepLinkConfig) {
            return "";
        }
        return MediaSourceManager.deepLinkConfig.todocode;
    }

    @Override
    public String getMediaVCMTodoContent() {
        if (null == MediaSourceManager.deepLinkConfig) {
            return "";
        }
        return MediaSourceManager.deepLinkConfig.todocontent;
    }

    @Override
    public String getMediaVCMTodoExtra() {
        if (null == MediaSourceManager.deepLinkConfig) {
            return "";
        }
        return MediaSourceManager.deepLinkConfig.extra;
    }
}
