/*
 * Mutable record of one logged request. LogInterceptor fills it field by field and hands it to
 * ApiLogCallback, and toString renders it as a multi-line block for log output.
 */
package com.dordeno.jallarix.apicore;

public class ApiLogEntry {

    public String url;

    public String method;

    public String requestParams;

    /**
     * HTTP status code, or 9926 when the call ended in a SocketTimeoutException.
     */
    public int statusCode;

    public int errorCode;

    public String errorMsg;

    public long costMillis;

    @Override
    public String toString() {
        return "============= "+
               "\n" +
               "URL ==> " + url + "\n" +
               "Method ==> " + method + "\n" +
               "Param ==> " + requestParams + "\n" +
               "StatusCode ==> " + statusCode + "\n" +
               "ErrorCode ==> " + errorCode + "\n" +
               "ErrorMsg ==> " + errorMsg + "\n" +
               "CostMills ==> " + costMillis + "\n" +
               "============= ";
    }
}
