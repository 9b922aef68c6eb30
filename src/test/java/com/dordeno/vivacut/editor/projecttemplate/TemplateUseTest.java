/*
 * Takes a template from its preview into the editor and then replaces one of its scenes. The test
 * opens the preview through the route, clicks use, and fills the three scenes in the gallery. It
 * then opens the editor from the intent that follows and replaces scene 1 through the scene list's
 * popup menu. pick handles a GalleryActivity that the given activity started for result: it taps
 * pictures by index, passes through a trim screen if the gallery started one, taps next if the
 * gallery set no result, and hands the result back. source reads a storyboard clip's file path, to
 * compare with the paths from deviceMedia.
 */
package com.dordeno.vivacut.editor.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.projecttemplate.preview.TemplatePreviewActivity;
import com.dordeno.vivacut.editor.stage.mode.ModeStage2;
import com.dordeno.vivacut.editor.stage.mode.TemplateModeStage;
import com.dordeno.vivacut.gallery.GalleryActivity;
import com.dordeno.vivacut.gallery.board.onekeyreplace.SimpleReplaceBoardView;
import com.dordeno.vivacut.gallery.media.MediaFragment;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.router.editor.EditorNavigator;

import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

/**
 * J17: the template preview's use button downloads the back end's template (three scenes), the
 * gallery fills the scenes, the editor opens it in template mode, and a scene replaced there from
 * the gallery (through the trim screen's crop) changes that clip of the storyboard.
 */
public class TemplateUseTest extends EditorFixture {

    @Test
    public void aTemplateIsUsedAndAClipReplacedInTemplateMode() throws Exception {
        // Four device pictures: indexes 0 to 2 fill the three scenes, and index 3 is the
        // replacement.
        List<String> media = deviceMedia(4);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Drains the for-result starts queued by the home screen's own setup, so the next one read
        // is the preview's.
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // drop what the start itself asked for
        }
        EditorNavigator.openTemplatePreview(home, "1001", 109, false);
        TemplatePreviewActivity preview = Robolectric.buildActivity(TemplatePreviewActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // The author's text appearing means the template's details have loaded, so the use button
        // can act on them.
        until(() -> ((TextView) preview.findViewById(R.id.author)).length() > 0);
        preview.findViewById(R.id.fl_one_key_use).performClick();
        // The use button downloads the template and then starts the gallery for result; the test
        // waits until that start is queued before pick reads it.
        until(() -> shadowOf(preview).peekNextStartedActivityForResult() != null);
        pick(preview, 0, 1, 2);

        Intent next = shadowOf(preview).getNextStartedActivity();
        // The preview may also start other activities, such as the gallery; they are skipped until
        // the editor's intent is found, or until the queue is empty, in which case the assertion
        // below fails.
        while (next != null && !next.getComponent().getClassName().equals(VideoEditActivity.class.getName())) {
            next = shadowOf(preview).getNextStartedActivity(); // the gallery's start
        }
        assertNotNull("no editor opened", next);
        VideoEditActivity editor = (VideoEditActivity) openEditor(next);
        // Template mode is shown once the editor's last stage is ModeStage2, which may come after
        // opening.
        until(() -> editor.getStageService().getLastStageView() instanceof ModeStage2);
        assertTrue(editor.getStageService().getLastStageView() instanceof ModeStage2);
        // the template board's export entry is drawn where the user taps
        layout(editor.getWindow().getDecorView());
        assertTrue(editor.findViewById(R.id.export).isShown() && editor.findViewById(R.id.export).getWidth() > 0);
        // ... and the template board below the timeline, not over it
        int[] timeline = new int[2], replace = new int[2];
        // Both positions are read in window coordinates after the layout above.
        editor.findViewById(R.id.board_container).getLocationInWindow(timeline);
        find(editor.getWindow().getDecorView(), TemplateModeStage.class).getLocationInWindow(replace);
        // Index 1 is the top edge: the timeline's top plus its height is its bottom, which must
        // not be below the template board's top; for example, a top of 800 with a height of 400
        // needs the board to start at 1200 or lower.
        assertTrue(timeline[1] + editor.findViewById(R.id.board_container).getHeight() <= replace[1]);
        QStoryboard board = editor.getEngineService().getStoryboard();
        assertEquals(3, board.getClipCount());
        // Kept to check that replacing scene 1 leaves clip 0 as it was.
        String first = source(board, 0);

        // the second scene tapped twice opens its menu; replace -> the gallery -> the fourth picture
        RecyclerView scenes = editor.findViewById(R.id.template_rc_view);
        layout(scenes);
        // The first tap selects the scene, and the second tap, after a pause, opens its popup
        // menu.
        scenes.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Thread.sleep(600);
        scenes.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        // The menu is a PopupWindow, so its replace icon is reached through Robolectric's latest
        // popup window.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.replace_icon).performClick();
        idle();
        // A single scene's pick goes through the trim screen, which pick handles.
        pick(editor, 3);
        // The replacement is applied asynchronously, so the test waits until clip 1's source is
        // the fourth picture.
        until(() -> media.get(3).equals(source(editor.getEngineService().getStoryboard(), 1)));
        board = editor.getEngineService().getStoryboard();
        assertEquals(3, board.getClipCount());
        assertEquals(media.get(3), source(board, 1));
        assertEquals(first, source(board, 0));
    }

    private static String source(QStoryboard board, int index) {
        // The clip's source property is a QMediaSource whose source is the file path, read as a
        // String.
        return (String) ((QMediaSource) board.getClip(index).getProperty(QClip.PROP_CLIP_SOURCE)).getSource();
    }

    /** The gallery the activity asked for: the pictures at these places picked (a scene's through the trim screen), its answer handed back. */
    private void pick(Activity from, int... indexes) throws Exception {
        // The next for-result start of the given activity must be the gallery; otherwise the
        // assertion stops here.
        ShadowActivity.IntentForResult forGallery = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), forGallery.intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, forGallery.intent).setup().get();
        idle();
        // The gallery's first fragment holds the media pages as its child fragments.
        Fragment galleryFragment = gallery.getSupportFragmentManager().getFragments().get(0);
        List<MediaItemView> items = null;
        for (Fragment page : galleryFragment.getChildFragmentManager().getFragments()) {
            // Takes item views from the first MediaFragment page that has a view, and looks at
            // later pages only while none were found or the list was empty; if no page qualifies,
            // items stays null and the taps below throw.
            if (page instanceof MediaFragment && page.getView() != null && (items == null || items.isEmpty())) {
                items = itemViews(page.getView());
            }
        }
        // Taps the pictures in the given order and idles after each tap, so each selection is
        // handled before the next.
        for (int i : indexes) {
            items.get(i).getItemLayout().performClick();
            idle();
        }
        // The gallery starts the trim screen only when a scene is picked; in that case the trim's
        // confirmed result is handed back to the gallery as if it had returned.
        ShadowActivity.IntentForResult forTrim = shadowOf(gallery).getNextStartedActivityForResult();
        if (forTrim != null) {
            Activity trim = openEditor(forTrim.intent);
            // Advances the looper 2 s so the trim screen can load before confirm, and 1 s after
            // confirm so it can set its result.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            trim.findViewById(R.id.confirm_btn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shadowOf(gallery).receiveResult(forTrim.intent, Activity.RESULT_OK, shadowOf(trim).getResultIntent());
            idle();
        }
        // If the gallery has not already finished with a result, the next button on the replace
        // board sends the selection.
        if (shadowOf(gallery).getResultIntent() == null) {
            View next = find(galleryFragment.getView(), SimpleReplaceBoardView.class).findViewById(com.dordeno.vivacut.gallery.R.id.btn_next);
            next.performClick();
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Hands the gallery's result to the activity that started it, under the same intent, just
        // as a returning activity would.
        shadowOf(from).receiveResult(forGallery.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        idle();
    }
}
