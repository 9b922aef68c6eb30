/*
 * A RecyclerView that scrolls itself 2 pixels to the right every 16 ms while polling is on.
 * Polling only runs after setAutoPollingEnable(true). Attaching starts it after 2 seconds and
 * detaching stops it. A touch down pauses it, and lifting or cancelling the touch resumes it after
 * 16 ms. The polling flag and one shared PollRunnable carry the state, and start cancels any
 * queued callback before posting a new one.
 */
package com.dordeno.vivacut.iap.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    /**
     * polling marks that a scroll callback is queued or running; autoPollingEnabled gates every
     * start and stop.
     */
    private boolean polling, autoPollingEnabled;
    private PollRunnable pollRunnable;

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pollRunnable = new PollRunnable(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPollingEnabled && !polling) start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoPollingEnabled && polling) stop();
    }

    /**
     * Only sets the flag; it neither starts nor stops polling, and must be true before start has
     * any effect.
     */
    public void setAutoPollingEnable(boolean autoPollingEnable) {
        this.autoPollingEnabled = autoPollingEnable;
    }

    public void start() {
        start(2000);
    }

    /**
     * A pending callback is removed through stop before reposting, so repeated calls don't stack
     * scroll loops.
     */
    private void start(long delay) {
        if (!autoPollingEnabled) return;
        if (polling) stop();
        polling = true;
        postDelayed(pollRunnable, delay);
    }

    public void stop() {
        // When disabled, this returns before clearing polling or removing the callback.
        if (!autoPollingEnabled) return;
        if (polling) {
            polling = false;
            removeCallbacks(pollRunnable);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Pausing on finger down lets the user drag without the auto-scroll fighting the
            // gesture.
            case MotionEvent.ACTION_DOWN:
                if (autoPollingEnabled && polling) {
                    stop();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                if (autoPollingEnabled && !polling) {
                    // A 16 ms delay resumes scrolling about one frame after release, instead of
                    // the 2 s used by start().
                    start(16L);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    static class PollRunnable implements Runnable {

        /**
         * The runnable holds the view only weakly, so the queued runnable does not by itself keep
         * the view alive; once the view is collected, the loop ends.
         */
        private final WeakReference<AutoPollRecyclerView> viewRef;

        public PollRunnable(AutoPollRecyclerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AutoPollRecyclerView view = viewRef.get();
            if (view != null && view.autoPollingEnabled && view.polling) {
                // Reposting itself keeps the loop going until polling or enabling is turned off; 2
                // px every 16 ms is about 62.5 ticks, or 125 px, per second.
                view.scrollBy(2, 0);
                view.postDelayed(view.pollRunnable, 16);
            }
        }
    }
}
