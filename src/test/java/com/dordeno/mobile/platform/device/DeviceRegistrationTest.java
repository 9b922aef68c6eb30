package com.dordeno.mobile.platform.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.host.LocalBackend;
import com.dordeno.mobile.platform.device.cache.DeviceInfoCache;
import com.dordeno.mobile.platform.device.model.DeviceConfig;
import com.dordeno.mobile.platform.device.model.DeviceUserInfo;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.ServerSetting;
import com.dordeno.mobile.platform.httpcore.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Device registration (DeviceSdk.init + deviceRegister, as the app's DeviceRegistrar calls them)
 * against the local back end: with no back end the login fails and nothing is stored; with it the
 * device gets a duid, which the device store keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceRegistrationTest {
    private LocalBackend backend;
    private final List<HashMap<String, String>> registerEvents = Collections.synchronizedList(new ArrayList<HashMap<String, String>>());

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    @Test
    public void registersAgainstTheLocalBackEndAndStoresTheAnswer() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppConfig appConfig = new AppConfig();
        appConfig.productId = 10;
        appConfig.appKey = "10200101";
        HttpCoreApi.init(app, appConfig);
        DeviceConfig config = new DeviceConfig();
        config.zoneCode = "zone_us";
        config.countryCode = "US";
        config.callback = new DeviceCallback() {
            @Override
            public void track(String key, HashMap<String, String> maps) {
                if ("Dev_Device_Register".equals(key)) registerEvents.add(maps);
            }

            @Override
            public void onResult(int resultCode) {
            }
        };
        DeviceSdk.init(config);

        // no back end on the port: the login fails and is reported, nothing is stored
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        ServerSetting.setBaseUrl("http://127.0.0.1:" + freePort + "/");
        DeviceSdk.deviceRegister(false);
        waitFor(1);
        assertEquals("false", registerEvents.get(0).get("success"));
        assertTrue(registerEvents.get(0).get("error").startsWith("ConnectException"));
        assertNull(new DeviceInfoCache().getUserInfo());

        // with the back end: a new duid is assigned, stored on both sides
        backend = LocalBackend.start(app);
        DeviceSdk.deviceRegister(false);
        waitFor(2);
        assertEquals("0", registerEvents.get(1).get("success"));
        DeviceUserInfo info = DeviceSdk.getUserInfo();
        assertNotNull(info);
        String uuid = registerEvents.get(1).get("uuidValue");
        assertEquals(backend.getDuid(uuid), info.duid);
        assertEquals(1, backend.getDeviceCount());
        assertEquals(info.duid, new DeviceInfoCache().getUserInfo().duid);
        assertEquals("zone_us", new DeviceInfoCache().getUserInfo().zoneCode);
    }

    private void waitFor(int events) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (registerEvents.size() < events && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(events, registerEvents.size());
    }
}
