package com.dordeno.vivacut.editor.stage.effect.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.EditorFixture;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.effect.sticker.board.GiphyStickerBoardAdapter;
import com.dordeno.vivacut.giphy.StickerItem;
import com.dordeno.vivacut.giphy.util.GiphyCache;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * J11 through the editor: the sticker board's GIF tab lists the back end's Giphy stickers; a tap
 * downloads one and adds it. (A class of its own: run after another editor test in one JVM, the
 * next test's gallery got no result.)
 */
public class StickerGifJobTest extends EditorFixture {
    @Test
    public void theGifTabListsTheBackEndsStickersAndATapAddsOne() throws Exception {
        deviceMedia(2);
        VideoEditActivity editor = (VideoEditActivity) openEditor(newProject(2));
        tapTool(editor, 24);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TabLayout tabs = editor.findViewById(R.id.sticker_board_tab);
        until(() -> tabs.getTabCount() > 1);
        // the GIF list asks for the privacy consent first: agreed
        ShadowDialog.getLatestDialog().findViewById(com.dordeno.vivacut.ui.R.id.positive_tv).performClick();
        idle();
        // another tab, then the GIF tab (the first)
        tabs.getTabAt(1).view.performClick();
        tabs.getTabAt(0).view.performClick();
        idle();
        RecyclerView gifs = editor.findViewById(R.id.giphy_sticker_board_rec);
        assertEquals(View.VISIBLE, gifs.getVisibility());
        // the back end's first page of trending stickers (25 of them), after the search bar and header
        until(() -> gifs.getAdapter().getItemCount() > 2);
        assertEquals(25 + 2, gifs.getAdapter().getItemCount());
        StickerItem first = ((GiphyStickerBoardAdapter) gifs.getAdapter()).getDataList().get(0);
        assertEquals(backend.baseUrl() + "giphy/media/0.gif", first.getOriginalUrl());

        layout(gifs);
        gifs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_sticker).performClick();
        until(() -> effects(editor, 8) == 1);
        assertEquals(1, effects(editor, 8));
        String added = editor.getEngineService().getStoryboardHelper().getClipsAt(8).get(0).getEffectPath();
        assertTrue(added, added.startsWith(GiphyCache.COMPANION.getDirPath()) && new java.io.File(added).isFile());
    }
}
