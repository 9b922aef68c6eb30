/*
 * Downloads files with OkHttp on a fixed thread pool and reports each URL's state through a
 * replaying event stream. download runs run when subscribed; run skips a file already saved, emits
 * WAITING and calls fetch once, or up to three times with autoRetry; fetch streams the body into a
 * .part file, renames it and emits COMPLETED. pause only sets a per-URL flag that fetch checks
 * between chunks.
 */
package com.dordeno.jallarix.plugin.downloader;

import android.content.Context;

import com.dordeno.jallarix.plugin.downloader.entity.DownloadBean;
import com.dordeno.jallarix.plugin.downloader.entity.DownloadEvent;
import com.dordeno.jallarix.plugin.downloader.entity.DownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files over HTTP in the background. Each URL has a stream of {@link DownloadEvent}s
 * ({@link #receiveDownloadStatus}); {@link #download} starts (when subscribed) and {@link #pause} stops a
 * download. A file already saved is not fetched again unless the request says to overwrite it.
 */
public class Downloader {

    private static volatile Downloader instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * One replaying subject per URL, made on first use and never removed, so a listener that
     * subscribes late still gets the last event.
     */
    private final Map<String, Subject<DownloadEvent>> events = new ConcurrentHashMap<>();
    /**
     * Set by pause, cleared by run, read by fetch before each chunk and by run after a failure.
     */
    private final Map<String, Boolean> paused = new ConcurrentHashMap<>();
    private boolean autoRetry;
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private Scheduler scheduler = Schedulers.from(executor);

    private Downloader() {
    }

    /**
     * The context isn't read; every call returns the same object.
     */
    public static Downloader getInstance(Context context) {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    /** a failed download is tried twice more */
    public Downloader setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
        return this;
    }

    /** how many downloads run at once */
    public Downloader setMaxDownloadNumber(int max) {
        // Values below 1 give one thread; the old pool finishes the tasks it already holds, and
        // download uses whichever pool is current when it is called.
        ExecutorService old = this.executor;
        this.executor = Executors.newFixedThreadPool(Math.max(1, max));
        this.scheduler = Schedulers.from(this.executor);
        old.shutdown();
        return this;
    }

    /**
     * computeIfAbsent gives racing threads one shared subject, starting at NORMAL with 0 of 0
     * bytes; toSerialized lets pool threads emit on it at the same time.
     */
    private Subject<DownloadEvent> subject(String url) {
        return events.computeIfAbsent(url, u -> BehaviorSubject.createDefault(
                new DownloadEvent(DownloadEvent.NORMAL, new DownloadStatus(0, 0), null)).toSerialized());
    }

    /**
     * The events of the URL's download, the current one first.
     */
    public Observable<DownloadEvent> receiveDownloadStatus(String url) {
        return subject(url);
    }

    /**
     * Runs the download when subscribed; completes when it ends (the outcome is in the events).
     */
    public Observable<Object> download(DownloadBean bean) {
        // Nothing runs until subscription; IO failures arrive as FAILED events, so this Observable
        // emits the URL and completes.
        return Observable.fromCallable(() -> {
            run(bean);
            return (Object) bean.getUrl();
        }).subscribeOn(scheduler);
    }

    public Observable<Object> pause(String url) {
        return Observable.fromCallable(() -> {
            paused.put(url, true);
            return url;
        });
    }

    private void run(DownloadBean bean) {
        String url = bean.getUrl();
        Subject<DownloadEvent> out = subject(url);
        // A stale pause is dropped here, else the first chunk would stop a restarted download at
        // once.
        paused.remove(url);
        File file = new File(bean.getSavePath(), bean.getSaveName());
        if (file.isFile() && !bean.isOverwrite()) {
            out.onNext(new DownloadEvent(DownloadEvent.COMPLETED, new DownloadStatus(file.length(), file.length()), null));
            return;
        }
        out.onNext(new DownloadEvent(DownloadEvent.WAITING, new DownloadStatus(0, 0), null));
        int attempts = autoRetry ? 3 : 1;
        // With autoRetry, failures 1 and 2 loop again and the third emits FAILED; a failure while
        // paused ends at once.
        for (int i = 1; ; i++) {
            try {
                fetch(url, file, out);
                // fetch also returns normally after a pause, so a paused download is not retried.
                return;
            } catch (IOException e) {
                if (i >= attempts || Boolean.TRUE.equals(paused.get(url))) {
                    out.onNext(new DownloadEvent(DownloadEvent.FAILED, new DownloadStatus(0, 0), e));
                    return;
                }
            }
        }
    }

    private void fetch(String url, File file, Subject<DownloadEvent> out) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't make " + dir);
        }
        // The real name is written only once the body is complete; each attempt rewrites the part
        // file from byte 0, as no range is asked for.
        File part = new File(file.getPath() + ".part");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long done = 0;
            // -1 makes the first chunk emit. With 1,000,000 bytes known, an event comes as each
            // whole percent is passed, about every 10,000 bytes; with the total unknown (-1) the
            // percent stays 0, so only one STARTED is sent.
            long lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream os = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    // The chunk just read is dropped and the .part file stays on disk.
                    if (Boolean.TRUE.equals(paused.get(url))) {
                        out.onNext(new DownloadEvent(DownloadEvent.PAUSED, new DownloadStatus(done, total), null));
                        return;
                    }
                    os.write(buffer, 0, len);
                    done += len;
                    DownloadStatus status = new DownloadStatus(done, total);
                    if (status.getPercentNumber() != lastPercent) {
                        lastPercent = status.getPercentNumber();
                        out.onNext(new DownloadEvent(DownloadEvent.STARTED, status, null));
                    }
                }
            }
            // Reads as (exists and not deleted) or not renamed: the old file goes first, as
            // File.renameTo onto an existing file varies by platform.
            if (file.exists() && !file.delete() || !part.renameTo(file)) {
                throw new IOException("can't save " + file);
            }
            // An unknown total becomes the bytes read, so 5000 bytes of unknown length end as 5000
            // of 5000, 100%.
            out.onNext(new DownloadEvent(DownloadEvent.COMPLETED, new DownloadStatus(done, total < 0 ? done : total), null));
        }
    }
}
