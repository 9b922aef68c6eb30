package com.dordeno.jallarix.sdk.utils.clipcache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

/**
 * A text effect's template text: %symbols% are resolved, unknown ones dropped, plain text kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextTemplateStrPrepareUtilsTest {

    @Test
    public void symbolsWithoutValueAreDroppedAndPlainTextKept() {
        TextTemplateStrPrepareUtils utils = new TextTemplateStrPrepareUtils();
        assertEquals("Shot in  by , done", utils.replaceSymbols("Shot in %City% by %director%, done"));
        // An odd number of '%' leaves the text as it is.
        assertEquals("50% off %City%", utils.replaceSymbols("50% off %City%"));
        assertEquals("plain", utils.replaceSymbols("plain"));
    }
}
