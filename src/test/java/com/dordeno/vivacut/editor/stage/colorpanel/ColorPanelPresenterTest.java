/*
 * Drives ColorPresenter through a stub view whose callbacks record the shown list, the deleted
 * colours and the selection count in fields the test asserts on. Two custom colour rows go into
 * the store, the presenter loads them, one is selected and deleted, and a second presenter reloads
 * only the kept one. Results arrive asynchronously, so each check first polls with waitFor.
 */
package com.dordeno.vivacut.editor.stage.colorpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.vivacut.editor.colors.Color;
import com.dordeno.vivacut.editor.db.DbManager;
import com.dordeno.vivacut.editor.db.EntityStore;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.ui.colorlwheel.ColorWheelItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * J8, the colour manager panel: the colours the picker keeps (custom colours in "colors.db") are
 * listed, one is selected and deleted, and it stays gone when the panel opens again, while the
 * other is kept.
 */
public class ColorPanelPresenterTest extends StartedProgram {

    /**
     * Replaced by a fresh copy on each showColors call; null means no list has arrived yet.
     */
    private List<ColorWheelItem> shown;
    private List<ColorWheelItem> deleted;
    /**
     * Stays -1 until the presenter first calls setDeleteEnabled.
     */
    private int selected = -1;

    private final ColorPanelView view = new ColorPanelView() {
        @Override
        public void showColors(List<ColorWheelItem> colors) {
            // Copied so the snapshot does not change if the presenter later alters the list it
            // passed.
            shown = new ArrayList<>(colors);
        }

        @Override
        public void notifyColorsDeleted(List<ColorWheelItem> colors) {
            deleted = colors;
        }

        @Override
        public void setDeleteEnabled(int selCount) {
            selected = selCount;
        }
    };

    @Test
    public void keptColoursAreListedAndADeletedOneStaysGone() throws Exception {
        EntityStore<Color> store = DbManager.getDao(app, "colors.db", Color.class);
        assertNotNull(store);
        long duid = DeviceHelper.getDuid();
        // As the colour picker keeps a colour: a custom colour row.
        store.insert(new Color(null, duid, 0xFFFF0000, 2, 1));
        store.insert(new Color(null, duid, 0xFF00FF00, 2, 1));

        ColorPresenter presenter = new ColorPresenter(view);
        presenter.loadColors();
        waitFor(() -> shown != null);
        assertEquals(2, shown.size());
        assertEquals(0xFFFF0000, shown.get(0).color);

        presenter.toggleColorSelection(0);
        assertEquals(1, selected);
        assertTrue(shown.get(0).selected);
        // Position 5 is beyond the two listed colours, so the selection count must stay 1.
        presenter.toggleColorSelection(5);
        assertEquals(1, selected);

        presenter.deleteSelectedColors();
        waitFor(() -> deleted != null);
        assertEquals(1, deleted.size());
        assertEquals(1, shown.size());
        assertEquals(0xFF00FF00, shown.get(0).color);
        // After the delete the view is told that nothing is selected.
        assertEquals(0, selected);

        // Cleared so waitFor waits for the new presenter's list, not the one still held from
        // before.
        shown = null;
        new ColorPresenter(view).loadColors();
        waitFor(() -> shown != null);
        assertEquals(1, shown.size());
        assertEquals(0xFF00FF00, shown.get(0).color);
        assertFalse(shown.get(0).selected);
    }

    /** The presenter loads and saves on the io scheduler and answers on the main thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 5 s; each pass idles the main looper so posted answers can run, and the
        // final assert fails on timeout.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
