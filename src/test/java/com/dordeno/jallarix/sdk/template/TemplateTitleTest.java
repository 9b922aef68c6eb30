/*
 * Installs one empty template file through TemplateApi with a parser stub that gives every
 * template a fixed two-language title, then queries TemplateManager. The install reports success
 * through a callback, so the test polls for it before it checks the id, the file path and the
 * title for each locale.
 */
package com.dordeno.jallarix.sdk.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.TemplateInfo;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.platform.template.TemplateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An installed template's title as the template lists show it: the entry of the user's language,
 * else (through TitleParser) the English one; its id and file by code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateTitleTest {

    @Test
    public void titleIsTheLanguagesEntryElseTheEnglishOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (AppHolder.getApplication() == null) {
            AppHolder.init(app);
        }
        // The stub parser takes the id from the file path through getTtid and returns a JSON title
        // map keyed by two numeric language codes, so the template needs no real content.
        TemplateApi.init(app, path -> {
            TemplateInfo info = new TemplateInfo();
            info.ttidLong = TemplateApi.getTtid(path);
            info.title = "{\"2052\":\"\u6de1\u5165\",\"1033\":\"Fade in\"}";
            info.version = 1;
            return info;
        });
        File dir = new File(app.getFilesDir(), "Templates");
        dir.mkdirs();
        File xyt = new File(dir, "0x0100000000000003.xyt");
        // The file is empty; only its name carries the id that the manager later returns.
        new FileOutputStream(xyt).close();
        AtomicBoolean installed = new AtomicBoolean();
        TemplateApi.installFromSdPath(dir.getAbsolutePath(), new com.dordeno.mobile.component.template.InstallCallback() {
            @Override public void onSuccess() { installed.set(true); }
            @Override public void onFailed(int code) { }
        });
        // Polls up to 200 times, 20 ms apart (about 4 s), and idles the main looper each round so
        // callbacks posted there can run.
        for (int i = 0; i < 200 && !installed.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        TemplateManager manager = TemplateManager.getInstance();
        String code = xyt.getAbsolutePath();
        assertEquals(0x0100000000000003L, manager.getTemplateID(code));
        assertEquals(code, manager.getFilePath(0x0100000000000003L));
        // Simplified Chinese matches the 2052 entry; French has no entry, so the 1033 English
        // title comes back.
        assertEquals("\u6de1\u5165", manager.getTitle(code, Locale.SIMPLIFIED_CHINESE));
        assertEquals("Fade in", manager.getTitle(code, Locale.FRENCH));
        // A path that was never installed yields null, not a fallback title.
        assertNull(manager.getTitle(new File(dir, "none.xyt").getAbsolutePath(), Locale.US));
    }
}
