/*
 * Drives preview playback of a video file while the user picks an audio range on a wave seek bar.
 * loadFile opens the clip and computes a fitted surface size. Once the surface changes,
 * PlayHandler either builds the player on an io thread through prepareEngine or reactivates the
 * existing stream. Range-bar drags pause the player and feed MusicEditor. On release they post a
 * range-and-seek message, which is retried every 40 ms until the player is ready and then chains
 * into a seek-to message. playState is 1 while preparing, 2 when ready and 0 after failure or an
 * activity pause; it and prepared are shared between the main and io threads.
 */
package com.dordeno.vivacut.editor.music.extract;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;
import io.reactivex.Observer;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.analytics.MusicBehavior;
import com.dordeno.vivacut.editor.util.ScreenOnManager;
import com.dordeno.vivacut.explorer.ui.WaveSeekBar;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.ui.util.ScreenUtils;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.sdk.editor.cache.EditorSizeCache;
import com.dordeno.jallarix.sdk.editor.music.MusicEditor;
import com.dordeno.jallarix.sdk.editor.player.XYMediaPlayer;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.DisplayUtils;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.utils.StreamUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clip.ClipInfoHolder;
import com.dordeno.jallarix.sdk.utils.clip.ClipLoader;
import com.dordeno.jallarix.sdk.EditorManager;

import java.lang.ref.WeakReference;
import org.reactivestreams.Subscription;
import jallarix.engine.QEngine;
import jallarix.engine.base.QDisplayContext;
import jallarix.engine.base.QSessionStream;

public class MusicExtractPresenter extends ViewRef<MusicExtractView> {

    /**
     * Created lazily by getPlayCallback, so each new player built by prepareEngine gets the same
     * callback instance.
     */
    private XYMediaPlayer.PlaybackCallback playCallback;

    /**
     * Holds the video stream's width and height once prepareClip finds a video size;
     * updateSurfaceSize fits these into the editor size.
     */
    private EditorSizeCache sourceSize = new EditorSizeCache();
    private XYMediaPlayer player = null;
    private SurfaceHolder surfaceHolder;
    private VeMSize surfaceSize;
    private Disposable disposable;
    private ClipInfoHolder clipInfo;

    /**
     * Player time to resume from, passed to initPlayer and activateStream; -1 until refresh or
     * onActivityPause records the current time.
     */
    private int resumePosition = -1;
    /**
     * Set by the callback's prepared event and polled from the io thread inside prepareEngine,
     * hence volatile.
     */
    private volatile boolean prepared;
    private volatile int playState = 0;
    /**
     * Set to null by release, so every method that posts to it checks for null first.
     */
    private PlayHandler handler = new PlayHandler(this);
    private Context context;

    private MusicEditor musicEditor;
    private Subscription subscription;

    public MusicExtractPresenter(MusicExtractView view) {
        super(view);
    }

    @Override
    public void setView(MusicExtractView view) {
        super.setView(view);
    }

    @Override
    public void clearView() {
        super.clearView();
    }

    /**
     * prepareClip must run before updateSurfaceSize, because it fills sourceSize, which the fit
     * reads; an unusable url shows a toast, calls onInvalidFile and skips the rest.
     */
    public void loadFile(Context context, String url) {
        this.context = context;
        if (!prepareClip(url)) {
            ToastUtils.showBottomResToast(context, R.string.ve_invalid_file_title);
            getView().onInvalidFile();
            return;
        }
        updateSurfaceSize();
        subscribeEvents();
    }

    public VeMSize getSurfaceSize() {
        return surfaceSize;
    }

    /**
     * Fits the source size into the view's editor size; if prepareClip saw no video size,
     * sourceSize keeps whatever the cache starts with.
     */
    public void updateSurfaceSize() {
        surfaceSize = MediaDurationUtils.getFitSize(new VeMSize(sourceSize.getWidth(), sourceSize.getHeight()),
                new VeMSize(getView().getEditorSize().width, getView().getEditorSize().height));
    }

    /**
     * Returns false for an empty url, a missing engine, any non-video file type, or a clip the
     * loader could not open. clipInfo is kept for createSessionStream.
     */
    private boolean prepareClip(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        QEngine engine = EditorManager.getInstance().getEngine();
        if (engine == null) {
            return false;
        }
        int fileType = MediaFileUtils.getFileType(url);
        if (MediaFileUtils.isVideoFileType(fileType)) {
            clipInfo = ClipLoader.openClip(engine, url, false, true);
            if (clipInfo.mClip == null) {
                return false;
            }
            if (clipInfo.videoSize != null) {
                int orgStreamWidth = clipInfo.videoSize.width;
                int orgStreamHeight = clipInfo.videoSize.height;
                sourceSize.setSize(new VeMSize(orgStreamWidth, orgStreamHeight));
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Registers SurfaceCallbackImpl so that surface changes trigger player initialization; a null
     * holder only clears the field.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        if (this.surfaceHolder != null) {
            this.surfaceHolder.addCallback(new SurfaceCallbackImpl());
            this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            this.surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        }
    }

    /**
     * Pulls seek events one at a time: onSubscribe requests the first and each onNext requests the
     * next. The subscription is kept so release can cancel it.
     */
    private void subscribeEvents() {
        musicEditor = new MusicEditor();
        musicEditor.getSeekFlowable().subscribe(new FlowableSubscriber() {
            @Override
            public void onSubscribe(Subscription s) {
                subscription = s;
                subscription.request(1);
            }

            @Override
            public void onNext(Object o) {
                onEvent((MusicEditor.SeekEvent) o);
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onComplete() {
            }

            public void onEvent(MusicEditor.SeekEvent event) {
                if (subscription != null) {
                    subscription.request(1);
                }
            }
        });

    }

    /**
     * Bridges drag gestures on the wave bar to the player and MusicEditor; the value used for
     * seeking is that of whichever thumb is being dragged.
     */
    public WaveSeekBar.OnRangeChangeListener createWaveChangeListener() {
        return new WaveSeekBar.OnRangeChangeListener() {

            @Override
            public void onRangeAction(WaveSeekBar seekBar, WaveSeekBar.TouchAction action, boolean isLeftMap) {
                int leftValue = seekBar.getSelectedMinValue();
                int rightValue = seekBar.getSelectedMaxValue();
                LogUtils.e("WaveSeek", "onWaveValueChanged---isLeft\uff1a" + isLeftMap
                        + ",leftValue:" + leftValue
                        + ",rightValue:" + rightValue);
                // For example, with left 2000, right 9000 and the right thumb released, END
                // schedules a range starting at 2000 with length 7000 and a seek to 9000.
                switch (action) {
                    case START:
                        // START pauses the player and hands it to musicEditor in mode 1 before any
                        // MOVE events arrive.
                        pause();
                        if (musicEditor != null) {
                            musicEditor.setMode(1);
                            musicEditor.setPlayer(player);
                        }
                        break;
                    case MOVE:
                        if (musicEditor != null) {
                            musicEditor.postSeekEvent(new MusicEditor.SeekEvent(isLeftMap ? leftValue : rightValue, false));
                        }
                        break;
                    case END:
                        scheduleSeek(leftValue, rightValue - leftValue, isLeftMap ? leftValue : rightValue, 0);
                        if (musicEditor != null) {
                            musicEditor.finishSeek();
                        }
                        MusicBehavior.reportBarDrag("Music_Extract", isLeftMap ? "left_bar" : "right_bar");
                        break;
                }
            }
        };
    }

    public boolean isReady() {
        return playState == 2;
    }

    /**
     * Returns early while a prepare is already in flight. It also detaches the old player's
     * callback so that stale events cannot set prepared before the new player exists.
     */
    private void prepareEngine() {
        if (playState == 1) {
            return;
        }
        playState = 1;
        prepared = false;
        if (player != null) {
            player.setPlaybackCallback(null);
        }
        // The map below runs on the io thread, because it sleeps and releases or creates the
        // player; its result is delivered back on the main thread.
        Observable.just(true).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        int waitTimes = 0;
                        if (player != null) {
                            player.release();
                            player = null;
                        }
                        player = new XYMediaPlayer();
                        player.setDisplayEnabled(false);
                        QSessionStream sessionStream = createSessionStream(getView().getEditorSize(), surfaceHolder);
                        if (sessionStream == null) {
                            return false;
                        }
                        // sleep at least once, then until the surface is valid
                        while (surfaceHolder == null
                                || surfaceHolder.getSurface() == null
                                || !surfaceHolder.getSurface().isValid()
                                || waitTimes < 1) {
                            try {
                                Thread.sleep(40);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Restores the interrupt flag and reports failure, which sets
                                // playState back to 0.
                                Thread.currentThread().interrupt();
                                return false;
                            }
                            waitTimes++;
                        }
                        // resumePosition is -1 on first load, or the time saved by refresh or
                        // onActivityPause.
                        boolean initSuccess = player.initPlayer(
                                sessionStream,
                                getPlayCallback(),
                                surfaceSize,
                                resumePosition,
                                surfaceHolder
                        );
                        if (initSuccess) {
                            // Waits at most three 80 ms sleeps (about 240 ms) for the prepared
                            // callback; the result still comes only from initSuccess, whether or
                            // not prepared arrived.
                            for (int times = 0; times < 3; ++times) {
                                if (prepared) {
                                    break;
                                }
                                try {
                                    Thread.sleep(80);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return initSuccess;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Boolean success) {
                        markReady(success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        markReady(false);
                    }

                    @Override
                    public void onComplete() {
                    }

                    // A false result or an error returns playState to 0, so the next prepareEngine
                    // is not blocked by the in-flight guard.
                    private void markReady(Boolean success) {
                        playState = Boolean.TRUE.equals(success) ? 2 : 0;
                    }
                });
    }

    /**
     * Rebuilds the player from scratch, resuming at its current time; it does nothing before a
     * player exists.
     */
    public void refresh() {
        if (player != null) {
            resumePosition = player.getCurrentPlayerTime();
            prepareEngine();
        }
    }

    /**
     * Returns null when the clip or the display context is missing, and prepareEngine then reports
     * failure. The display context here uses the raw editor size, not the fitted surfaceSize.
     */
    private QSessionStream createSessionStream(VeMSize rawStreamSize, SurfaceHolder surfaceHolder) {
        QSessionStream sessionStream = null;
        if (clipInfo.mClip != null) {
            QDisplayContext displayContext = DisplayUtils.createDisplayContext(rawStreamSize.width,
                    rawStreamSize.height, 1, surfaceHolder);
            if (displayContext != null) {

                int orientation = ScreenUtils.getOrientation(getView().getHostActivity());
                StreamUtils.prepareClip(clipInfo.mClip);
                sessionStream = StreamUtils.createSessionStream(
                        clipInfo.mClip,
                        displayContext.getScreenRect(),
                        displayContext.getResampleMode(),
                        displayContext.getRotation(),
                        orientation
                );
            }
        }
        return sessionStream;
    }

    private XYMediaPlayer.PlaybackCallback getPlayCallback() {
        if (playCallback == null) {
            playCallback = new PlayCallbackImpl();
        }
        return playCallback;
    }

    private class PlayCallbackImpl implements XYMediaPlayer.PlaybackCallback {

        @Override
        public void onPlayerStateChanged(int event, int param) {
            switch (event) {
                case 2:
                    // player is prepared
                    prepared = true;
                    if (player != null) {
                        player.setDisplayEnabled(true);
                        player.refreshDisplay();
                    }
                    getView().setTotalDuration(player.getPlayerDuration());
                    getView().setLoadingVisible(false);
                    break;
                // Shows loading and keeps the screen on; cases 4 and 5 undo both.
                case 3:
                    getView().setLoadingVisible(true);
                    ScreenOnManager.updateKeepScreenOn(true, getView().getHostActivity());
                    break;
                case 4:
                    getView().setLoadingVisible(false);
                    ScreenOnManager.updateKeepScreenOn(false, getView().getHostActivity());
                    break;
                // Does the same cleanup as case 4 and also rewinds the player to 0.
                case 5:
                    getView().setLoadingVisible(false);
                    ScreenOnManager.updateKeepScreenOn(false, getView().getHostActivity());
                    if (player != null) {
                        player.seekTo(0);
                    }
                    break;
                case 6:
                    getView().setLoadingVisible(false);
                    break;
            }
        }
    }

    /**
     * The play runs 40 ms later, only if the player is ready by then; otherwise it is dropped, not
     * retried, and further pending plays are removed when one is handled.
     */
    public void play() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(24576, 40);
        }
    }

    /**
     * Does nothing unless prepareEngine or a reactivation has set playState to 2.
     */
    public void pause() {
        if (player == null || !isReady()) {
            return;
        }
        player.pause(false);
    }

    /**
     * Replaces any pending range-and-seek message with one carrying start in arg1, length in arg2
     * and position as a boxed Integer. A delayMs of 0 still goes through the queue.
     */
    public void scheduleSeek(int start, int length, int position, int delayMs) {
        if (player == null) {
            return;
        }
        pause();
        if (handler != null) {
            handler.removeMessages(24581);
            android.os.Message message = handler.obtainMessage(24581, start, length, position);
            handler.sendMessageDelayed(message, delayMs);
        }
    }

    /**
     * Leaves playState untouched; the next reinitialize message finds player null and calls
     * prepareEngine.
     */
    public void releaseEditor() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Records the time before deactivating the stream, so the later reactivation in the handler
     * resumes there; playState 0 lets that reactivation pass its guard.
     */
    public void onActivityPause() {
        if (player != null) {
            pause();
            resumePosition = player.getCurrentPlayerTime();
            player.deactivateStream();
            playState = 0;
        }
    }

    /**
     * Removing pending messages first collapses this with any surfaceChanged request into one
     * reinitialization.
     */
    public void onActivityResume() {
        if (handler != null) {
            handler.removeMessages(24578);
            handler.sendMessageDelayed(handler.obtainMessage(24578), 80);
        }
    }

    /**
     * After this, handler is null, so play, scheduleSeek and the surface callback post nothing.
     * Disposing stops delivery of a pending prepare result, and cancelling stops seek-event
     * requests.
     */
    public void release() {
        releaseEditor();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }
    }

    /**
     * Keeps surfaceHolder pointing at the latest holder; each surfaceChanged restarts a 40 ms
     * delay before reinitializing, so bursts of changes yield one message.
     */
    private class SurfaceCallbackImpl implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHolder = holder;
            if (handler != null) {
                handler.removeMessages(24578);
                android.os.Message message = handler.obtainMessage(24578);
                handler.sendMessageDelayed(message, 40);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /**
     * Static and weakly referencing the presenter, so queued messages do not keep it reachable;
     * messages arriving after it is collected are ignored.
     */
    public static class PlayHandler extends Handler {
        private WeakReference<MusicExtractPresenter> presenterRef;

        PlayHandler(MusicExtractPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            MusicExtractPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            switch (msg.what) {
                case 24576: // play
                    removeMessages(24576);
                    if (presenter.player != null && presenter.isReady()) {
                        presenter.player.play();
                    }
                    break;
                case 24578: // (re)initialize the player on the surface
                    // Until a surface size exists, display stays disabled and the message re-posts
                    // itself every 40 ms.
                    if (presenter.surfaceSize == null) {
                        if (presenter.player != null) {
                            presenter.player.setDisplayEnabled(false);
                        }
                        presenter.handler.removeMessages(24578);
                        presenter.handler.sendMessageDelayed(obtainMessage(24578), 40);
                        break;
                    }
                    // First time through, the player is built asynchronously and playState becomes
                    // 2 later from prepareEngine's result.
                    if (presenter.player == null) {
                        presenter.prepareEngine();
                        break;
                    }
                    // An existing player is reactivated on a valid surface at resumePosition,
                    // skipped while a prepare is in flight; playState passes through 1 to 2 on
                    // this thread.
                    if (presenter.surfaceHolder.getSurface().isValid() && presenter.playState != 1) {
                        presenter.playState = 1;
                        QDisplayContext dc = DisplayUtils.createDisplayContext(presenter.surfaceSize.width, presenter.surfaceSize.height, 1, presenter.surfaceHolder);
                        presenter.player.activateStream(dc, presenter.resumePosition);
                        presenter.playState = 2;
                    }
                    break;
                case 24581: // apply range and seek
                    // Drops any queued seek-to message, so only the position from this newest
                    // range message is applied.
                    removeMessages(24580);
                    if (presenter.player != null && presenter.isReady()) {
                        int start = msg.arg1, len = msg.arg2;
                        VeRange veRange = new VeRange(start, len);
                        if (!veRange.equals(presenter.player.getPlayRange())) {
                            presenter.player.setPlayRange(veRange);
                        }
                        int pos;
                        // A position outside the inclusive range clamps to start: with start 2000
                        // and length 7000, position 12000 becomes 2000, while 9000 is kept.
                        if (msg.obj != null) {
                            pos = ((Integer) msg.obj).intValue();
                            if (pos < start || pos > start + len) {
                                pos = start;
                            }
                        } else {
                            pos = start;
                        }
                        // Queues the seek immediately, so it runs after the range has been
                        // applied.
                        sendMessage(obtainMessage(24580, pos, 0));
                    } else {
                        //retry seek message if player not ready
                        sendMessageDelayed(obtainMessage(24581, msg.arg1, msg.arg2, msg.obj), 40);
                    }
                    break;
                case 24580: // seek to position
                    if (presenter.player != null && presenter.isReady()) {
                        int seekTo = msg.arg1;
                        // Seeks when the time differs, and always when the current time is 0: a
                        // player at 0 asked for 0 still seeks, but one at 3000 asked for 3000 does
                        // not.
                        if (presenter.player.getCurrentPlayerTime() != seekTo || presenter.player.getCurrentPlayerTime() == 0) {
                            presenter.player.seekTo(seekTo);
                        }
                    } else {
                        //retry seek message if player not ready
                        sendMessageDelayed(obtainMessage(24580, msg.arg1, 0), 40);
                    }
                    break;
            }
        }
    }
}
