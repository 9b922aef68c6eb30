package com.dordeno.mobile.platform.template.support;

import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands stored or fetched template infos on to the repositories' streams, which take no null.
 */
public class TemplateInfoConverter {

    /**
     * A new list of the infos in their order, without null entries; empty for a null list.
     */
    public static List<QETemplateInfo> convert(List<QETemplateInfo> infos) {
        List<QETemplateInfo> list = new ArrayList<>();
        if (infos != null) {
            for (QETemplateInfo info : infos) {
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }
}
