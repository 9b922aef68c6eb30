package com.dordeno.mobile.platform.template.api.model;

import java.util.List;

/**
 * One page of a category's audio items; count is the category's total.
 */
public class TemplateAudioInfoList {
    public int count;
    public List<TemplateAudioInfo> audioInfoList;
}
