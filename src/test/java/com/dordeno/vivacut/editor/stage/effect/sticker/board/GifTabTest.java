/*
 * Drives StickerTemplatePresenter through a callback whose only working hooks store the trending
 * and search pages in two fields. Before each request the matching field is cleared, and waitFor
 * polls until the callback fills it again. The test walks trending at offsets 0 and 25, then a
 * search, then a search after withoutBackEnd, and finally releases the presenter.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.vivacut.giphy.StickerItem;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * J11, the GIF tab: the sticker board's presenter asks the platform's proxy for Giphy's trending
 * and search pages; the board gets what the back end gives (preview and original of each sticker,
 * paged by offset); when the back end can't be reached the board gets an empty page.
 */
public class GifTabTest extends StartedProgram {

    /**
     * Null until a page arrives; the test resets these to null before a request, so waitFor only
     * ends on the new page.
     */
    private ArrayList<StickerItem> trending;
    private ArrayList<StickerItem> searched;

    /**
     * Every method is a no-op except the two Giphy hooks, which store their lists, and the span
     * count and host activity getters.
     */
    private final StickerBoardCallback board = new StickerBoardCallback() {
        @Override
        public void setTabData(ArrayList<TemplateTabItem> tabList) {
        }

        @Override
        public void setSpecificsCategoryData(ArrayList<TemplateItem> templateList) {
        }

        @Override
        public void onDownloadStart(int position, String downUrl) {
        }

        @Override
        public void onDownloadProgress(int position, int progress, String downUrl) {
        }

        @Override
        public void onDownloadSuccess(int position, TemplateItem item) {
        }

        @Override
        public void onDownloadFailed(int position, String downUrl) {
        }

        @Override
        public void onGiphyStickersLoaded(ArrayList<StickerItem> stickers) {
            trending = stickers;
        }

        @Override
        public void onGiphyStickersUpdated(ArrayList<StickerItem> stickers) {
            searched = stickers;
        }

        @Override
        public void showLoadFailed() {
        }

        @Override
        public int getAdapterSpanCount() {
            return 4;
        }

        @Override
        public Activity getHostActivity() {
            return null;
        }

        @Override
        public void hideLoading() {
        }
    };

    @Test
    public void theGifTabListsWhatTheBackEndGives() throws Exception {
        StickerTemplatePresenter presenter = new StickerTemplatePresenter(board);
        // Offset 0 gives the first page of 25 stickers.
        presenter.loadCategory(0);
        waitFor(() -> trending != null);
        assertEquals(25, trending.size());
        StickerItem first = trending.get(0);
        assertEquals(backend.baseUrl() + "giphy/media/0_preview.gif", first.getUrl());
        assertEquals(backend.baseUrl() + "giphy/media/0.gif", first.getOriginalUrl());
        // Reads the first 6 bytes of the original's address and expects the GIF89a header, so the
        // address really serves a GIF.
        try (InputStream in = new URL(first.getOriginalUrl()).openStream()) {
            byte[] head = new byte[6];
            assertEquals(6, in.read(head));
            assertEquals("GIF89a", new String(head, "US-ASCII"));
        }

        // the next page
        trending = null;
        // Offset 25 yields 5 stickers starting with media 25, that is items 25 to 29.
        presenter.loadCategory(25);
        waitFor(() -> trending != null);
        assertEquals(5, trending.size());
        assertEquals(backend.baseUrl() + "giphy/media/25.gif", trending.get(0).getOriginalUrl());

        // The search for "heart" returns 3 stickers, and the first of them is media 6.
        presenter.search(0, "heart");
        waitFor(() -> searched != null);
        assertEquals(3, searched.size());
        assertEquals(backend.baseUrl() + "giphy/media/6.gif", searched.get(0).getOriginalUrl());

        // without the back end the board gets an empty page
        withoutBackEnd();
        searched = null;
        // With no back end, the search still calls back with a non-null empty list; searched was
        // reset first, so only this new delivery ends the wait.
        presenter.search(0, "cat");
        waitFor(() -> searched != null);
        assertNotNull(searched);
        assertTrue(searched.isEmpty());
        presenter.release();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with a 25 ms sleep, about 5 s in all; it never fails by itself, so
        // the assertions after it catch a page that never came.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
