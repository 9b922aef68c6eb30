// Stand-in for Fast-Android-Networking 1.0.x `com.androidnetworking.error.ANError` (not served by the registry): why a
// request failed. errorCode is the HTTP status for an answer the server refused (0 otherwise), errorDetail one
// of "connectionError", "responseFromServerError", "requestCancelledError", errorBody the refused answer's body.
package com.androidnetworking.error;

public class ANError extends Exception {
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String REQUEST_CANCELLED_ERROR = "requestCancelledError";

    private final int errorCode;
    private final String errorDetail;
    private final String errorBody;

    public ANError(String message, Throwable cause, int errorCode, String errorDetail, String errorBody) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
