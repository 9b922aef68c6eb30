package com.dordeno.vivacut.router.app.mediasrc;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * MediaSrcHelper wraps every getter and falls back to an empty string, false or -1 without a
 * provider.
 */
public interface IMediaSrcService extends IProvider {
    String getMediaSrcTodoCode();

    String getMediaSrcTodoContent();

    boolean isMediaSrcReady();

    int getMediaSrcType();

    boolean isAudienceBuyUser();

    String getMediaSrcVCMId();

    String getMediaVCMTodoCode();

    String getMediaVCMTodoContent();

    String getMediaVCMTodoExtra();
}
