package com.dordeno.mobile.platform.template.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.dordeno.host.LocalBackend;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpcore.config.AppConfig;
import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateGroupListResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ConnectException;

/**
 * Template catalog requests go through the platform API (service, query map with the common
 * fields) to the local back end and come back parsed; without the back end they fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateCatalogTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AppConfig appConfig = new AppConfig();
        appConfig.productId = 10;
        appConfig.appKey = "10200101";
        HttpCoreApi.init(app, appConfig);
        backend = LocalBackend.start(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void templateListsComeBackFilteredAndPaged() throws Exception {
        JSONObject content = new JSONObject();
        content.put("model", "theme");
        content.put("lang", "en_US");
        content.put("countryCode", "US");
        TemplateGroupListResponse groups = TemplateCatalogRequest.getTemplateGroupList(content).blockingFirst();
        assertTrue(groups.success);
        // the zh-only group is left out; the others come in their order
        assertEquals(2, groups.data.size());
        assertEquals("Birthday", groups.data.get(0).title);
        assertEquals("Travel", groups.data.get(1).title);
        assertEquals(3, groups.data.get(1).size);

        JSONObject page = new JSONObject();
        page.put("groupCodes", groups.data.get(1).groupCode);
        page.put("pageNum", 2);
        page.put("pageSize", 2);
        SpecificTemplateGroupResponse templates = TemplateCatalogRequest.getSpecificTemplateGroup(page).blockingFirst();
        assertEquals(3, templates.totalCount);
        assertEquals(1, templates.data.size());
        assertEquals("Mountains", templates.data.get(0).title);
        assertEquals("theme", templates.data.get(0).model);
    }

    @Test
    public void requestFailsWithoutTheBackEnd() throws Exception {
        backend.stop();
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            com.dordeno.mobile.platform.httpcore.ServerSetting.setBaseUrl("http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        JSONObject content = new JSONObject();
        content.put("model", "theme");
        try {
            TemplateCatalogRequest.getTemplateGroupList(content).blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ConnectException);
        }
    }
}
