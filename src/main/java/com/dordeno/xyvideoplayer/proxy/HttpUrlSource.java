/*
 * Reads an HTTP resource as a byte stream from a given offset, using OkHttp or HttpURLConnection
 * as chosen once from HttpConfig in the constructor. The constructor seeds the source info from
 * storage, or with an unknown length and a mime type guessed from the url. open sends the request
 * from the offset and follows up to five 301, 302 or 303 redirects. It then wraps the body in a
 * buffered stream and stores the recomputed total length and mime type. read pulls from that
 * stream and close releases whichever transport open used; open must succeed before read, or read
 * throws.
 */
package com.dordeno.xyvideoplayer.proxy;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.xyvideoplayer.library.HttpConfig;
import com.dordeno.xyvideoplayer.proxy.headers.HeaderInjector;
import com.dordeno.xyvideoplayer.proxy.headers.NoOpHeaderInjector;
import com.dordeno.xyvideoplayer.proxy.storage.SourceInfoStorage;
import com.dordeno.xyvideoplayer.proxy.storage.SourceInfoStorages;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * {@link Source} that uses http resource as source for {@link ProxyCache}.
 */
public class HttpUrlSource implements Source {

    /**
     * open writes the refreshed info back here, so a later instance for the same url starts with
     * the stored length and mime type.
     */
    private final SourceInfoStorage sourceInfoStorage;
    private final HeaderInjector headerInjector;

    /**
     * This is replaced on each successful open. Until then it is the stored info or a placeholder
     * whose length is Integer.MIN_VALUE.
     */
    private SourceInfo sourceInfo;
    private HttpURLConnection connection;
    private InputStream inputStream;
    /**
     * Fixed at construction, so later changes to HttpConfig don't affect this instance.
     */
    private boolean useOkHttp;
    /**
     * Only the OkHttp path of open assigns this; close releases it.
     */
    private Response response;

    /**
     * Constructor for source.
     *
     * @param url the source url
     */
    public HttpUrlSource(String url) {
        this(url, SourceInfoStorages.newInstance());
    }

    /**
     * Constructor for source with given url and source info storage.
     */
    public HttpUrlSource(String url, SourceInfoStorage sourceInfoStorage) {
        this(url, sourceInfoStorage, new NoOpHeaderInjector());
    }

    /**
     * Constructor for source with given url, source info storage and header injector.
     */
    public HttpUrlSource(String url, SourceInfoStorage sourceInfoStorage, HeaderInjector headerInjector) {
        // A null storage or injector throws NullPointerException here, before any field is set.
        this.sourceInfoStorage = Preconditions.checkNotNull(sourceInfoStorage);
        this.headerInjector = Preconditions.checkNotNull(headerInjector);

        SourceInfo sourceInfo = sourceInfoStorage.get(url);
        // The Integer.MIN_VALUE length survives an open whose status is neither 200 nor 206,
        // because fetchContentLength then keeps the previous length.
        this.sourceInfo = sourceInfo != null ? sourceInfo :
                new SourceInfo(url, Integer.MIN_VALUE, UrlEncoder.getMime(url));

        this.useOkHttp = HttpConfig.getInstance().isEnabled();
    }

    @Override
    public void open(long offset) throws ProxyCacheException {
        String mime;
        try {
            if (useOkHttp) {
                // A timeout of -1 sets no timeouts, so the client builder's own values apply.
                this.response = executeRequest(offset, -1);
                mime = response.header("content-type");
                inputStream = new BufferedInputStream(response.body().byteStream(), 8192);
                // The length is taken from the final response after any redirects.
                long length = fetchContentLength(response, offset, response.code());
                this.sourceInfo = new SourceInfo(sourceInfo.url, length, mime);
                this.sourceInfoStorage.put(sourceInfo.url, sourceInfo);
            } else {
                // A timeout of -1 leaves the connection's default timeouts.
                this.connection = openConnection(offset, -1);
                mime = connection.getContentType();
                inputStream = new BufferedInputStream(connection.getInputStream(), 8192);
                long length = fetchContentLength(connection, offset, connection.getResponseCode());
                this.sourceInfo = new SourceInfo(sourceInfo.url, length, mime);
                this.sourceInfoStorage.put(sourceInfo.url, sourceInfo);
            }
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening connection for " + sourceInfo.url + " with offset " + offset,
                    e);
        }
    }

    /**
     * On 200, Content-Length is the whole size. On 206, the body runs from the offset to the end,
     * so the total is Content-Length plus the offset: with offset 1000 and Content-Length 4000,
     * the result is 5000. Any other status keeps the previous length.
     */
    private long fetchContentLength(HttpURLConnection connection, long offset, int code) throws IOException {
        long length = getContentLength(connection);
        if (code != HttpURLConnection.HTTP_OK) {
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                length += offset;
            } else {
                length = sourceInfo.length;
            }
        }
        return length;
    }

    /**
     * Same rule as the HttpURLConnection overload, reading the header from the OkHttp response.
     */
    private long fetchContentLength(Response response, long offset, int code) throws IOException {
        long length = getResponseContentLength(response);
        if (code != HttpURLConnection.HTTP_OK) {
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                length += offset;
            } else {
                length = sourceInfo.length;
            }
        }
        return length;
    }

    /**
     * A missing header yields -1, so a 200 reply without it stores -1 as the length.
     */
    private long getContentLength(HttpURLConnection connection) {
        String contentLengthValue = connection.getHeaderField("Content-Length");
        return contentLengthValue == null ? -1 : Long.parseLong(contentLengthValue);
    }

    private long getResponseContentLength(Response response) {
        String contentLength = response.header("Content-Length");
        return contentLength == null ? -1 : Long.parseLong(contentLength);
    }

    @Override
    public void close() throws ProxyCacheException {
        // On this path, a successful disconnect returns at once and skips the response block
        // below.
        if (!useOkHttp) {
            if (connection != null) {
                try {
                    connection.disconnect(); // it's ok to call disconnect() to released connection that was never open (e.g. HttpURLConnection::disconnect doc)
                    return;
                } catch (NullPointerException | IllegalArgumentException e) {
                    String message = "Wait... but why? WTF!? " +
                            "Really shouldn't happen any more after fixing https://tracker.example/AndroidVideoCache/issues/43. " +
                            "If you read it on your device log, please, notify me maintainer@tracker.example or create issue here " +
                            "https://tracker.example/AndroidVideoCache/issues.";
                    throw new RuntimeException(message, e);
                } catch (ArrayIndexOutOfBoundsException e) {
                    LogUtilsV2.e("Error closing connection correctly. Should happen only on Android L. "
                            + "If anybody know how to fix it, please visit https://tracker.example/AndroidVideoCache/issues/88. "
                            + "Until good solution is not know, just ignore this issue :(", e);
                    return;
                }
            }
        }
        // Only the OkHttp path assigns response, so this block releases that response.
        if (response != null) {
            try {
                response.close();
            } catch (NullPointerException | IllegalArgumentException e) {
                String message = "Wait... but why? WTF!? " +
                        "Really shouldn't happen any more after fixing https://tracker.example/AndroidVideoCache/issues/43. " +
                        "If you read it on your device log, please, notify me maintainer@tracker.example or create issue here " +
                        "https://tracker.example/AndroidVideoCache/issues.";
                throw new RuntimeException(message, e);
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtilsV2.e("Error closing connection correctly. Should happen only on Android L. "
                        + "If anybody know how to fix it, please visit https://tracker.example/AndroidVideoCache/issues/88. "
                        + "Until good solution is not know, just ignore this issue :(", e);
            } catch (IllegalStateException e) {
                LogUtilsV2.d("close closed error:" + e.getMessage());
            }
        }
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        // The stream stays null until open succeeds, so read before open fails here.
        if (inputStream == null) {
            throw new ProxyCacheException("Error reading data from " + sourceInfo.url + ": connection is absent!");
        }
        try {
            // Returns up to buffer.length bytes, or -1 at the end of the stream; an empty buffer
            // gives 0.
            return inputStream.read(buffer, 0, buffer.length);
        } catch (InterruptedIOException e) {
            throw new InterruptedProxyException("Reading source " + sourceInfo.url + " is interrupted", e);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading data from " + sourceInfo.url, e);
        }
    }

    /**
     * Redirects are followed by hand. Each 301, 302 or 303 reads Location, disconnects, and
     * retries the new url with the same offset, timeout and injected headers.
     */
    private HttpURLConnection openConnection(long offset, int timeout) throws IOException, ProxyCacheException {
        HttpURLConnection connection;
        boolean redirected;
        int redirectCount = 0;
        String url = this.sourceInfo.url;
        do {
            String log = "Open connection " + (offset > 0 ? " with offset " + offset : "") + " to " + url;
            LogUtilsV2.d(log);
            connection = (HttpURLConnection) FirebasePerfUrlConnection
                    .instrument((new URL(url)).openConnection());
            // Headers are fetched for the current url, so after a redirect the injector is asked
            // about the new location.
            applyHeaders(connection, url);
            // With offset 0 no Range header is sent, so the whole resource is requested.
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            if (timeout > 0) {
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
            }
            // getResponseCode sends the request and waits for the status.
            int code = connection.getResponseCode();
            redirected = code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_SEE_OTHER;
            if (redirected) {
                url = connection.getHeaderField("Location");
                redirectCount++;
                connection.disconnect();
            }
            // This is checked after each response. The fifth redirect still loops, while a sixth
            // raises the count to 6 and throws.
            if (redirectCount > 5) {
                throw new ProxyCacheException("Too many redirects: " + redirectCount);
            }
        } while (redirected);
        return connection;
    }

    private void applyHeaders(HttpURLConnection connection, String url) {
        Map<String, String> injectedHeaders = headerInjector.getHeaders(url);
        for (Map.Entry<String, String> header : injectedHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    /**
     * The OkHttp twin of openConnection. Unlike it, this always sends a Range header, so offset 0
     * asks for bytes=0-.
     */
    private Response executeRequest(long offset, int timeout) throws IOException, ProxyCacheException {
        Response response;
        boolean redirected;
        int redirectCount = 0;
        String url = this.sourceInfo.url;
        OkHttpClient.Builder builder = HttpConfig.getInstance().getOkHttpBuilder();
        // Headers are computed once for the original url and reused for every redirect, whereas
        // openConnection asks the injector again for each url.
        addHeaderInterceptor(builder, url);
        if (timeout > 0) {
            builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
            builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        }
        final OkHttpClient client;
        // The builder is statically an OkHttpClient.Builder, so a non-null builder takes the
        // instrumented build branch.
        if (!(builder instanceof OkHttpClient.Builder)) {
            client = builder.build();
        } else {
            client = OkHttp3Instrumentation.build(builder);
        }
        // Same redirect rules as openConnection: 301, 302 and 303, at most 5.
        do {
            Request.Builder requestBuilder = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("Range", "bytes=" + offset + "-");
            final Call call;
            Request request;
            if (!(requestBuilder instanceof Request.Builder)) {
                request = requestBuilder.build();
            } else {
                request = OkHttp3Instrumentation.build(requestBuilder);
            }
            if (!(client instanceof OkHttpClient)) {
                call = client.newCall(request);
            } else {
                call = OkHttp3Instrumentation.newCall(client,request);
            }
            // Runs the call synchronously, wrapped with Firebase performance tracking.
            response = FirebasePerfOkHttpClient.execute(call);
            int code = response.code();
            redirected = code == 301 || code == 302 || code == 303;
            if (redirected) {
                url = response.header("Location");
                redirectCount++;
                // Closing a redirect response releases it before the next request; a failure here
                // is only logged, and the redirect goes ahead.
                try {
                    response.close();
                } catch (Exception e) {
                    LogUtilsV2.e("openOkHttpClient closed error:" + e.getMessage());
                }
            }
            if (redirectCount > 5) {
                throw new ProxyCacheException("Too many redirects: " + redirectCount);
            }
        } while (redirected);
        return response;
    }

    /**
     * The interceptor copies each request and appends the injected headers with addHeader, so a
     * header already present gets a second value rather than being replaced.
     */
    private void addHeaderInterceptor(OkHttpClient.Builder builder, final String url) {
        final Map<String, String> injectedHeaders = headerInjector.getHeaders(url);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder builder = chain.request().newBuilder()
                        .method(original.method(), original.body());
                for (Map.Entry<String, String> header : injectedHeaders.entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
                Request newReq;
                if (!(builder instanceof Request.Builder)) {
                    newReq = builder.build();
                } else {
                    newReq = OkHttp3Instrumentation.build(builder);
                }
                // The rewritten request continues down the interceptor chain.
                return chain.proceed(newReq);
            }
        });
    }

    @Override
    public String toString() {
        return "HttpUrlSource{sourceInfo='" + sourceInfo + "}";
    }
}
