/*
 * Turns view clicks into RxJava streams and passes only the first click in each time window to a
 * listener. observeClicks wraps a view in a ViewClickObservable, which installs an OnClickListener
 * when subscribed. throttleFirst then drops any click that falls inside the window.
 */
package com.dordeno.mobile.component.utils.concurrent;

import android.os.Looper;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ClickThrottle {

    /**
     * The window is 500 ms, so clicks at 0, 200 and 600 ms deliver the first and the third.
     */
    public static void throttleClicks(final ThrottledClickListener<View> clickListener, View... views) {
        for (View it : views) {
            // Subscribing runs ViewClickObservable.subscribe synchronously, so call this on the
            // main thread; otherwise checkMainThread throws before any listener is set.
            observeClicks(it).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe((view) -> {
                if (null != clickListener) {
                    clickListener.onClick(view);
                }
            });
        }
    }

    /**
     * Same as throttleClicks, with a window in milliseconds chosen by the caller.
     */
    public static void throttleClicksWithDelay(final ThrottledClickListener<View> clickListener, long delay, View... views) {
        for (View it : views) {
            observeClicks(it).throttleFirst(delay, TimeUnit.MILLISECONDS).subscribe((view) -> {
                if (null != clickListener) {
                    clickListener.onClick(view);
                }
            });
        }
    }

    public interface ThrottledClickListener<V> {
        /**
         * The checked exception is allowed here because RxJava's Consumer.accept declares
         * Exception.
         */
        void onClick(V v) throws CloneNotSupportedException;
    }

    /**
     * A listener under another form: it takes the clicked view as an Object in onClick2.
     */
    public interface ClickListener extends ThrottledClickListener<View> {
        void onClick2(Object v);

        @Override
        default void onClick(View v) {
            onClick2(v);
        }
    }

    /**
     * A listener under another form: it takes the clicked view as an Object in call.
     */
    public interface Callback extends ThrottledClickListener<View> {
        void call(Object v);

        @Override
        default void onClick(View v) {
            call(v);
        }
    }

    private static Observable<View> observeClicks(View view) {
        checkNotNull(view, "view == null");
        return Observable.create(new ViewClickObservable(view));
    }

    private static <T> T checkNotNull(T value, String message) {
        return Objects.requireNonNull(value, message);
    }

    private static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from the main thread. Was: " + Thread.currentThread());
        }
    }

    /**
     * Each subscription replaces the view's existing OnClickListener, so only the latest stream
     * for a view receives its clicks.
     */
    private static class ViewClickObservable implements ObservableOnSubscribe<View> {
        private View view;

        ViewClickObservable(View view) {
            this.view = view;
        }

        @Override
        public void subscribe(final ObservableEmitter<View> emitter) throws Exception {
            checkMainThread();
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!emitter.isDisposed()) {
                        // Emits the stored view and stops emitting once the subscriber has
                        // disposed.
                        emitter.onNext(ViewClickObservable.this.view);
                    }
                }
            };
            view.setOnClickListener(listener);
        }
    }

}
