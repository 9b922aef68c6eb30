/*
 * Mutable holder for one resolved link: the type is fixed by the constructor, while the other
 * fields stay null until their setters run.
 */
package com.dordeno.mediasource.link;

import kotlin.jvm.internal.Intrinsics;

public final class LinkInfo {

    private com.dordeno.mediasource.link.tracking.LinkType linkType;
    private String vcmId;
    private String todoCode;
    private String todoContent;
    private String extraStr;

    public LinkInfo(com.dordeno.mediasource.link.tracking.LinkType linkType) {
        // A null type throws here, so every instance carries a type.
        Intrinsics.checkNotNullParameter(linkType, "linkType");
        this.linkType = linkType;
    }


    public final String getVcmId() {
        return this.vcmId;
    }

    public final String getTodoCode() {
        return this.todoCode;
    }

    public final void setTodoCode(String todoCode) {
        this.todoCode = todoCode;
    }

    public final void setTodoContent(String todoContent) {
        this.todoContent = todoContent;
    }

    public final String getTodoContent() {
        return this.todoContent;
    }

    public final String getExtraStr() {
        return this.extraStr;
    }

    public final void setExtraStr(String extraStr) {
        this.extraStr = extraStr;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, so a fresh APP_LINK info prints as linkType =
        // APP_LINK followed by vcmId = null and the remaining fields as null.
        return "linkType = " + this.linkType + ", vcmId = " + this.vcmId
                + ", todoCode = " + this.todoCode+ ", todoContent = " + this.todoContent
                + ", extraStr = " + this.extraStr;
    }
}
