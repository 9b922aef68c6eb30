/*
 * Builds and sends one upload request for a batch of stored log entities. Each entity's data goes
 * into a JSON array whose text is gzipped and carried as a string field, next to a request id and
 * the entity count. The body is posted through HttpCoreApi, and request ids join the core session
 * id with a process-wide counter.
 */
package com.garrato.analysis.mobile.usage.api;

import io.reactivex.Observable;

import com.garrato.analysis.mobile.usage.AnalysisCore;
import com.garrato.analysis.mobile.ub.db.KakaLogEntity;
import com.garrato.analysis.mobile.ub.util.KakaLog;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.PostRequest;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPOutputStream;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadProxy {

    /**
     * getAndAdd returns the value before the increment, so with session id "fp_k1_1000" the first
     * request id is "fp_k1_1000_0" and the next "fp_k1_1000_1".
     */
    private static final AtomicLong requestCounter = new AtomicLong();

    /**
     * Sends {"dataGzip", "requestId", "requestAmount"}. Failures are caught and returned through
     * Observable.aH, never thrown.
     */
    public static Observable<UploadResponse> uploadEntities(UploadRequest request) {
        try {
            long time = System.currentTimeMillis();
            JSONArray jsonArray = new JSONArray();
            for (KakaLogEntity e : request.entities) {
                jsonArray.put(e.data);
            }
            JSONObject jsonObject = new JSONObject();
            String json = jsonArray.toString();
            KakaLog.debug("KakaAnalysisApiProxy", "upload-> jsonArray = " + (System.currentTimeMillis() - time) + "ms");
            String gzipData = gzipCompress(json, "UTF-8");
            KakaLog.debug("KakaAnalysisApiProxy", "upload-> jsonArray compress= " + (System.currentTimeMillis() - time) + "ms");
            jsonObject.put("dataGzip", gzipData);
            jsonObject.put("requestId", AnalysisCore.getInstance().getSessionId() + "_" + requestCounter.getAndAdd(1));
            jsonObject.put("requestAmount", request.entities.size());
            RequestBody body = PostRequest.createBody("api/rest/log/upload", jsonObject, false);
            return HttpCoreApi
                    .createService(UploadApi.class, "api/rest/log/upload")
                    .upload(body)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            KakaLog.error("KakaAnalysisApiProxy", "KakaAnalysisApiProxy->e=" + e.getMessage(), e);
            return Observable.error(e);
        } catch (OutOfMemoryError oom) {
            return Observable.error(oom);
        }

    }

    /**
     * Gzips the text in the given charset and maps each compressed byte to one char via
     * ISO-8859-1, which covers all 256 byte values, so the bytes can be recovered by encoding back
     * with ISO-8859-1.
     */
    private static String gzipCompress(String src, String encoding) {
        if (null == src || 0 == src.length()) {
            return "";
        }

        ByteArrayOutputStream ous = new ByteArrayOutputStream();
        GZIPOutputStream gous;
        try {
            gous = new GZIPOutputStream(ous);
            gous.write(src.getBytes(encoding));
            // close finishes the gzip stream and writes its trailer; reading ous earlier would
            // give an incomplete stream.
            gous.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dest = null;
        try {
            dest = ous.toString("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return dest;
    }
}
