/*
 * Shows one shared custom Toast at a time, reusing the instance per calling thread and showing it
 * on the main thread after a short delay. The public show methods funnel into showToastAt, which
 * inflates common_toast_layout, cancels whatever the shared toast was showing and posts the show.
 * updateResToast instead edits the text of the current toast in place and shows it at once. On API
 * 24 and 25 the first created Toast has its internal handler replaced by ToastHandler, which calls
 * the toast's show and hide methods reflectively and prints exceptions instead of letting them
 * propagate.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToastUtils {
    /**
     * Shared toast reused across calls; showToastAt replaces it when the caller's thread differs
     * from lastThread.
     */
    static Toast toast = null;
    /**
     * Weak, so a finished thread can still be collected; showToastAt compares it by identity with
     * the current thread.
     */
    static WeakReference<Thread> lastThread;
    /**
     * Holds the text of the most recent request from showToastAt or updateResToast.
     */
    static String lastText = "";
    /**
     * Main-looper handler, so the delayed show in showToastAt runs on the UI thread whatever
     * thread the caller is on.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Computed once at class load from DimenUtils.dpToPx(350.0F) and passed by the show methods as
     * the last argument of showToastAt.
     */
    private static float toastWidth = DimenUtils.dpToPx(350.0F);

    /**
     * A null context, or null or empty text, returns without showing anything.
     */
    public static void showToast(final Context context, String text, final int duration, final int gravity) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            showToastAt(context, text, duration, gravity, 0, toastWidth);
        }
    }

    public static void showResToast(final Context context, final int resId, final int duration) {
        if (context == null) {
            return;
        }
        try {
            // getString throws for an unknown resource id; the exception is printed and no toast
            // is shown.
            String text = context.getString(resId);
            if (!TextUtils.isEmpty(text)) {
                showToastAt(context, text, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toastWidth);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not check context itself; a null context throws inside showToastAt's try block and is
     * printed there.
     */
    public static void showToastWithDuration(Context context, String text, int duration) {
        showToastAt(context, text, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, toastWidth);
    }

    public static void showToastAt(final Context context, String text, final int duration, final int gravity, final float x, final float y) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Captured before the try so lastThread is still updated at the end when building the
        // toast throws.
        final Thread currentThread = Thread.currentThread();
        try {
            lastText = text;
            // Reuses the toast only when it was last used from this same thread; a first call, a
            // collected thread or a different thread gets a new Toast built on the application
            // context.
            if (toast == null || lastThread == null || lastThread.get() != currentThread) {
                toast = new Toast(context.getApplicationContext());
                applyWorkaround(toast);
            }
            // A new view is inflated for each call and replaces the toast's previous view.
            View toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.common_toast_layout, null);
            TextView toastText = (TextView) toastView.findViewById(R.id.toast_text);

            toastText.setText(text);
            if (toast != null) {
                // Cancels what this toast was showing before swapping its view, so a new message
                // replaces the one on screen instead of waiting behind it.
                toast.cancel();
                toast.setView(toastView);
                toast.setDuration(duration);
                // x and y are truncated to int and used as pixel offsets from the gravity edge.
                toast.setGravity(gravity, (int) x, (int) y);
                // The show runs on the main looper 100 ms later and reads the static field at that
                // time, so if another call has replaced toast in between, the newer toast is the
                // one shown.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (toast != null) {
                            toast.show();
                        }
                    }
                }, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recorded after the try, so the next call from this thread reuses the toast.
        lastThread = new WeakReference<>(currentThread);
    }

    /**
     * Cancels the shared toast, if any; it stays referenced and later calls reuse it.
     */
    public static void hide() {
        try {
            if (toast != null) {
                toast.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the current toast and only changes its text, then shows it at once on the calling
     * thread without the 100 ms post. A toast built by showToastAt has the custom view, so its
     * toast_text view is updated; one built here by makeText falls back to setText.
     */
    public static void updateResToast(final Context context, int resId, int duration) {
        try {
            String text = context.getString(resId);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            lastText = text;
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), text, duration);
                applyWorkaround(toast);
            } else {
                View toastView = toast.getView();
                TextView toastText = toastView == null ? null : (TextView) toastView.findViewById(R.id.toast_text);
                if (toastText != null) {
                    toastText.setText(text);
                } else {
                    toast.setText(text);
                }
            }
            if (toast != null) {
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bottom-centred short toast; the null and empty checks of showToast still apply.
     */
    public static void showBottomToast(Context context, String text) {
        if (context == null) {
            return;
        }
        showToast(context, text, Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * An unknown resId throws from getString; it is printed and nothing is shown.
     */
    public static void showBottomResToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        try {
            showToast(context, context.getString(resId), Toast.LENGTH_SHORT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set after the first hook, so later Toast instances are not hooked again.
     */
    private static boolean workaroundApplied = false;

    /**
     * 对 API 24、25 系统的 Toast 进行补丁
     */
    private static void applyWorkaround(Toast toast) {
        // Applies only when SDK_INT is 24 or 25, and only once while this class is loaded.
        if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 26 && !workaroundApplied) {
            hookToastHandler(toast);
            workaroundApplied = true;
        }
    }

    // 通过反射替换 Toast 内部 mTN 的 mHandler
    private static void hookToastHandler(Toast toast) {
        try {
            // Reads the Toast's private mTN object and swaps its mHandler for a ToastHandler bound
            // to that object; a missing field is printed and leaves the toast unchanged.
            Field field = toast.getClass().getDeclaredField("mTN");
            if (field == null) {
                return;
            }
            field.setAccessible(true);
            Object tn = field.get(toast);
            if (tn == null) {
                return;
            }

            Field fieldHandler = tn.getClass().getDeclaredField("mHandler");
            if (fieldHandler == null) {
                return;
            }
            fieldHandler.setAccessible(true);
            ToastHandler toastHandler = new ToastHandler(tn);
            fieldHandler.set(tn, toastHandler);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replacement for the internal handler: runs on the main looper and dispatches by msg.what to
     * the target's private handleShow and handleHide through reflection, printing failures instead
     * of throwing.
     */
    private static class ToastHandler extends Handler {

        private Object target;
        private Method showMethod;
        private Method hideMethod;

        ToastHandler(Object target) {
            super(Looper.getMainLooper());
            this.target = target;

            try {
                // If handleShow is missing the lookup stops and both methods stay null; if only
                // handleHide is missing, showMethod is still set.
                showMethod = target.getClass().getDeclaredMethod("handleShow", new Class[]{IBinder.class});
                showMethod.setAccessible(true);
                hideMethod = target.getClass().getDeclaredMethod("handleHide");
                hideMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 0 carries the window token in msg.obj and passes it to handleShow;
                // BadTokenException and reflection failures are printed.
                case 0:
                    IBinder binder = (IBinder) msg.obj;
                    if (showMethod != null) {
                        try {
                            showMethod.invoke(target, binder);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // what 1 and 2 both call handleHide; any other value does nothing here.
                case 1:
                case 2:
                    if (hideMethod != null) {
                        try {
                            hideMethod.invoke(target);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

}
