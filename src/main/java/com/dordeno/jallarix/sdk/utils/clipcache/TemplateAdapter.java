/*
 * Implements the engine's IQTemplateAdapter, mapping template ids to file paths and back.
 * getTemplateFile replaces a fixed set of legacy ids with the default id, redirects certain ids to
 * another id through templateIdMap, then asks the ProjectOperations from EditorManager for the
 * path. getTemplateID asks EditTemplateHelper first; if that fails for an ".xyt" path, asset paths
 * have their id parsed from a hex file name and an event with the path and id is reported.
 */
package com.dordeno.jallarix.sdk.utils.clipcache;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.ProjectOperations;
import com.dordeno.jallarix.sdk.model.editor.ErrorInfoModel;
import com.dordeno.jallarix.sdk.utils.FileUtils;
import com.dordeno.jallarix.sdk.utils.LogUtils2;

import java.util.HashMap;

import jallarix.engine.base.IQTemplateAdapter;

public class TemplateAdapter implements IQTemplateAdapter {
    public static ErrorInfoModel errorInfo;

    // Template ids that are looked up through another id
    private static final Long[][] templateIdPairs = {
            {216172782113783858L, 216172782113783867L},
            {216172782113783862L, 216172782113783868L},
            {216172782113783866L, 216172782113783869L},
            {288230376151711847L, 288230376151711852L},
            {288230376151711842L, 288230376151711854L},
            {288230376151711850L, 288230376151711851L}
    };

    /**
     * Filled once in the constructor from templateIdPairs, with the first id of each pair as key.
     */
    private final LongSparseArray<Long> templateIdMap = new LongSparseArray<>();

    public TemplateAdapter() {
        for (Long[] templateIdPair : templateIdPairs) {
            templateIdMap.put(templateIdPair[0], templateIdPair[1]);
        }
    }

    @Override
    public String getTemplateFile(long templateId) {
        // Legacy template ids are replaced by the default template id
        if (isLegacyTemplateId(templateId)) {
            templateId = TemplateIdConstants.DEFAULT_TEMPLATE_ID;
        }

        ProjectOperations projectOp = EditorManager.getInstance()
                .getProjectOperations();
        String path = null;
        if (projectOp != null) {
            // Ids with no entry in the map fall back to themselves through the default argument of
            // get.
            path = projectOp.getPathById(templateIdMap.get(templateId, templateId));

            // Empty paths become null, which is also returned when no ProjectOperations is
            // available, so callers see one not-found value.
            if (TextUtils.isEmpty(path)) {
                path = null;
            }
        }

        LogUtils2.log("QTemplateAdapter", "-------getTemplateFile path:" + path);
        return path;
    }

    @Override
    public long getTemplateID(String path) {
        // A null path gives -1, the same value as a failed lookup.
        if (path == null) {
            return -1;
        }

        long id = EditTemplateHelper.getTemplateId(path);
        if (id == -1 && path.contains(".xyt")) {
            ProjectOperations projectOp = EditorManager.getInstance()
                    .getProjectOperations();
            // Only asset paths get their project removed and an id parsed from the file name;
            // other paths keep -1 but the event is still reported.
            if (path.startsWith("assets_android://")) {
                projectOp.removeProject(path);
                id = parseHexTemplateId(path);
            }

            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("path", path);
            eventParams.put("templateID", "" + id);

            projectOp.updateParams("DEV_EVENT_Get_Templateid_For_Engine", eventParams);
        }

        LogUtils2.log("QTemplateAdapter", "-------getTemplateID id:" + id);
        return id;
    }

    /**
     * Removes every "0x" from the extracted name and reads the rest as base 16, so "0x1A" gives
     * 26; any failure returns 0.
     */
    private long parseHexTemplateId(String filepath) {
        long tid = 0;
        String szTid = FileUtils.extractName(filepath);
        try {
            tid = Long.parseLong(szTid.replaceAll("0x", ""), 16);
        } catch (Throwable e) {
        }
        return tid;
    }

    @Override
    public String getTemplateExternalFile(long templateId, int subTemplateId, int fileId) {
        return EditTemplateHelper.getTemplateExternalFile(templateId, subTemplateId, fileId);
    }

    /**
     * Fixed set of six ids that getTemplateFile sends to the default template id.
     */
    private boolean isLegacyTemplateId(long templateId) {
        return templateId == 504403158265495562L || templateId == 504403158265495554L
                || templateId == 504403158265495555L || templateId == 504403158265495556L
                || templateId == 504403158265495558L || templateId == 504403158265495561L;
    }
}
