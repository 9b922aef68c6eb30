package com.dordeno.mobile.platform.template.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.platform.StartedProgram;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.app.VivaApplication;

import org.junit.Test;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A template list goes through the template repositories and the platform API to the local back
 * end and back: the groups of the model for the language and country, each with its templates,
 * stored in the template db for the next time. Without the back end and nothing stored, it fails.
 */
public class TemplateListTest extends StartedProgram {

    @Test
    public void templateListComesFromTheBackEndAndIsStored() throws Exception {
        assertTrue(app instanceof VivaApplication);
        // the editor's start (EditorApplicationImpl, not in the build yet) registers the template
        // library (no local templates here) and opens the template db
        TemplateApi.init(app, path -> null);
        TemplateDatabase.getInstance().init(app);

        withoutBackEnd();
        try {
            TemplateDataRepository.getPackagesWithDetails(TemplateGroupType.THEME, "en_US", "US", null).blockingFirst();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ConnectException);
        }

        withBackEnd();
        LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> groups = TemplateDataRepository
                .getPackagesWithDetails(TemplateGroupType.THEME, "en_US", "US", null).blockingFirst();
        // the zh-only group is left out; the others come in their order, each with its templates
        Iterator<Map.Entry<QETemplatePackage, ArrayList<TemplateItem>>> it = groups.entrySet().iterator();
        Map.Entry<QETemplatePackage, ArrayList<TemplateItem>> first = it.next();
        Map.Entry<QETemplatePackage, ArrayList<TemplateItem>> second = it.next();
        assertFalse(it.hasNext());
        assertEquals("Birthday", first.getKey().title);
        assertEquals(1, first.getValue().size());
        assertEquals("Cake", first.getValue().get(0).getTitle());
        assertEquals("Travel", second.getKey().title);
        assertEquals(3, second.getValue().size());
        assertEquals(TemplateGroupType.THEME, second.getValue().get(2).getSource());
        assertEquals("Mountains", second.getValue().get(2).getTitle());

        // stored: with the back end gone the groups come from the template db, and the caller
        // hears that they did
        assertEquals(3, TemplateDatabase.getInstance().getTemplateInfoStore().getTemplateInfosByGroup(second.getKey().groupCode).size());
        withoutBackEnd();
        List<TemplateGroupType> cached = new ArrayList<>();
        List<QETemplatePackage> again = TemplateDataRepository
                .getPackageGroup(TemplateGroupType.THEME, "en_US", "US", cached::add).blockingFirst();
        assertEquals(2, again.size());
        assertEquals(TemplateGroupType.THEME, cached.get(0));
    }

    @Test
    public void aFailedSaveIsReportedAndNotCached() {
        TemplateDatabase.getInstance().init(app);
        QETemplateInfo info = new QETemplateInfo();
        info.templateCode = "0x0100000000000001";
        // the second row fails the write, which stores neither
        assertFalse(TemplateDatabase.getInstance().getTemplateInfoStore().saveTemplateInfos(Arrays.asList(info, null)));
        assertNull(TemplateDatabase.getInstance().getTemplateInfoStore().getTemplateInfo(info.templateCode));
    }
}
