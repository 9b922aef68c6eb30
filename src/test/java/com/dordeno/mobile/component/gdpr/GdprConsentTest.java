/*
 * Runs GdprManager and GdprHelper through their setup and answers: GDPR is off until init, then
 * the country check, the stored answer and the remove-data request are exercised. The listener
 * given to init is also passed to each onUserAnswered call and hears one event per answer, and a
 * later answer overwrites an earlier one. With no screen showing, requestRemoveData ends in
 * onCancel.
 */
package com.dordeno.mobile.component.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * GDPR as the start sets it up: countries that need consent, the stored answer reaching the listener, and a
 * data-removal request with no screen showing ending as cancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GdprConsentTest {

    @Test
    public void answerIsStoredAndReported() {
        Application app = RuntimeEnvironment.getApplication();
        // GDPR reports disabled until GdprManager.init runs.
        assertFalse(GdprHelper.isGdprEnabled());
        List<String> heard = new ArrayList<>();
        GdprListener listener = new GdprListener() {
            @Override public void onGdprAccepted() { heard.add("accepted"); }
            @Override public void onGdprDeclined() { heard.add("declined"); }
        };
        GdprManager.init(app, 10, "Video Editor", "http://h5.example/web/gdpr.html", listener);
        assertTrue(GdprHelper.isGdprEnabled());
        // de counts as a consent country and US does not; null gives false rather than throwing.
        assertTrue(GdprManager.isGdprCountry("de"));
        assertFalse(GdprManager.isGdprCountry("US"));
        assertFalse(GdprManager.isGdprCountry(null));

        assertFalse(GdprManager.hasUserConfirmed());
        // A decline still counts as confirmed: hasUserConfirmed turns true while hasUserAccepted
        // stays false.
        GdprManager.onUserAnswered(false, listener);
        assertTrue(GdprManager.hasUserConfirmed());
        assertFalse(GdprManager.hasUserAccepted());
        // Answering again replaces the stored answer.
        GdprManager.onUserAnswered(true, listener);
        assertTrue(GdprManager.hasUserAccepted());
        assertEquals(List.of("declined", "accepted"), heard);

        GdprHelper.requestRemoveData(new RemoveDataCallback() {
            @Override public void onConfirm() { heard.add("confirm"); }
            @Override public void onCancel() { heard.add("cancel"); }
        });
        // Index 2 is the callback's entry, after the two answers already in the list.
        assertEquals("cancel", heard.get(2));
    }
}
