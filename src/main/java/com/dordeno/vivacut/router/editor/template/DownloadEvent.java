/*
 * Value object pairing an int download status with a non-null size string, with equals, hashCode
 * and toString all built from those two fields. The companion object has no members.
 */
package com.dordeno.vivacut.router.editor.template;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 下载模板事件
 */
public final class DownloadEvent {
    /**
     * Shared companion instance. It holds no state and defines no methods.
     */
    public static final Companion companion = new Companion((DefaultConstructorMarker) null);

    /** 下载状态 */
    private int status;

    /** 大小 */
    private String size;

    public DownloadEvent(int status, String size) {
        // checkNotNullParameter throws when size is null, so the size field is never null once the
        // constructor returns.
        Intrinsics.checkNotNullParameter(size, "size");
        this.status = status;
        this.size = size;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getSize() {
        return this.size;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once. null or any non-DownloadEvent is unequal. Otherwise
        // status must match and size is compared with the null-tolerant areEqual.
        if (this != obj) {
            if (obj instanceof DownloadEvent) {
                DownloadEvent downloadEvent = (DownloadEvent) obj;
                if (this.status != downloadEvent.status || !Intrinsics.areEqual(this.size, downloadEvent.size)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: status 2 with size "a" gives 2*31 + "a".hashCode() = 62 + 97 = 159. The null
        // branch gives 0 but cannot be reached given the constructor check.
        int i = this.status * 31;
        String size = this.size;
        return i + (size != null ? size.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DownloadEvent(status=" + this.status + ", size=" + this.size + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
