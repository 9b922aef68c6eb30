/*
 * Drives the trim journey from the new project's gallery through VideoTrimActivity and back into
 * the editor. The callback given to newProject works the gallery: it selects the first item, taps
 * its trim entry, builds the trim screen from the captured intent, drags the left bar, taps Done
 * and hands the trim result back to the gallery by hand. The range read off the bars is kept so
 * that it can be compared with the range on the editor's first clip.
 */
package com.dordeno.vivacut.editor.trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.trim.widget.VeAdvanceTrimGallery;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;

/**
 * J4: in the new project's gallery the user picks a long video and taps its trim button:
 * VideoTrimActivity opens; the left bar dragged a third in and Done give the video its range, and
 * the editor's clip plays that range of the file.
 */
public class EditorTrimTest extends EditorFixture {

    @Test
    public void trimmedVideoArrivesInTheEditorWithItsRange() throws Exception {
        String path = deviceVideo("long.mp4", 60_000, 1_700_000_000L);
        // A two-slot array rather than locals, because the lambda can only write through an
        // effectively final reference; slot 0 takes the start in ms and slot 1 the length, not the
        // end.
        int[] range = new int[2];
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(0, (gallery, items) -> {
            items.get(0).getItemLayout().performClick();
            idle();
            items.get(0).getVideoTrimEnterLayout().performClick();
            idle();
            // The trim screen is only recorded as started, so its intent is read back from the
            // gallery's shadow and launched by hand.
            ShadowActivity.IntentForResult forTrim = shadowOf(gallery).getNextStartedActivityForResult();
            assertEquals(VideoTrimActivity.class.getName(), forTrim.intent.getComponent().getClassName());
            VideoTrimActivity trim = openTrim(forTrim.intent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the gallery slides in
            VeAdvanceTrimGallery bars = trim.findViewById(R.id.ve_gallery);
            // Bar positions become offsets from the gallery's left trim bound, which drag then
            // sends as touch x values.
            int leftX = bars.getmTrimLeftPos() - bars.getLeftBoundTrimPos();
            int rightX = bars.getmTrimRightPos() - bars.getLeftBoundTrimPos();
            VideoTrimTest.drag(bars, leftX, leftX + (rightX - leftX) / 3);
            range[0] = bars.getTrimLeftValue();
            // The end minus the start gives a length, which is what the clip's second range
            // element is compared with below.
            range[1] = bars.getTrimRightValue() - range[0];
            trim.findViewById(R.id.confirm_btn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Robolectric does not pass results between activities, so the trim screen's result
            // intent is fed into the gallery as the answer to its own request.
            shadowOf(gallery).receiveResult(forTrim.intent, Activity.RESULT_OK, shadowOf(trim).getResultIntent());
            idle();
        }));
        // A third of a 60 000 ms clip is 20 000 ms, so the window around it allows for pixel
        // rounding in the drag.
        assertTrue(range[0] > 15_000 && range[0] < 25_000);

        // Polls instead of checking once, so the range is only read after the storyboard holds
        // exactly one clip.
        until(() -> editor.getEngineService().getStoryboard().getClipCount() == 1);
        QClip clip = editor.getEngineService().getStoryboard().getClip(0);
        QRange src = (QRange) clip.getProperty(QClip.PROP_CLIP_SRC_RANGE);
        assertEquals(range[0], src.get(0));
        assertEquals(range[1], src.get(1));
    }

    /**
     * Turns openEditor's checked exceptions into AssertionError so the callback can call it
     * without declaring them.
     */
    private VideoTrimActivity openTrim(Intent intent) {
        try {
            return (VideoTrimActivity) openEditor(intent);
        } catch (ClassNotFoundException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
