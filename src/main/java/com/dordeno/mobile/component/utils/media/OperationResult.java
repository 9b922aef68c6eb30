/*
 * Immutable value pairing a success flag with an error message, compared and hashed by both
 * fields.
 */
package com.dordeno.mobile.component.utils.media;

import kotlin.jvm.internal.Intrinsics;

public final class OperationResult {

    /** 标识是否操作成功 */
    private final boolean success;

    /** 错误信息 */
    private final String errMsg;

    /**
     * errMsg must be non-null; the Kotlin check throws otherwise.
     */
    public OperationResult(boolean success, String errMsg) {
        Intrinsics.checkParameterIsNotNull(errMsg, "errMsg");
        this.success = success;
        this.errMsg = errMsg;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final String getErrMsg() {
        return this.errMsg;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof OperationResult) {
                OperationResult other = (OperationResult) o;
                if (this.success == other.success && Intrinsics.areEqual(this.errMsg, other.errMsg)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Computes (success ? 1 : 0) * 31 plus the message hash; the normalize step leaves 0 or 1
     * unchanged. Example: success true, errMsg "x" gives 31 + 120 = 151.
     */
    public int hashCode() {
        int successValue = this.success ? 1 : 0;
        int normalized = successValue;
        if (successValue != 0) {
            normalized = 1;
        }

        int hash = normalized * 31;
        String errMsgValue = this.errMsg;
        return hash + (errMsgValue != null ? errMsgValue.hashCode() : 0);
    }

    /**
     * Uses the prefix Result, e.g. Result(success=false, errMsg=x).
     */
    public String toString() {
        return "Result(success=" + this.success + ", errMsg=" + this.errMsg + ")";
    }
}
