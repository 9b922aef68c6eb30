/*
 * Calls a ProgressListener's onTick once a second on the Android main thread, driven by an RxJava
 * interval. start() disposes any running subscription and then subscribes the one shared observer,
 * which stores the new Disposable in onSubscribe for cancel() to dispose. The tick count is not
 * passed on, and errors and completion are ignored.
 */
package com.dordeno.xyvideoplayer.library;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ProgressTimer
{
    private Disposable disposable;
    /**
     * Each subscription counts from 0, and the first tick arrives one second after start().
     */
    private Observable<Long> ticker = Observable.interval(1, TimeUnit.SECONDS);
    private ProgressListener listener;
    private Observer<Long> observer = new Observer<Long>()
    {
        @Override
        public void onSubscribe(Disposable disposable)
        {
            // Holds the latest subscription, which the next cancel() disposes.
            ProgressTimer.this.disposable = disposable;
        }

        @Override
        public void onNext(Long aLong)
        {
            tick(aLong);
        }

        @Override
        public void onError(Throwable e)
        {

        }

        @Override
        public void onComplete()
        {

        }

        public void tick(Long aLong)
        {
            if (listener != null)
            {
                listener.onTick();
            }
        }
    };

    public interface ProgressListener
    {
        void onTick();
    }

    public ProgressTimer(ProgressListener l)
    {
        this.listener = l;
    }

    public void start()
    {
        // Calling start twice restarts the timing instead of adding a second ticker.
        cancel();
        ticker.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public void cancel()
    {
        // Does nothing before the first start or when already disposed.
        if (disposable != null && !disposable.isDisposed())
        {
            disposable.dispose();
        }
    }
}
