package com.dordeno.vivacut.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.crash.ForceCloseCrashContentProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of starting the program (the README's start command): Robolectric creates the Application from
 * the manifest; this launches the manifest's launcher activity, then each activity the program itself starts, prints
 * which screen shows (and any dialog on it) and writes a PNG of each to target/screens/. It adds nothing to the start;
 * like the user, it presses a dialog's accept button (the consent dialog's) and follows the screen that opens next.
 * As in the tests (StartedProgram), the local back end (stubs/com/dordeno/host/LocalBackend) is started first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHost extends StartedProgram {
    private static final int WIDTH = 720, HEIGHT = 1280, MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        createCrashGuard(app);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        Dialog pressed = null;
        for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            settle(app, activity, pressed);
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean dialogShown = dialog != null && dialog != pressed && dialog.isShowing();
            System.out.println("screen " + n + ": " + cls.getName() + (dialogShown ? " with dialog " + dialog.getClass().getName() : ""));
            shot(activity, dialogShown ? dialog : null, new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName())));
            View accept = dialogShown ? dialog.findViewById(R.id.positive_tv) : null;
            if (accept != null) {
                // as the user does: the consent dialog's accept button (its layout's positive_tv)
                System.out.println("press accept on " + dialog.getClass().getName());
                accept.performClick();
                pressed = dialog;
                settle(app, activity, pressed);
            }
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * On a device the system creates the manifest's providers at the start, with the Application as their context;
     * Robolectric creates none. This does it for the crash guard (ForceCloseCrashContentProvider).
     */
    public static void createCrashGuard(Application app) throws Exception {
        ProviderInfo info = app.getPackageManager().getProviderInfo(
                new ComponentName(app, ForceCloseCrashContentProvider.class), 0);
        new ForceCloseCrashContentProvider().attachInfo(app, info);
    }

    /**
     * Lets the main looper run what the program posted, background threads included, until the screen shows a new dialog,
     * finishes or starts another screen (at most about 30 s).
     */
    private static void settle(Application app, Activity activity, Dialog old) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if ((i >= 10 && dialog != null && dialog != old && dialog.isShowing()) || activity.isFinishing()
                    || shadowOf(app).peekNextStartedActivity() != null) {
                return;
            }
            Thread.sleep(100);
        }
    }

    private static void shot(Activity activity, Dialog dialog, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas, 0, 0, WIDTH, HEIGHT);
        if (dialog != null && dialog.getWindow() != null) {
            View d = dialog.getWindow().getDecorView();
            int w = WIDTH * 9 / 10;
            d.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT * 9 / 10, View.MeasureSpec.AT_MOST));
            int h = d.getMeasuredHeight();
            canvas.drawARGB(0x99, 0, 0, 0);
            draw(d, canvas, (WIDTH - w) / 2, (HEIGHT - h) / 2, w, h);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void draw(View view, Canvas canvas, int left, int top, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        canvas.save();
        canvas.translate(left, top);
        view.draw(canvas);
        canvas.restore();
    }
}
