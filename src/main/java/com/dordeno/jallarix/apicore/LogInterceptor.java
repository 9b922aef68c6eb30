/*
 * OkHttp interceptor that forwards plain-text non-200 response bodies to the registered
 * ApiMessageHandler. When an ApiLogCallback is also registered, it builds an ApiLogEntry with the
 * method, URL, decoded parameters, timing, status and error details. Both holders are read on each
 * call, so registering either takes effect on the next request. Error bodies are read through a
 * buffer clone, which leaves the returned body unconsumed.
 */
package com.dordeno.jallarix.apicore;

import android.text.TextUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        ApiLogCallback logCallback = ApiLogCallbackHolder.getInstance().getLogCallback();

        Request request = chain.request();
        // Without a log callback, all entry building is skipped and only the message-handler path
        // runs.
        if (logCallback == null) {
            Response response = chain.proceed(request);
            if (ApiMessageHandlerHolder.getInstance().getMessageHandler() != null) {
                String error = readErrorBody(response);
                if (!TextUtils.isEmpty(error)) {
                    ApiMessageHandlerHolder.getInstance().getMessageHandler().handleMessage(null, error);
                }
            }
            return response;
        }


        ApiLogEntry entry = new ApiLogEntry();
        Response response = null;
        long startNanos = System.nanoTime();
        try {
            entry.method = request.method();
            entry.url = request.url().toString();
            RequestBody body = request.body();
            if (body != null) {
                // Copies the request body into a local buffer so its text can be logged.
                okio.Buffer requestBuffer = new okio.Buffer();
                body.writeTo(requestBuffer);
                Charset charset = UTF8;
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    charset = contentType.charset(UTF8);
                }

                if (isPlainText(requestBuffer) && charset != null) {
                    String rawParams = new String(requestBuffer.readByteArray(), charset);
                    try {
                        // Undoes form encoding, so "name=a%20b+c" becomes "name=a b c". A
                        // malformed escape such as a trailing "%" throws IllegalArgumentException,
                        // and the raw text is kept instead.
                        entry.requestParams = URLDecoder.decode(rawParams);
                    } catch (IllegalArgumentException e) {
                        entry.requestParams = rawParams;
                    }
                }
            }

            // Restarted here so the timing covers only the network call; the earlier value covers
            // failures that happen before this point.
            startNanos = System.nanoTime();
            response = chain.proceed(request);

            entry.costMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
            entry.statusCode = response.code();

            String errorBody = null;
            try {
                // Error text that isn't JSON makes the JSONObject constructor throw. errorCode and
                // errorMsg then stay unset and no handler is called, but the entry is still
                // reported.
                errorBody = readErrorBody(response);
                if (!TextUtils.isEmpty(errorBody)) {
                    JSONObject object = new JSONObject(errorBody);
                    entry.errorCode = object.optInt("errorCode");
                    entry.errorMsg = errorBody;

                    if (ApiMessageHandlerHolder.getInstance().getMessageHandler() != null) {
                        ApiMessageHandlerHolder.getInstance().getMessageHandler().handleMessage(null, errorBody);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            logCallback.report(entry);
        } catch (Throwable t) {
            t.printStackTrace();
            if (t instanceof SocketTimeoutException) {
                entry.costMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
                // The same code, 9926, goes into both the status and the error code, and into the
                // JSON passed to the handler.
                entry.statusCode = 9926;
                entry.errorCode = 9926;
                entry.errorMsg = "SocketTimeoutException";
                if (ApiMessageHandlerHolder.getInstance().getMessageHandler() != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("errorCode", 9926);
                        jsonObject.put("errorMsg", entry.errorMsg);
                        ApiMessageHandlerHolder.getInstance().getMessageHandler().handleMessage(null, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                logCallback.report(entry);
            }
            // Rethrows only when no response exists; for example, a timeout during proceed reaches
            // the caller after it has been logged.
            if (response == null && t instanceof IOException) {
                throw (IOException) t;
            }
        }
        if (response == null) {
            response = chain.proceed(request);
        }
        return response;
    }

    /**
     * Inspects at most the first 64 bytes and 16 code points, and rejects any control character
     * that isn't whitespace. An empty buffer counts as text. A multi-byte character cut off at the
     * 64-byte edge throws EOFException and counts as binary.
     */
    private static boolean isPlainText(okio.Buffer buffer) {
        try {
            okio.Buffer prefix = new okio.Buffer();
            buffer.copyTo(prefix, 0, buffer.size() < 64 ? buffer.size() : 64);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    /**
     * Returns the body text for any status other than exactly 200, so both 201 and 404 are read.
     * Returns null when there is no body, when it looks binary, or when no charset resolves.
     */
    private String readErrorBody(Response response) {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        int code = response.code();
        if (code == 200) {
            return null;
        }
        okio.BufferedSource source = body.source();
        try {
            // Pulls the entire body into the source's buffer; on failure, whatever was buffered so
            // far is used.
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        okio.Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = body.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }
        if (!isPlainText(buffer) || charset == null) {
            return null;
        }
        // Reading from a clone leaves the buffered bytes in place for whoever consumes the
        // response body later.
        return new String(buffer.clone().readByteArray(), charset);
    }
}
