/*
 * Drives the preview player on Robolectric's paused main looper. A fake 10-second video is
 * registered with the shadow metadata retriever, opened as a clip, wrapped in a 640x360 session
 * stream and handed to the player. Each idle call moves the main-thread clock by a set amount, so
 * states and play-head times can be checked at exact points. The steps must run in this order,
 * because each assertion depends on the position the step before it left.
 */
package com.dordeno.jallarix.sdk.editor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.StreamUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.clip.ClipLoader;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.StorageInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jallarix.engine.QEngine;
import jallarix.engine.base.QSessionStream;
import jallarix.engine.clip.QClip;
import jallarix.utils.QRect;

/**
 * The editor's preview player: opened on a clip's stream it reports ready, play runs the play head
 * with the clock and pause stops it, a seek moves it, and the play range keeps seeks and replays
 * inside it; each state reaches the callback on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XYMediaPlayerTest {

    @Test
    public void playPauseSeekAndRangeMoveThePlayHead() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The guard skips a second init when an application is already held.
        if (AppHolder.getApplication() == null) {
            AppHolder.init(app);
        }
        StorageInfoManager.getInstance().init(app, "VideoEditor");
        // Storage and the editor SDK are set up before the engine is fetched from the SDK
        // singleton.
        EditorManager.getInstance().init(app, new EditorManager.Options.Builder().build());
        QEngine engine = EditorManager.getInstance().getEngine();
        // The file holds only placeholder bytes, and its 10000 ms length comes from the shadow
        // metadata, which is why getPlayerDuration later reads 10000.
        QClip clip = ClipLoader.openClip(engine, video("play.mp4", 10000), false, false).mClip;
        assertNotNull(clip);
        // The 640x360 rectangle matches the size passed to initPlayer below.
        QSessionStream stream = StreamUtils.createSessionStream(clip, new QRect(0, 0, 640, 360), 65537, 0, 4);
        assertNotNull(stream);

        // Collects every reported state; the test checks only the last entry or membership, not an
        // exact sequence.
        List<Integer> states = new ArrayList<>();
        XYMediaPlayer player = new XYMediaPlayer();
        assertTrue(player.initPlayer(stream, (state, position) -> states.add(state), new VeMSize(640, 360), 0, null));
        // idle(0) runs the callbacks already posted to the main looper without moving the clock,
        // so the ready state arrives.
        idle(0);
        assertEquals(XYMediaPlayer.STATE_READY, (int) states.get(states.size() - 1));
        assertEquals(10000, player.getPlayerDuration());

        assertTrue(player.play());
        // Moving the clock 1500 ms while playing moves the play head by exactly that much, so the
        // time reads 1500.
        idle(1500);
        assertTrue(player.isPlaying());
        assertTrue(states.contains(XYMediaPlayer.STATE_PLAYING));
        assertEquals(1500, player.getCurrentPlayerTime());

        player.pause();
        // Another 1000 ms after pause still leaves the time at 1500, which shows the clock no
        // longer drives the head.
        idle(1000);
        assertFalse(player.isPlaying());
        assertEquals(XYMediaPlayer.STATE_PAUSED, (int) states.get(states.size() - 1));
        assertEquals(1500, player.getCurrentPlayerTime());

        // The seek takes effect at once, with no idle between it and the check.
        player.seekTo(4000);
        assertEquals(4000, player.getCurrentPlayerTime());

        // Inside a play range a seek past its end stops at the end, and play from there starts over.
        player.setPlayRange(2000, 1000);
        // The range starts at 2000 with length 1000 and so ends at 3000; the seek to 9000 stops at
        // 3000.
        player.seekTo(9000);
        assertEquals(3000, player.getCurrentPlayerTime());
        assertEquals(new VeRange(2000, 1000), player.getPlayRange());
        // Playing from the range end starts over at the range start, 2000, and this is checked
        // before any idle.
        player.play();
        assertEquals(2000, player.getCurrentPlayerTime());

        player.release();
        assertFalse(player.isPlaying());
    }

    /**
     * Moves the shadowed main looper's clock forward by millis and runs each task that falls due
     * in that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Writes a placeholder file and registers a duration, video presence and a 1280x720 size for
     * its path, so metadata reads return these values whatever the bytes are.
     */
    private static String video(String name, int durationMs) throws Exception {
        File file = new File(ApplicationProvider.getApplicationContext().getCacheDir(), name);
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
