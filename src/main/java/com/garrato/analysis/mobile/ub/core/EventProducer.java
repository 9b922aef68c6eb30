/*
 * Buffers analytics events, stores them as JSON rows in a SQLite log table and uploads them in
 * batches. All buffering, database work and the start of each upload run in order on one
 * background HandlerThread, and the public methods only post messages to its Handler. Before every
 * report, delete or cleanup step the handler flushes the buffer, so those steps also see events
 * still in memory. A ReportTimer built on the main thread asks for reports from time to time. The
 * reporting flag pushes a new report back while a batch is in flight, and a successful upload
 * posts the uploaded rows back to the handler for deletion.
 */
package com.garrato.analysis.mobile.ub.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import io.reactivex.Observer;

import com.google.gson.Gson;
import com.garrato.analysis.mobile.usage.Analytics;
import com.garrato.analysis.mobile.usage.AnalysisCore;
import com.garrato.analysis.mobile.usage.InitConfig;
import com.garrato.analysis.mobile.usage.api.UploadProxy;
import com.garrato.analysis.mobile.usage.api.UploadRequest;
import com.garrato.analysis.mobile.usage.api.UploadResponse;
import com.garrato.analysis.mobile.ub.db.DatabaseManager;
import com.garrato.analysis.mobile.ub.db.KakaLogEntity;
import com.garrato.analysis.mobile.ub.db.dao.Order;
import com.garrato.analysis.mobile.ub.model.AnalysisData;
import com.garrato.analysis.mobile.ub.storage.AnalysisPrefs;
import com.garrato.analysis.mobile.ub.util.KakaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Events are buffered in pendingEvents and written to the database periodically
 * (every second in the foreground, every ten seconds in the background) and before
 * each report, delete or cleanup step.
 */
public class EventProducer {

    private static final long THREE_DAYS_MILLIS = 3 * 24 * 60 * 60 * 1000L;
    private static final long TEN_MINUTES_MILLIS = 10 * 60 * 1000L;
    /**
     * Age limit for stored rows: 259,200,000 ms (three days), or 600,000 ms (ten minutes) when
     * Analytics.DEBUG is set; the cleanup step drops rows created before now minus this value.
     */
    public static final long RETENTION_MS = Analytics.DEBUG ? TEN_MINUTES_MILLIS : THREE_DAYS_MILLIS;
    /**
     * Holds serialized events not yet written to the table; the handler methods fill it on the
     * background thread and flushPending empties it.
     */
    ArrayList<KakaLogEntity> pendingEvents = new ArrayList<>();
    private final Handler mHandler;
    /**
     * Set when an upload starts and cleared on failure, on error, or after the uploaded rows are
     * deleted; while it is set, a new report is pushed back by three seconds.
     */
    private boolean reporting = false;

    public EventProducer() {
        // This thread's Looper runs every buffer and database operation of this class one at a
        // time, in the order the messages were posted.
        HandlerThread mHandlerThread = new HandlerThread("KakaProducer", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Periodic flush: writes the buffer, then queues the next flush, so the loop
                    // keeps itself going once the constructor starts it.
                    case 12: {
                        flushPending();
                        scheduleFlush();
                    }
                    break;
                    // A raw record is turned into AnalysisData and given the common fields before
                    // it is buffered.
                    case 10: {
                        AnalysisData data = AnalysisEventFactory.createFromRecord((EventRecord) msg.obj);
                        AnalysisEventFactory.fillCommonFields(data);
                        cacheEvent(data);
                    }
                    break;
                    // Prebuilt AnalysisData posted by postEventIfEnabled only needs the common
                    // fields added.
                    case 11: {
                        AnalysisData data = (AnalysisData) msg.obj;
                        AnalysisEventFactory.fillCommonFields(data);
                        cacheEvent(data);
                    }
                    break;
                    // Posted after a successful upload with the uploaded rows. The flag is cleared
                    // only after they are deleted, so the next report cannot query the same rows
                    // again.
                    case 30: {
                        flushPending();
                        deleteEvents((List<KakaLogEntity>) msg.obj);
                        reporting = false;
                    }
                    break;
                    // Flushing first puts events still in memory into the batch that reportPending
                    // queries.
                    case 20: {
                        flushPending();
                        reportPending();
                    }
                    break;
                    // Cleanup of old and excess rows; it is also posted after a failed full-size
                    // upload.
                    case 40: {
                        flushPending();
                        deleteOverflow();
                    }
                    break;
                }
            }
        };

        // Queued ahead of the delayed reports, so cleanup runs first on the thread.
        Message msg = Message.obtain();
        msg.what = 40;
        mHandler.sendMessage(msg);

        boolean isFirstLaunch = AnalysisPrefs.getInstance().checkFirstLaunch();
        KakaLog.debug("KakaProducer", "isFirstLaunch=" + isFirstLaunch);
        // Startup reports run at 1.5 s and 12 s, plus one at 7 s on first launch. scheduleReport
        // removes all queued report messages, so a call to it can merge these into a single
        // report.
        mHandler.sendEmptyMessageDelayed(20, 1500L);
        if (isFirstLaunch) {
            mHandler.sendEmptyMessageDelayed(20, 7000L);
        }
        mHandler.sendEmptyMessageDelayed(20, 12000L);
        // Starts the flush loop; each handled flush message queues the next one.
        scheduleFlush();

        // The timer is built on the main thread because CountDownTimer delivers its ticks through
        // the Looper of the thread that creates it; each tick that decides to report asks for an
        // immediate report.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                new ReportTimer(new ReportTimer.ReportListener() {
                    @Override
                    public void onReport() {
                        scheduleReport(0);
                    }
                });
            }
        });
    }

    private void scheduleFlush() {
        // Foreground state is read each time a flush is queued, so a switch between foreground and
        // background takes effect from the next flush.
        mHandler.sendEmptyMessageDelayed(12, ActivityTracker.isForeground() ? 1000L : 10000L);
    }

    /**
     * Writes the whole buffer in one insertAll transaction and then empties it; an empty buffer
     * does nothing.
     */
    private void flushPending() {
        int size = pendingEvents.size();
        if (size == 0) {
            return;
        }
        long start = System.currentTimeMillis();
        DatabaseManager.getInstance().getLogDao().insertAll(pendingEvents);
        pendingEvents.clear();
        long end = System.currentTimeMillis();
        KakaLog.debug("KakaProducer", "saveDB size=" + size + ",cost=" + (end - start) + "ms");
    }

    /**
     * Stores the event as Gson JSON, with its local_timestamp as create_time. If serialization
     * throws ArrayIndexOutOfBoundsException, the event is dropped and not buffered.
     */
    private void cacheEvent(AnalysisData data) {
        long start = System.currentTimeMillis();
        KakaLogEntity entity = new KakaLogEntity();
        entity.setCreateTime(data.local_timestamp);
        try {
            String json = new Gson().toJson(data);
            entity.setData(json);
            pendingEvents.add(entity);
            long end = System.currentTimeMillis();
            KakaLog.debug("KakaProducer", "insert Event=" + data.event_id + "," + data.arg1 + ",cost=" + (end - start) + "ms");
        } catch (ArrayIndexOutOfBoundsException ignored) {//ignore crash
        }
    }

    private void deleteEvents(List<KakaLogEntity> list) {
        long start = System.currentTimeMillis();
        // Deletion goes by each entity's id, which entities read back from the table carry.
        DatabaseManager.getInstance().getLogDao().deleteAll(list);
        long end = System.currentTimeMillis();
        KakaLog.debug("KakaProducer", "deleteEvent size=" + list.size() + ",cost=" + (end - start) + "ms");
    }

    private void deleteOverflow() {
        long start = System.currentTimeMillis();
        // Passes a cap of 10000 rows and RETENTION_MS as the age limit; the returned count adds
        // the rows removed for age to those removed for the cap.
        long count = DatabaseManager.getInstance().getLogDao().deleteOverflow(10000, RETENTION_MS);
        long end = System.currentTimeMillis();
        KakaLog.debug("KakaProducer", "deleteOverFlowEvent count=" + count + ",cost=" + (end - start) + "ms");
    }

    //以下为对外接口
    public void enqueueEvent(EventRecord event) {
        // Can be called from any thread; building, enriching and buffering the event happen later
        // on the background thread.
        Message msg = Message.obtain();
        msg.what = 10;
        msg.obj = event;
        mHandler.sendMessage(msg);
    }

    public void postEventIfEnabled(AnalysisData event) {
        InitConfig initConfig = AnalysisCore.getInstance().getConfig();
        // Posts only when the core config exists and uploadEnabled is true; otherwise the event is
        // silently dropped.
        if (initConfig != null && initConfig.uploadEnabled) {
            Message msg = Message.obtain();
            msg.what = 11;
            msg.obj = event;
            mHandler.sendMessage(msg);
        }
    }

    public void scheduleReport(int after) {
        // after is a delay in ms. Queued report messages are removed first, so repeated calls keep
        // a single pending report; for example, scheduleReport(0) replaces a report queued for 12
        // s with one that runs next.
        if (mHandler.hasMessages(20)) {
            mHandler.removeMessages(20);
        }
        mHandler.sendEmptyMessageDelayed(20, after);
    }

    //以下为上报
    private void reportPending() {
        // Takes the oldest 1000 rows by create_time, so older backlog goes out first and each
        // upload sends at most 1000 rows.
        final List<KakaLogEntity> events = DatabaseManager.getInstance().getLogDao().queryAll(Order.ASC, 1000);
        // An empty table returns without touching the flag.
        if (events.size() == 0) {
            return;
        }
        // While an upload is still in flight, the report is retried in 3000 ms instead of sending
        // a second batch with the same rows.
        if (reporting) {
            scheduleReport(3000);
            return;
        }
        reporting = true;
        KakaLog.debug("KakaProducer", "reportEvent.size=" + events.size());
        UploadRequest request = new UploadRequest();
        request.entities = events;
        UploadProxy.uploadEntities(request).subscribe(new Observer<UploadResponse>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onNext(UploadResponse response) {
                handleResponse(response);
            }

            public void handleResponse(UploadResponse response) {
                // The success path posts the deletion to the handler instead of deleting here, so
                // database writes stay on the background thread; on failure the rows stay stored
                // for a later report.
                if (response.success) {
                    KakaLog.error("KakaProducer", "reportEvent success size=" + events.size());
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = events;
                    mHandler.sendMessage(msg);
                } else {
                    KakaLog.error("KakaProducer", "reportEvent errorCode=" + response.code + ",size=" + events.size());
                    reporting = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                KakaLog.error("KakaProducer", "reportEvent onError.size=" + events.size() + ",e=" + e.getClass().getSimpleName());
                // A failed full batch (1000 rows) queues a cleanup pass that trims rows past the
                // age limit and the 10000-row cap.
                if (events.size() >= 1000) {
                    Message msg = Message.obtain();
                    msg.what = 40;
                    mHandler.sendMessage(msg);
                }
                reporting = false;
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
