package com.dordeno.mobile.platform.support.api;

import com.dordeno.mobile.platform.support.api.model.AppContentResponse;

import io.reactivex.Observable;

/** Short entries of the support service that the app's screens use. */
public class SupportApiHelper {

    /** The app content of a type published after the given version (0: all). */
    public static Observable<AppContentResponse> requestAppContent(int type, long version) {
        return SupportApiProxy.getAppContent(type, version);
    }
}
