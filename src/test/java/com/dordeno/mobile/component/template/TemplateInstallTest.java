/*
 * Inits TemplateApi with a loader that builds a TemplateInfo for any .xyt path, using the ttid
 * TemplateApi derives from that path and a fixed extra-info JSON naming mask.png. The test writes
 * an empty .xyt and a mask.png into a folder and a zip holding another .xyt, then runs four
 * installs: the folder, the zip, a text file and a missing folder. Callbacks may run on other
 * threads or be posted to the main looper, so results are collected and polled. After install, the
 * templates are found by path and by id, and the extra file by sub-template and file id.
 */
package com.dordeno.mobile.component.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytExtraInfo;
import com.dordeno.mobile.component.template.model.XytInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * TemplateApi as the editor's start uses it: init with a loader, install the templates found under a folder
 * and from an archive, then look them up by path and id (with their extra files); bad archives fail with
 * their codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateInstallTest {

    /**
     * Filled by install callbacks and read by await and the final check.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Tags each outcome with the install's name, as name:ok or name:code.
     */
    private InstallCallback record(String name) {
        return new InstallCallback() {
            @Override public void onSuccess() { results.add(name + ":ok"); }
            @Override public void onFailed(int code) { results.add(name + ":" + code); }
        };
    }

    /**
     * Polls up to 200 times, sleeping 20 ms and draining the main looper each round, so callbacks
     * posted to the main looper also land.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void installsFromFolderAndArchiveAndLooksUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TemplateApi.init(app, path -> {
            // Non-.xyt paths give null, so this loader turns only .xyt files into templates.
            if (!path.endsWith(".xyt")) return null;
            TemplateInfo info = new TemplateInfo();
            // The ttid follows the file name, as the later checks show: 0x0100000000000001.xyt
            // gives 0x0100000000000001L.
            info.ttidLong = TemplateApi.getTtid(path);
            info.title = new File(path).getName();
            info.version = 1;
            // Every template gets the same extra info, sub-template 2 and file 7 for mask.png,
            // which findExtraInfo looks up by those two ids.
            info.extraInfo = "[{\"subTemplateID\":2,\"fileID\":7,\"fileName\":\"mask.png\"}]";
            return info;
        });

        File dir = new File(app.getFilesDir(), "Templates");
        dir.mkdirs();
        File xyt = new File(dir, "0x0100000000000001.xyt");
        new FileOutputStream(xyt).close();
        // mask.png sits beside the .xyt, and that folder is where the extra file's path resolves.
        new FileOutputStream(new File(dir, "mask.png")).close();
        File zip = new File(app.getFilesDir(), "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The zip holds one empty entry named as an .xyt.
            out.putNextEntry(new ZipEntry("0x0500000000000002.xyt"));
            out.closeEntry();
        }

        TemplateApi.installFromSdPath(dir.getAbsolutePath(), record("dir"));
        TemplateApi.installFromSdCard(zip.getAbsolutePath(), record("zip"));
        // A text file that is not an archive and a folder that does not exist both fail with code
        // 101.
        TemplateApi.installFromSdCard(app.getFilesDir() + "/missing.txt", record("bad"));
        TemplateApi.installFromSdPath(app.getFilesDir() + "/nowhere", record("none"));
        await(4);
        // containsAll ignores order, since the installs can finish in any order.
        assertTrue(results.toString(), results.containsAll(List.of("dir:ok", "zip:ok", "bad:101", "none:101")));

        XytInfo byPath = TemplateApi.getInfoByPath(xyt.getAbsolutePath());
        assertNotNull(byPath);
        assertEquals(0x0100000000000001L, byPath.ttidLong);
        assertEquals("0x0100000000000001", byPath.ttidHexStr);
        // A template installed from a folder is tagged with the SDCard source type.
        assertEquals(FromType.SDCard.value(), byPath.fromType);
        assertNotNull(TemplateApi.getInfoById(0x0500000000000002L));
        // Only the two .xyt files become templates; mask.png does not.
        assertEquals(2, TemplateApi.getAllInfos().size());

        XytExtraInfo extra = TemplateApi.findExtraInfo(0x0100000000000001L, 2, 7);
        assertEquals(new File(dir, "mask.png").getAbsolutePath(), extra.filePath);
        // A file id with no matching entry gives null.
        assertNull(TemplateApi.findExtraInfo(0x0100000000000001L, 2, 8));
    }
}
