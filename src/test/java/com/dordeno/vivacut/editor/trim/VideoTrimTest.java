/*
 * Opens VideoTrimActivity the way the app does, drives its trim bars with synthetic touches and
 * checks the result it finishes with. openTrim starts from HomePageActivity, asks EditorNavigator
 * for the trim screen, builds that activity from the captured intent and lays it out at 1080 x
 * 1920 so the bars and buttons have real sizes. It also writes a PNG of the screen. video gives
 * the trim screen something to read: a tiny file whose duration and size are registered with the
 * metadata shadow. drag is package-visible because EditorTrimTest reuses it.
 */
package com.dordeno.vivacut.editor.trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.trim.widget.VeAdvanceTrimGallery;
import com.dordeno.vivacut.router.editor.EditorNavigator;
import com.dordeno.vivacut.router.model.MediaMissionModel;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * J4 trim: a long video opens VideoTrimActivity (as the gallery's trim mode opens it); dragging the
 * trim bars sets a range, and Done hands the clip back with that range. A drag that would leave
 * less than the minimum trim length is held at the minimum.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTrimTest extends StartedProgram {

    private VideoTrimActivity openTrim(String path) {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Empties the application's record of started activities, so that only what the trim
        // request starts is left to inspect.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start itself asked for
        }
        EditorNavigator.openVideoTrim(home, path, false, 9001, null, null);
        // The trim intent is read back from home's shadow instead of running, so its component and
        // extras can be checked and reused.
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(VideoTrimActivity.class.getName(), next.getComponent().getClassName());
        // Built from the captured intent so the activity receives the same extras the navigator
        // put in it.
        VideoTrimActivity trim = Robolectric.buildActivity(VideoTrimActivity.class, next).setup().get();
        View decor = trim.getWindow().getDecorView();
        // Robolectric gives views no size on its own; without this exact measure and layout the
        // bar positions and the size checks below would all be zero.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // the gallery slides in, then takes touches
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Draws the laid-out window into a bitmap (real drawing under native graphics mode) and
        // keeps it as a PNG under target/screens for inspection; a write failure fails the test.
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "VideoTrimActivity.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return trim;
    }

    /**
     * Sends down, five evenly spaced moves 20 ms apart, then up, all at the view's vertical
     * middle; from 100 to 400 the moves land at 160, 220, 280, 340 and 400. The final idle runs
     * whatever the gesture posted to the main looper.
     */
    static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void draggedRangeComesBackWithTheClipAndTheMinimumHolds() throws Exception {
        String path = video("long.mp4", 60_000);
        VideoTrimActivity trim = openTrim(path);
        VeAdvanceTrimGallery gallery = trim.findViewById(R.id.ve_gallery);
        assertTrue(gallery.getCount() > 0);
        // the player, its play button, Done and back show where a user can tap them
        for (int id : new int[]{R.id.video_play_view, R.id.play_btn, R.id.confirm_btn, R.id.btn_back}) {
            View v = trim.findViewById(id);
            assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        }
        // An untouched gallery starts at the clip's first millisecond.
        assertEquals(0, gallery.getTrimLeftValue());
        int leftX = gallery.getmTrimLeftPos() - gallery.getLeftBoundTrimPos();
        int rightX = gallery.getmTrimRightPos() - gallery.getLeftBoundTrimPos();

        // the left bar a third in, the right bar back a third
        int third = (rightX - leftX) / 3;
        drag(gallery, leftX, leftX + third);
        drag(gallery, rightX, rightX - third);
        int left = gallery.getTrimLeftValue();
        int right = gallery.getTrimRightValue();
        assertTrue(left > 15_000 && left < 25_000);
        assertTrue(right > 35_000 && right < 45_000);

        // the right bar dragged onto the left one stops at the minimum length
        int barX = gallery.getmTrimRightPos() - gallery.getLeftBoundTrimPos();
        // Aims the right bar at the left bar's starting x, which lies left of the left bar's
        // current spot, so an unchecked drag would give a negative length.
        drag(gallery, barX, leftX);
        assertTrue(gallery.getTrimRightValue() - gallery.getTrimLeftValue() >= VeAdvanceTrimGallery.minTrimDurationMs);
        // Read again because holding the minimum length may have moved the values.
        left = gallery.getTrimLeftValue();
        right = gallery.getTrimRightValue();

        trim.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(trim.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
        // The clip comes back as a parcelable MediaMissionModel under this extra key.
        MediaMissionModel model = shadowOf(trim).getResultIntent().getParcelableExtra("intent_back_key_video_model");
        assertNotNull(model);
        assertEquals(path, model.getFilePath());
        // The model's range is a start plus a length, so the length is compared with right minus
        // left.
        assertEquals(left, model.getRangeInFile().getPosition());
        assertEquals(right - left, model.getRangeInFile().getLength());
    }

    /**
     * The 16 bytes only make the file exist. What the trim screen reads (duration, video flag,
     * 1280 x 720 size) comes from the metadata registered for this exact path.
     */
    private static String video(String name, int durationMs) throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        return path;
    }
}
