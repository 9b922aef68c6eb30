// Stand-in for Fast-Android-Networking 1.0.x `com.androidnetworking.common.ANRequest` (not served by the
// registry): a download request. startDownload runs it on the OkHttp client of ANRequestQueue and writes the
// body to dirPath/fileName; progress, completion and errors are told on the main thread. A cancelled or failed
// download leaves no partial file behind.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.internal.ANRequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ANRequest<T extends ANRequest> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Object tag;
    // Priority is kept but not used: the call runs on OkHttp's own dispatcher, while the library
    // orders its download tasks by this priority.
    private final Priority priority;
    private DownloadProgressListener progressListener;
    private DownloadListener downloadListener;
    private volatile Call call;
    private volatile boolean running;
    private volatile boolean cancelled;
    private boolean delivered;

    ANRequest(DownloadBuilder builder) {
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
        this.tag = builder.tag;
        this.priority = builder.priority;
    }

    public T setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
        return (T) this;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isRunning() {
        return running;
    }

    public void startDownload(DownloadListener listener) {
        this.downloadListener = listener;
        running = true;
        ANRequestQueue.add(this);
        if (cancelled) {
            deliverError(null, 0, ANError.REQUEST_CANCELLED_ERROR, null);
            return;
        }
        Request.Builder request = new Request.Builder().url(url);
        if (tag != null) {
            request.tag(tag);
        }
        call = ANRequestQueue.getClient().newCall(request.build());
        if (cancelled) {
            call.cancel();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(e, 0, cancelled ? ANError.REQUEST_CANCELLED_ERROR : ANError.CONNECTION_ERROR, null);
            }

            @Override
            public void onResponse(Call c, Response response) {
                save(response);
            }
        });
    }

    /** Stops the download; the listener, if it has not been told yet, gets a "requestCancelledError". */
    public void cancel(boolean forceCancel) {
        // forceCancel is ignored, so every call cancels; in the library a false value leaves a
        // download running once its progress has passed a set cancel percentage.
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    private void save(Response response) {
        File file = new File(dirPath, fileName);
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                String errorBody = body == null ? null : body.string();
                deliverError(null, response.code(), ANError.RESPONSE_FROM_SERVER_ERROR, errorBody);
                return;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            final long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        throw new IOException("Canceled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    final long soFar = done;
                    final DownloadProgressListener listener = progressListener;
                    if (listener != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled) {
                                    listener.onProgress(soFar, total);
                                }
                            }
                        });
                    }
                }
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        file.delete();
                    }
                    DownloadListener listener = finish();
                    if (listener == null) {
                        return;
                    }
                    if (cancelled) {
                        listener.onError(new ANError(ANError.REQUEST_CANCELLED_ERROR, null, 0,
                                ANError.REQUEST_CANCELLED_ERROR, null));
                    } else {
                        listener.onDownloadComplete();
                    }
                }
            });
        } catch (IOException e) {
            file.delete();
            deliverError(e, 0, cancelled ? ANError.REQUEST_CANCELLED_ERROR : ANError.CONNECTION_ERROR, null);
        }
    }

    private void deliverError(final Throwable cause, final int code, final String detail, final String body) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = finish();
                if (listener != null) {
                    String message = cause != null && cause.getMessage() != null ? cause.getMessage() : detail;
                    listener.onError(new ANError(message, cause, code, detail, body));
                }
            }
        });
    }

    /** Marks the request done (on the main thread) and hands back its listener, or null if already told. */
    private DownloadListener finish() {
        running = false;
        ANRequestQueue.finish(this);
        if (delivered) {
            return null;
        }
        delivered = true;
        return downloadListener;
    }

    public static class DownloadBuilder<T extends DownloadBuilder> {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public T setTag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        public T setPriority(Priority priority) {
            this.priority = priority;
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
