/*
 * Builds a fixed catalogue of overlay templates from hard-coded template ids, resolving each id to
 * a file path through TemplateManager on every call. getOverlayList gives the picker entries with
 * their flags. getSharedPaths and getVipPaths each give a path list for a subset of the same ids.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import com.dordeno.mobile.platform.template.TemplateManager;

import java.util.ArrayList;
import java.util.List;

public class OverlayTemplates {

    public static List<OverlayInfo> getOverlayList() {
        List<OverlayInfo> infoList = new ArrayList<>();
        // Twelve paths are resolved, one for each consecutive id from the one ending 241 to the
        // one ending 252.
        String filePath1 = TemplateManager.getInstance().getFilePath(5404319552845578241L);
        String filePath2 = TemplateManager.getInstance().getFilePath(5404319552845578242L);
        String filePath3 = TemplateManager.getInstance().getFilePath(5404319552845578243L);
        String filePath4 = TemplateManager.getInstance().getFilePath(5404319552845578244L);
        String filePath5 = TemplateManager.getInstance().getFilePath(5404319552845578245L);
        String filePath6 = TemplateManager.getInstance().getFilePath(5404319552845578246L);
        String filePath7 = TemplateManager.getInstance().getFilePath(5404319552845578247L);
        String filePath8 = TemplateManager.getInstance().getFilePath(5404319552845578248L);
        String filePath9 = TemplateManager.getInstance().getFilePath(5404319552845578249L);
        String filePath10 = TemplateManager.getInstance().getFilePath(5404319552845578250L);
        String filePath11 = TemplateManager.getInstance().getFilePath(5404319552845578251L);
        String filePath12 = TemplateManager.getInstance().getFilePath(5404319552845578252L);

        OverlayInfo info1 = new OverlayInfo(filePath1, 5404319552845578241L);
        OverlayInfo info2 = new OverlayInfo(filePath2, 5404319552845578242L);
        OverlayInfo info3 = new OverlayInfo(filePath3, 5404319552845578243L);
        OverlayInfo info4 = new OverlayInfo(filePath4, 5404319552845578244L);
        OverlayInfo info5 = new OverlayInfo(filePath5, 5404319552845578245L);
        OverlayInfo info6 = new OverlayInfo(filePath6, 5404319552845578246L);
        OverlayInfo info7 = new OverlayInfo(filePath7, 5404319552845578247L);
        OverlayInfo info8 = new OverlayInfo(filePath8, 5404319552845578248L);
        OverlayInfo info9 = new OverlayInfo(filePath9, 5404319552845578249L);
        OverlayInfo info10 = new OverlayInfo(filePath10, 5404319552845578250L);
        OverlayInfo info11 = new OverlayInfo(filePath11, 5404319552845578251L);
        OverlayInfo info12 = new OverlayInfo(filePath12, 5404319552845578252L);

        // Flags go on the second, sixth, seventh and eighth entries: all four are VIP, and the
        // sixth and eighth are also share-unlock.
        info2.isVip = true;
        info6.isVip = true;
        info6.isShareUnlock = true;
        info7.isVip = true;
        info8.isVip = true;
        info8.isShareUnlock = true;

        // The returned list holds eight entries in this order: the eleventh and twelfth ids first,
        // then the first, third, fourth, fifth, ninth and tenth.
        infoList.add(info11);
        infoList.add(info12);
        infoList.add(info1);
        infoList.add(info3);
        infoList.add(info4);
        infoList.add(info5);
        infoList.add(info9);
        infoList.add(info10);
        return infoList;
    }

    /**
     * Four paths, for the ids ending 242, 246, 248 and 247, in that order; each call builds a new
     * list.
     */
    public static List<String> getSharedPaths() {
        List<String> pathList = new ArrayList<>();
        pathList.add(TemplateManager.getInstance().getFilePath(5404319552845578242L));
        pathList.add(TemplateManager.getInstance().getFilePath(5404319552845578246L));
        pathList.add(TemplateManager.getInstance().getFilePath(5404319552845578248L));
        pathList.add(TemplateManager.getInstance().getFilePath(5404319552845578247L));
        return pathList;
    }

    /**
     * Two paths, for the ids ending 246 and 248: the two that getOverlayList marks as both VIP and
     * share-unlock.
     */
    public static List<String> getVipPaths() {
        List<String> pathList = new ArrayList<>();
        pathList.add(TemplateManager.getInstance().getFilePath(5404319552845578246L));
        pathList.add(TemplateManager.getInstance().getFilePath(5404319552845578248L));
        return pathList;
    }
}
