package com.dordeno.mediasource.link.tracking;

import b.a.r;

import com.dordeno.mediasource.link.LinkCallback;
import com.dordeno.mediasource.link.LinkInfo;
import com.dordeno.mobile.platform.report.api.model.ChangeLinkResponse;

import d.f.b.l;
import d.y;

/**
 * Converts the change-link response, or a request error, into a single onResult call on the
 * callback.
 */
public final class ReportCallback implements r {

    private final LinkCallback callback;

    ReportCallback(LinkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(Object obj) {
        handleResponse((ChangeLinkResponse) obj);
    }

    public void handleResponse(ChangeLinkResponse changeLinkResponse) {
        l.j(changeLinkResponse, "result");
        // An unsuccessful response or one without data reports false with null info, the same as
        // an error in onError.
        if (!changeLinkResponse.success || changeLinkResponse.data == null) {
            LinkCallback linkCallback = this.callback;
            linkCallback.onResult(false, null);
            return;
        }
        LinkCallback linkCallback2 = this.callback;
        // CHANGE marks the info as coming from the change-link report and not from an app link.
        LinkInfo linkData = new LinkInfo(LinkType.CHANGE);
        linkData.setTodoCode(changeLinkResponse.data.todocode);
        linkData.setTodoContent(changeLinkResponse.data.todocontent);
        linkData.setExtraStr(changeLinkResponse.data.extra);
        y unit = y.dhQ;
        linkCallback2.onResult(true, linkData);
    }

    @Override // b.a.r
    public void a(b.a.b.b_2 disposable) {
        l.j(disposable, "d");
    }

    @Override // b.a.r
    public void onError(Throwable th) {
        l.j(th, "e");
        th.printStackTrace();
        this.callback.onResult(false, null);
    }

    /**
     * Nothing to do here, because the result was already delivered in onNext.
     */
    @Override // b.a.r
    public void onComplete() {
    }
}
