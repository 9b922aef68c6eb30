/*
 * Checks template install end to end. A folder holding one plain template and one zip containing
 * another is scanned, and the test waits for the install callback. Both templates must then be
 * found through XytManager and through a fresh DAO reading the database.
 */
package com.dordeno.engine.component.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.engine.component.template.db.XytInfoDaoImpl;
import com.dordeno.engine.component.template.model.FromType;
import com.dordeno.engine.component.template.model.XytInfo;
import com.dordeno.jallarix.sdk.utils.ZipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Templates found under a folder (plain .xyt and zipped ones) are installed into qv_xyt.db.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateInstallTest {

    @Test
    public void scannedTemplatesLandInTheTemplateDatabase() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File root = new File(app.getFilesDir(), "templates");
        // This template sits in a subfolder, so the scan has to walk below the root.
        File sticker = write(new File(root, "sticker/0x0500000000300001.xyt"));
        // Written outside root, so the scan can only find the copy inside pack.zip.
        File packed = write(new File(app.getCacheDir(), "0x0400000000500002.xyt"));
        ZipUtils.zipFiles(new File(root, "pack.zip").getAbsolutePath(), 0, packed.getAbsolutePath());

        XytManager.init(app);
        final boolean[] done = {false};
        XytManager.scanRootDir(root.getAbsolutePath(), FromType.SDCard, new XytInstallListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed(int code) {
            }
        });
        // Robolectric runs main-looper tasks only when the test idles it, so the loop idles and
        // sleeps until onSuccess arrives or 10 seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done[0]);

        XytInfo info = XytManager.getXytInfo(sticker.getAbsolutePath());
        assertNotNull(info);
        // The record's ttid, as a number and as hex text, must equal the name the file was written
        // under.
        assertEquals(0x0500000000300001L, info.ttidLong);
        assertEquals("0x0500000000300001", info.ttidHexStr);
        assertEquals(FromType.SDCard.value(), info.fromType);
        // The zipped template is looked up by ttid alone, since its installed path is not known
        // here.
        assertNotNull(XytManager.getXytInfo(0x0400000000500002L));

        // The rows are in the database itself: a fresh load finds both.
        XytInfoDaoImpl reloaded = new XytInfoDaoImpl();
        assertNotNull(reloaded.queryByPath(sticker.getAbsolutePath()));
        assertNotNull(reloaded.queryByTtid(0x0400000000500002L));
        // Exactly two rows exist, one per template, with none for pack.zip itself.
        assertEquals(2, reloaded.queryAllPathOnly().size());
    }

    private static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }
}
