package com.dordeno.vivacut.editor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.extract.ExtractMusicActivity;
import com.dordeno.vivacut.editor.music.model.MusicSelectItem;
import com.dordeno.vivacut.explorer.ui.WaveSeekBar;
import com.dordeno.vivacut.router.editor.EditorNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Extract from video as the editor opens it (EditorNavigator.openVideoExtract, route
 * /VideoEdit/VideoExtract): the video's length is shown on the range bar, a range is dragged, and
 * the confirm button hands the video's file with that range on to the music stage.
 */
public class ExtractMusicTest extends StartedProgram {
    private final Picked picked = new Picked();

    public static class Picked {
        final List<MusicSelectItem> items = new ArrayList<>();

        @Subscribe
        public void onPicked(MusicSelectItem item) {
            items.add(item);
        }
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(picked);
        if (EditorManager.getInstance().getEngine() == null) {
            // EditorApplicationImpl starts the SDK at start-up
            EditorManager.getInstance().init(app, new EditorManager.Options.Builder().build());
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(picked);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The surface holder of a surface view whose surface the device has made. */
    static final class DeviceSurface extends ShadowSurfaceView.FakeSurfaceHolder {
        private final Surface surface = new Surface(new SurfaceTexture(0));
        private final ShadowSurfaceView.FakeSurfaceHolder view;

        DeviceSurface(ShadowSurfaceView.FakeSurfaceHolder view) {
            this.view = view;
        }

        @Override
        public void addCallback(Callback callback) {
            view.addCallback(callback);
        }

        @Override
        public Surface getSurface() {
            return surface;
        }
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void chosenRangeOfTheVideoIsHandedOn() throws Exception {
        File video = new File(app.getCacheDir(), "holiday.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");

        FragmentActivity editor = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditorNavigator.openVideoExtract(editor, path, -1);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(ExtractMusicActivity.class.getName(), started.getComponent().getClassName());

        ExtractMusicActivity extract = Robolectric.buildActivity(ExtractMusicActivity.class, started).setup().get();
        SurfaceView surface = extract.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf(surface).getFakeSurfaceHolder();
        // the device creates the window's surface
        SurfaceHolder holder = new DeviceSurface(fake);
        for (SurfaceHolder.Callback callback : new ArrayList<>(fake.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 720);
        }
        WaveSeekBar range = extract.findViewById(R.id.wave_view);
        waitFor(() -> range.getAbsoluteMaxValue() == 10000);

        range.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        range.layout(0, 0, 1000, 200);
        float pad = 26 * extract.getResources().getDisplayMetrics().density;
        float quarter = pad + 0.25f * (1000 - 2 * pad);
        touch(range, MotionEvent.ACTION_DOWN, pad);
        touch(range, MotionEvent.ACTION_MOVE, quarter);
        touch(range, MotionEvent.ACTION_UP, quarter);
        assertEquals(2500, range.getSelectedMinValue());

        extract.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.items.size());
        MusicSelectItem item = picked.items.get(0);
        assertTrue(item.isSelected());
        assertEquals(path, item.getMusicDataItem().filePath);
        assertEquals(2500, item.getMusicDataItem().startTimeStamp);
        assertEquals(10000, item.getMusicDataItem().stopTimeStamp);
        assertTrue(extract.isFinishing());
    }
}
