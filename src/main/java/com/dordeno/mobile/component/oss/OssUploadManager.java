package com.dordeno.mobile.component.oss;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.component.oss.callback.OssUploadCallback;
import com.dordeno.mobile.platform.httpcore.ServerSetting;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the back end's object store: each file is PUT, on a background thread, to
 * "oss/upload/&lt;object name&gt;" under the endpoint (the back end's base URL unless init gives another).
 * The back end answers the file's address in the body (the upload address when the body is empty).
 * The maker's cloud store can't be had; the back end is the local server.
 */
public class OssUploadManager {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "oss-upload");
        thread.setDaemon(true);
        return thread;
    });
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static String endpoint;

    /**
     * @param uploadEndpoint base URL of the store, null for the back end's
     */
    public static void init(Context context, String uploadEndpoint) {
        endpoint = uploadEndpoint;
    }

    static String uploadUrl(String objectName) {
        String base = TextUtils.isEmpty(endpoint) ? ServerSetting.getBaseUrl() : endpoint;
        return (base.endsWith("/") ? base : base + "/") + "oss/upload/" + objectName;
    }

    public static void upload(String filePath, UploadRequest request) {
        if (request == null || !request.enabled) {
            return;
        }
        final String path = TextUtils.isEmpty(request.filePath) ? filePath : request.filePath;
        final OssUploadCallback callback = request.callback;
        EXECUTOR.execute(() -> send(path, callback));
    }

    private static void send(String path, OssUploadCallback callback) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            if (callback != null) {
                callback.onUploadFailed(path, -1, "file not found");
            }
            return;
        }
        String objectName = System.currentTimeMillis() + "_" + file.getName();
        String url = uploadUrl(objectName);
        Request httpRequest = new Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        try (Response response = CLIENT.newCall(httpRequest).execute()) {
            if (!response.isSuccessful()) {
                if (callback != null) {
                    callback.onUploadFailed(objectName, response.code(), response.message());
                }
                return;
            }
            String body = response.body() == null ? "" : response.body().string().trim();
            if (callback != null) {
                callback.onUploadProgress(objectName, 100);
                callback.onUploadSuccess(objectName, body.isEmpty() ? url : body);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onUploadFailed(objectName, -1, String.valueOf(e.getMessage()));
            }
        }
    }
}
