package com.dordeno.vivacut.editor.colors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.vivacut.editor.db.DbManager;
import com.dordeno.vivacut.editor.db.EntityStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The colour panel's store as the colour presenters use it: colours saved in "colors.db" come back
 * with their values and flags, a colour saved again under its id replaces the row, and a database
 * the editor does not know gives no store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorStoreTest {

    @Test
    public void savedColoursComeBackAndAreReplacedById() {
        Application app = ApplicationProvider.getApplicationContext();
        EntityStore<Color> store = DbManager.getDao(app, "colors.db", Color.class);
        assertNotNull(store);

        store.saveAll(Arrays.asList(new Color(1L, 7L, 0xFFFF0000, 2, 1), new Color(2L, 7L, 0xFF00FF00, 2, 1)));
        store.insert(new Color(2L, 7L, 0xFF0000FF, 2, 1));

        List<Color> colors = store.getAll();
        assertEquals(2, colors.size());
        assertEquals(0xFFFF0000, colors.get(0).color);
        assertEquals(0xFF0000FF, colors.get(1).color);
        assertEquals(2, colors.get(1).getFlag());

        assertNull(DbManager.getDao(app, "unknown.db", Color.class));
    }
}
