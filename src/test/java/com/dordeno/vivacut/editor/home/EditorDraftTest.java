/*
 * Four Robolectric tests built on EditorFixture's helpers, each driving real activities and then
 * checking the project manager, the engine, the file system or the database rather than only the
 * screen. The first two save a two-clip project through the editor's exit panel and read it back:
 * the first through the home drafts list, which must show, open and delete it, and the second
 * straight into a new editor, which must keep a music track's source range. The third checks that
 * a thumbnail transformation still compares equal after use. The fourth checks that the home
 * screen's start writes a database backup which the router's import restores. The class keeps no
 * state of its own; app and the media helpers come from the fixture.
 */
package com.dordeno.vivacut.editor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.utils.clipcache.ProjectManager;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.widget.DraftCacheTransformation;
import com.dordeno.vivacut.explorer.c.StoragePaths;
import com.dordeno.vivacut.router.editor.EditorRouter;
import com.dordeno.vivacut.router.editor.IEditorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * J20: a two-picture project saved from the editor's exit panel is listed on the home screen
 * (HomeDraftFragment) with its recorded duration; tapping it opens it into the editor;
 * deleting it from its row, confirmed, removes the row and the project file.
 */
public class EditorDraftTest extends EditorFixture {

    @Test
    public void savedProjectIsListedOpensAndDeletes() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        // The path is read while the editor is open; after the editor finishes it is the key into
        // ProjectManager and the file checked on disk.
        String prjPath = editor.getEngineService().getProjectPath();
        // Back brings up the exit panel, and its save button must both keep the project and finish
        // the editor before home is built.
        editor.onBackPressed();
        idle();
        editor.findViewById(R.id.exit_pop_save).performClick();
        until(editor::isFinishing);
        assertTrue(editor.isFinishing());

        // Home is built only after the save, so its drafts list loads with the saved project
        // already present.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        idle();
        HomeDraftFragment drafts = (HomeDraftFragment) home.getDraftFragment();
        assertNotNull("home has no drafts list", drafts);
        RecyclerView list = drafts.getView().findViewById(R.id.home_draft_rv);
        // The adapter may be set or filled after the first idle, so the count is waited on before
        // asserting exactly one row.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Without a measure and layout the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null; 1080 × 1920 leaves room for the first
        // row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // The project's record is taken now, before deletion, so its recorded duration can still
        // be checked after the file is gone.
        DataItemProject saved = ProjectManager.getInstance().getProjectByUrl(prjPath);
        // The duration text is captured while the row is still bound; the last assertion compares
        // it with the recorded duration formatted, because by then the row has been removed.
        String shown = ((TextView) row.itemView.findViewById(R.id.draft_tv_duration)).getText().toString();
        screen(home, "HomeDraftFragment");

        // Each call pops one queued start, so once the queue is drained the next start read is the
        // one the row click causes.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the start asked for
        }
        row.itemView.performClick();
        idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull("no editor opened for the draft", open);
        VideoEditActivity again = (VideoEditActivity) openEditor(open);
        // The opened editor must be on the same project path and must get both clips back.
        assertEquals(prjPath, again.getEngineService().getProjectPath());
        until(() -> again.getEngineService().getStoryboard().getClipCount() == 2);
        assertEquals(2, again.getEngineService().getStoryboard().getClipCount());
        // The two clips together record 6000 ms, the value the home row's text is later checked
        // against.
        assertEquals(6000, saved.iPrjDuration);

        // The row's delete asks first; only the dialog's positive button removes the draft.
        row.itemView.findViewById(R.id.draft_iv_delete).performClick();
        idle();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // Confirming removes the project file as well as the row.
        assertFalse(new File(prjPath).exists());
        assertEquals(com.dordeno.mobile.component.utils.TimeFormatter.formatDuration(saved.iPrjDuration), shown);
    }

    /** A track that plays a later part of its song than the video is long keeps that part when its draft opens again. */
    @Test
    public void reopenedDraftKeepsThePartOfTheSongItsTrackPlays() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        String prjPath = editor.getEngineService().getProjectPath();
        File song = new File(app.getCacheDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[16]);
        }
        // Robolectric's metadata retriever reports 20000 ms for this path, so the source range
        // from 8000 ms for 3000 ms, ending at 11000 ms, lies inside the song.
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        EffectDataModel track = new EffectDataModel();
        // groupId 1 is the group getClipsAt(1) reads. The track plays for 3000 ms from the start
        // of the video (destination range) but takes those 3000 ms from 8000 ms into the song
        // (source range).
        track.groupId = 1;
        track.setFilePath(song.getPath());
        track.setDestRange(new VeRange(0, 3000));
        track.setSrcRange(new VeRange(8000, 3000));
        track.volume = 100;
        editor.getEngineService().getStoryboardHelper().setClipFlag(0, track, -1, true);
        // The save waits until group 1 holds exactly the one track, so the saved project includes
        // it.
        until(() -> editor.getEngineService().getStoryboardHelper().getClipsAt(1).size() == 1);
        editor.onBackPressed();
        idle();
        editor.findViewById(R.id.exit_pop_save).performClick();
        until(editor::isFinishing);

        VideoEditActivity again = (VideoEditActivity) openEditor(savedProject(prjPath));
        until(() -> again.getEngineService().getStoryboardHelper().getClipsAt(1).size() == 1);
        // Both the position 8000 and the length 3000 must come back unchanged after the reopen.
        assertEquals(new VeRange(8000, 3000), again.getEngineService().getStoryboardHelper().getClipsAt(1).get(0).getSrcRange());
    }

    /** A draft row's thumbnail transformation, once used, still matches the one the next bind asks the cache with. */
    @Test
    public void usedThumbnailTransformationKeepsItsCacheKey() {
        DraftCacheTransformation used = new DraftCacheTransformation();
        // The transformation runs once on a 40 × 40 bitmap from Glide's pool, asked for 20 × 20.
        // Glide compares transformations when it builds cache keys, so if use changed equality the
        // next bind would miss the cached thumbnail.
        used.transform(app, BitmapResource.obtain(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), Glide.get(app).getBitmapPool()), 20, 20);
        assertEquals(new DraftCacheTransformation(), used);
    }

    /**
     * J20 back-up: with the editor service's back-up flag set, the home screen's start writes the
     * database backup; the restore (what the storage grant runs) brings a deleted code back, once.
     */
    @Test
    public void homeBacksUpTheDatabaseAndTheRestoreBringsItBack() throws Exception {
        QRcodeDbManager db = QRcodeDbManager.getInstance();
        // The QR code database is initialised on the test application before any row is added.
        db.init(app);
        QRcodeInfo mine = new QRcodeInfo();
        mine.name = "mine";
        mine.json = "{\"userName\":\"mine\"}";
        assertTrue(db.addQRcode(mine));
        // The count after adding is the reference: the restore must bring the total back to it,
        // which fails on a duplicate row as well as a missing one.
        int stored = db.getAllQRcodes().size();
        IEditorService editorService = ComponentManager.getComponent(IEditorService.class);
        // The flag set here is what the home start acts on; the start must also clear it.
        editorService.setNeedBackUpDb(true);
        File backup = new File(StoragePaths.getInstance().getPrivatePath() + "db/backup_qrcode.json");
        // Any earlier backup is removed, so the file's existence afterwards shows this start wrote
        // it.
        backup.delete();

        Robolectric.buildActivity(HomePageActivity.class).setup();
        idle();
        assertFalse(editorService.needBackUpDb());
        assertTrue(backup.exists());

        // Deleting through the DAO removes only the row and leaves the backup file for the import
        // to read.
        db.getDao().deleteAll(Collections.singletonList(mine));
        assertNull(db.getQRcodeByName("mine"));
        // The import must read the backup back into the database, bringing the deleted code back
        // once.
        EditorRouter.importBackUpDb();
        assertNotNull(db.getQRcodeByName("mine"));
        assertEquals(stored, db.getAllQRcodes().size());
    }
}
