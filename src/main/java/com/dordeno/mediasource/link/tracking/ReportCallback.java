/*
 * Turns each response of a change-link report into one LinkCallback result: a LinkInfo of type
 * CHANGE on success, or false with null on a failed response or a stream error.
 */
package com.dordeno.mediasource.link.tracking;

import io.reactivex.Observer;

import com.dordeno.mediasource.link.LinkCallback;
import com.dordeno.mediasource.link.LinkInfo;
import com.dordeno.mobile.platform.report.api.model.ChangeLinkResponse;

import kotlin.jvm.internal.Intrinsics;

public final class ReportCallback implements Observer {

    private final LinkCallback callback;

    ReportCallback(LinkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(Object response) {
        // Any item that is not a ChangeLinkResponse throws ClassCastException here.
        handleResponse((ChangeLinkResponse) response);
    }

    public void handleResponse(ChangeLinkResponse changeLinkResponse) {
        Intrinsics.checkNotNullParameter(changeLinkResponse, "result");
        // A response marked successful but without data still counts as a failure.
        if (!changeLinkResponse.success || changeLinkResponse.data == null) {
            this.callback.onResult(false, null);
            return;
        }
        LinkInfo linkData = new LinkInfo(LinkType.CHANGE);
        linkData.setTodoCode(changeLinkResponse.data.todocode);
        linkData.setTodoContent(changeLinkResponse.data.todocontent);
        linkData.setExtraStr(changeLinkResponse.data.extra);
        this.callback.onResult(true, linkData);
    }

    @Override // io.reactivex.Observer
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
        Intrinsics.checkNotNullParameter(disposable, "d");
    }

    @Override // io.reactivex.Observer
    public void onError(Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        e.printStackTrace();
        // Stream errors give the same false and null result as a failed response, so the callback
        // cannot tell them apart.
        this.callback.onResult(false, null);
    }

    @Override // io.reactivex.Observer
    public void onComplete() {
    }
}
