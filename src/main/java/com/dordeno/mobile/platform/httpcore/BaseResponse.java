package com.dordeno.mobile.platform.httpcore;

/**
 * Common envelope of every back-end answer: whether the call succeeded, its code and message.
 * Answers with data extend it.
 */
public class BaseResponse {
    public boolean success;
    public int code;
    public String message;

    @Override
    public String toString() {
        return "BaseResponse{success=" + success + ", code=" + code + ", message='" + message + "'}";
    }
}
