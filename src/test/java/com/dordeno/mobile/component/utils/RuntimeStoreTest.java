/*
 * Checks the run counter and storage paths set up at start: after AppHolder.init, isFirstLaunch(1)
 * holds while at most one start is counted and turns false at the second. RuntimeInitializer.init
 * reads the stored count back as 2 and builds web URLs, and StorageInfoManager joins its storage
 * and private paths under one root.
 */
package com.dordeno.mobile.component.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordeno.mobile.component.utils.runtime.AppConstants;
import com.dordeno.mobile.component.utils.runtime.AppRuntime;
import com.dordeno.mobile.component.utils.runtime.RuntimeInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The run counter the start keeps (AppHolder.init opens the store, each start adds one): a first launch
 * is one counted start at most, and the count survives a new process (the store read again).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RuntimeStoreTest {

    @Test
    public void runCounterDecidesFirstLaunchAndPersists() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.init(app);
        // No start is counted yet, so a threshold of 1 still means first launch.
        assertTrue(AppRuntime.isFirstLaunch(1));

        AppConstants.increaseAppRunTimes(1);
        assertTrue(AppRuntime.isFirstLaunch(1));

        AppConstants.increaseAppRunTimes(1);
        // The second counted start goes past the threshold of 1.
        assertFalse(AppRuntime.isFirstLaunch(1));

        // Initialising again reads the store as a new process would, so the count of 2 must come
        // from what was stored.
        RuntimeInitializer.init(app);
        assertEquals(2, AppConstants.getAppRunTimes());
        assertEquals("http://h5.example/web/h5template/x.html", AppConstants.getWebUrl("/h5template/x.html"));
    }

    @Test
    public void storagePathsJoinUnderOneRoot() {
        Application app = RuntimeEnvironment.getApplication();
        // init must run before any path getter, since it fixes the root directory name.
        StorageInfoManager.getInstance().init(app, "VMix");
        StorageInfoManager storage = StorageInfoManager.getInstance();
        assertTrue(storage.getNewStorageRoot().endsWith("/VMix/"));
        assertEquals(storage.getRootPath() + "Templates/", storage.getStoragePath("Templates/"));
        // getPrivateDir drops the leading slash, so "/vvc/" ends at the same path as
        // getPrivatePath("vvc/").
        assertEquals(storage.getPrivatePath("vvc/"), storage.getPrivateDir("/vvc/"));
        assertTrue(StorageInfoManager.mkdirs(storage.getStoragePath("ini/")));
    }
}
