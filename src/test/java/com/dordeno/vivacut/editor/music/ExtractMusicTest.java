/*
 * A Robolectric test of extracting sound from a video, walking three activities, each built by
 * hand from the intent the one before recorded, with results handed back through the shadows.
 * Robolectric gives the extract screen no real window surface or touch input. The test therefore
 * calls its surface callbacks with a holder of its own and dispatches raw motion events to the
 * range bar. At the end it checks group 1 of the storyboard for the range worked out from the
 * bar's geometry.
 */
package com.dordeno.vivacut.editor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.music.extract.ExtractMusicActivity;
import com.dordeno.vivacut.explorer.ui.WaveSeekBar;
import com.dordeno.vivacut.gallery.GalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Extract from video through the editor: the music stage's extract item opens the gallery, the
 * video picked there opens ExtractMusicActivity, a range dragged on its bar is confirmed, and the
 * video's sound from that range is added to the project as music.
 */
public class ExtractMusicTest extends EditorFixture {

    /**
     * Builds a single-pointer event at x on the view's vertical middle, with no meta state and
     * equal down and event times. It dispatches the event, then recycles it, since obtained events
     * come from a shared pool.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void rangeOfAVideoFromTheGalleryIsAddedAsMusic() throws Exception {
        deviceMedia(2);
        String path = deviceVideo("holiday.mp4", 10000, 1_600_000_000L);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));

        // After these two taps the editor must have asked for the gallery by a start for result.
        tapTool(editor, 22);
        tapTool(editor, 230);
        ShadowActivity.IntentForResult forGallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), forGallery.intent.getComponent().getClassName());
        // The same gallery start is also queued as a plain start; popping it here makes the next
        // plain start read below the extract screen's.
        shadowOf(editor).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, forGallery.intent).setup().get();
        idle();
        // The first child of the gallery's first fragment holds the video list whose first item is
        // clicked.
        Fragment videos = gallery.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        itemViews(videos.getView()).get(0).getItemLayout().performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The gallery's result is handed to the editor with the original request intent, and that
        // is what starts ExtractMusicActivity.
        shadowOf(editor).receiveResult(forGallery.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        idle();

        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(ExtractMusicActivity.class.getName(), started.getComponent().getClassName());
        ExtractMusicActivity extract = Robolectric.buildActivity(ExtractMusicActivity.class, started).setup().get();
        // the device creates the window's surface
        ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf((SurfaceView) extract.findViewById(R.id.surface_view)).getFakeSurfaceHolder();
        // isValid is forced true, so any check of the surface before use goes on.
        Surface surface = new Surface(new SurfaceTexture(0)) {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        // The holder hands out that surface but registers callbacks on the shadow's own holder, so
        // the callbacks the activity added are the ones called below.
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public void addCallback(Callback callback) {
                fake.addCallback(callback);
            }

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // The callbacks are copied first, so one that adds or removes callbacks while being called
        // cannot break the loop. Each gets created and then changed at 1280 × 720, the order a
        // device uses.
        for (SurfaceHolder.Callback callback : new ArrayList<>(fake.getCallbacks())) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 720);
        }
        WaveSeekBar range = extract.findViewById(R.id.wave_view);
        // the player prepares on the clock
        for (int i = 0; i < 100 && range.getAbsoluteMaxValue() != 10000; i++) {
            // Each round sleeps 10 ms of real time and moves the main looper on 50 ms, for at most
            // 100 rounds; a maximum of 10000 matches the 10000 ms given to deviceVideo.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(10000, range.getAbsoluteMaxValue());
        // An exact 1000 × 200 size makes the handle positions below computable.
        range.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        range.layout(0, 0, 1000, 200);
        // the start handle dragged a quarter along
        float pad = 26 * extract.getResources().getDisplayMetrics().density;
        // The usable track runs from pad to 1000 − pad. At a density of 1, pad is 26 and quarter
        // is 26 + 0.25 × 948 = 263, which maps to 0.25 × 10000 = 2500 ms.
        float quarter = pad + 0.25f * (1000 - 2 * pad);
        // Down at pad lands on the start handle at the track's left end, so the move drags that
        // handle.
        touch(range, MotionEvent.ACTION_DOWN, pad);
        touch(range, MotionEvent.ACTION_MOVE, quarter);
        touch(range, MotionEvent.ACTION_UP, quarter);
        assertEquals(2500, range.getSelectedMinValue());
        // the range bar's handles and cursor are pictures it draws
        screen(extract, "ExtractMusicActivity");

        extract.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertTrue(extract.isFinishing());
        // Group 1 must end up with one track whose file is the video itself. It starts at 2500 ms
        // and runs 7500 ms: the 10000 ms video less the 2500 ms cut from its start, since the end
        // handle stays put.
        until(() -> editor.getEngineService().getStoryboardHelper().getClipsAt(1).size() == 1);
        List<EffectDataModel> tracks = editor.getEngineService().getStoryboardHelper().getClipsAt(1);
        assertEquals(1, tracks.size());
        assertEquals(path, tracks.get(0).getEffectPath());
        assertEquals(2500, tracks.get(0).getSrcRange().getmPosition());
        assertEquals(7500, tracks.get(0).getSrcRange().getmTimeLength());
    }
}
