package com.dordeno.mobile.platform.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.mobile.platform.device.cache.DeviceInfoCache;
import com.dordeno.vivacut.device.login.DeviceRegistrar;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.device.DeviceObserver;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Device registration as the program runs it (its DeviceRegistrar sets up the device SDK, the
 * device service asks for registration) against the local back end: the device gets a duid,
 * which the device store keeps and the device service hands out.
 */
public class DeviceRegistrationTest extends StartedProgram {
    private final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());

    @Test
    public void registersAgainstTheLocalBackEndAndStoresTheAnswer() throws Exception {
        DeviceRegistrar.registerObserver(new DeviceObserver() {
            @Override
            public void onStateChanged(int state) {
                states.add(state);
            }
        });
        assertEquals(-1, DeviceHelper.getDuid());

        DeviceHelper.deviceRegister(false);
        long end = System.currentTimeMillis() + 15000;
        while (states.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // a new device logs in (state 2) and gets its duid, stored on both sides
        assertEquals(Integer.valueOf(2), states.get(0));
        assertEquals(1, backend.getDeviceCount());
        long duid = DeviceHelper.getDuid();
        assertTrue(duid > 0);
        assertEquals(duid, new DeviceInfoCache().getUserInfo().duid);

        // the stored login was made on another model (data moved to a new phone): it logs in again
        DeviceManager.getInstance().getUserInfo().deviceModel = "Other Phone";
        DeviceHelper.deviceRegister(false);
        end = System.currentTimeMillis() + 15000;
        while (states.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, states.size());
        assertEquals(Integer.valueOf(2), states.get(1));
    }
}
