/*
 * Sets up PushClient with a config whose event reporter and push listener both append to one list,
 * registers a device, and delivers one FCM message, so the list shows init, register, arrival and
 * the message in that order. The rest checks TimeWindow.contains for a 21:00 to 08:30 window that
 * wraps past midnight.
 */
package com.dordeno.mobile.component.push;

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
import java.util.Calendar;
import java.util.List;

/**
 * The push client as the start sets it up: registration is stored and reported; the quiet window (over
 * midnight) holds messages back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClientTest {

    /**
     * Today's date at the given hour and minute; seconds are left as they are.
     */
    private static Calendar at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    @Test
    public void registersAndKeepsTheQuietWindow() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        PushClient.init(app, new PushConfig.Builder()
                .setEventReporter((event, map) -> events.add(event))
                .setPushListener((context, type, payload) -> events.add("message:" + payload))
                .build());
        // The device id given here is the one getRegisteredDeviceId reads back.
        PushClient.register(app, new PushRegistration.Builder("10", "key", "dev-1", "DE", null).setUserId("7").build());
        assertEquals("dev-1", PushClient.getRegisteredDeviceId(app));
        // deliver returns true and reports the arrival event before the listener gets the payload.
        assertTrue(PushClient.deliver(app, PushTypes.FCM, "hello"));
        assertEquals(List.of("Push_Client_Init", "Push_Register", "Push_Message_Arrived", "message:hello"), events);

        // The end, 8:30, is earlier than the start, 21:00, so the window spans midnight.
        PushConfig.TimeWindow night = new PushConfig.TimeWindow(21, 0, 8, 30);
        assertTrue(night.contains(at(23, 10)));
        assertTrue(night.contains(at(8, 29)));
        // 8:29 is inside and 8:30 is not, so the end minute is excluded; noon falls between end
        // and start.
        assertFalse(night.contains(at(8, 30)));
        assertFalse(night.contains(at(12, 0)));
    }
}
