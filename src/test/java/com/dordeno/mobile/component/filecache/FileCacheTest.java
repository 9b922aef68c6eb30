package com.dordeno.mobile.component.filecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;

/**
 * The file cache the config and template lists are kept in: an object saved under a key is read back by a
 * new cache of the same key and folder; a key never saved reads as nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileCacheTest {

    static class Config {
        String name;
        int count;
    }

    @Test
    public void savedObjectIsReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        Config config = new Config();
        config.name = "promotion";
        config.count = 3;
        assertTrue(new FileCache.Builder<Config>(app, "banner_en", Config.class).path("config/promotion").asJson().save(config));

        FileCache<Config> cache = new FileCache.Builder<Config>(app, "banner_en", Config.class).relativeDir("/config/promotion").build();
        Config read = cache.read().blockingFirst();
        assertEquals("promotion", read.name);
        assertEquals(3, read.count);

        FileCache<Config> other = new FileCache.Builder<Config>(app, "banner_de", Config.class).path("config/promotion").build();
        assertNull(other.getCache());
        other.read().test().assertError(FileNotFoundException.class);
    }
}
