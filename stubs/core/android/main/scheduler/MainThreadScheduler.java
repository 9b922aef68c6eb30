// Stand-in for `core.android.main.scheduler.MainThreadScheduler` (a small library, not served by the
// registry): posts tasks to a Handler on the main Looper.
package core.android.main.scheduler;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadScheduler {
    private static final MainThreadScheduler INSTANCE = new MainThreadScheduler();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadScheduler() {
    }

    public static MainThreadScheduler getInstance() {
        return INSTANCE;
    }

    /** Posts the task to the main Looper; it runs there after what is already queued. */
    public void schedule(Runnable task) {
        handler.post(task);
    }
}
