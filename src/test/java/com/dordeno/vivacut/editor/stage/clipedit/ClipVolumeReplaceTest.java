/*
 * Drives the editor under Robolectric on a two-clip project built from device videos, and checks
 * engine state after each UI action. The volume slider is laid out at a fixed size so that touch
 * points computed from its track are real positions. A drag lowers the first clip's volume
 * property, and undo restores it. For replace, the gallery intent the editor starts is captured
 * and run as its own activity. Its result is then fed back to the editor, which must make the
 * third video the first clip's source and keep two clips.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.gallery.GalleryActivity;
import com.google.android.material.slider.Slider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * J6 volume and replace through the editor on two videos: the clip toolbar's volume bar drawn
 * from 100 to 50 sets the clip's volume in the engine and undo gives 100 back; replace opens the
 * gallery for request 106, and the third video picked there becomes the clip's source.
 */
public class ClipVolumeReplaceTest extends EditorFixture {

    @Test
    public void volumeBarSetsTheClipsVolumeAndReplacePutsThePickedVideo() throws Exception {
        deviceVideo("clip0.mp4", 6000, 1_600_000_000L);
        deviceVideo("clip1.mp4", 6000, 1_599_999_999L);
        // Only this path is kept, because the replace check compares the first clip's file path
        // against it.
        String third = deviceVideo("clip2.mp4", 6000, 1_599_999_998L);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2, 0));
        tapTool(editor, 26);

        tapTool(editor, 29);
        Slider slider = find(find(editor.getWindow().getDecorView(), OverlayBoardView.class), Slider.class);
        // The track width and side padding that the touch points come from are only valid once the
        // slider has been measured and laid out.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1000, 100);
        long t = SystemClock.uptimeMillis();
        float from = slider.getTrackSidePadding() + slider.getTrackWidth() / 2f;
        // Moving from the middle of the track to its quarter point halves the thumb's distance
        // from the track start, which the checks below expect to take the volume from 100 to 50.
        float to = slider.getTrackSidePadding() + slider.getTrackWidth() / 4f;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 50, 0));
        // Lets work posted during the drag run before the finger is lifted.
        idle();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 50, 0));
        // The engine applies the edit asynchronously, so this polls rather than reading the volume
        // once.
        until(() -> volume(editor) == 50);
        assertEquals(50, volume(editor));
        // the button is enabled once the edit is on the undo stack
        until(editor.findViewById(R.id.btn_undo)::isEnabled);
        editor.findViewById(R.id.btn_undo).performClick();
        until(() -> volume(editor) == 100);
        assertEquals(100, volume(editor));

        tapTool(editor, 30);
        // Returns null if the editor started no activity for a result, which the next assertion
        // reports.
        ShadowActivity.IntentForResult forGallery = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("replace opened no gallery", forGallery);
        assertEquals(106, forGallery.requestCode);
        // The gallery is built from the captured intent, so it receives the same extras the editor
        // sent.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, forGallery.intent).setup().get();
        idle();
        // Index 2 in the list is the third item, matching the video whose path the final checks
        // expect.
        itemViews(gallery.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(1).getView())
                .get(2).getItemLayout().performClick();
        until(() -> shadowOf(gallery).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Robolectric does not pass results between activities, so the gallery's result is
        // delivered to the editor by hand.
        shadowOf(editor).receiveResult(forGallery.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        until(() -> third.equals(editor.getEngineService().getClipModel().getClipList().get(0).getClipFilePath()));
        assertEquals(third, editor.getEngineService().getClipModel().getClipList().get(0).getClipFilePath());
        assertEquals(2, editor.getEngineService().getStoryboard().getClipCount());
    }

    private static int volume(VideoEditActivity editor) {
        Object value = editor.getEngineService().getStoryboard().getClip(0).getProperty(ClipRangeUtils.PROP_CLIP_AUDIO_VOLUME);
        // An absent property gives -1, so neither wait for 50 nor 100 can succeed before the
        // engine sets the value.
        return value == null ? -1 : (Integer) value;
    }
}
