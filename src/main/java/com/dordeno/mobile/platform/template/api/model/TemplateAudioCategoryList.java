package com.dordeno.mobile.platform.template.api.model;

import java.util.List;

/**
 * The audio categories of one audio type, in the server's order.
 */
public class TemplateAudioCategoryList {
    public List<TemplateAudioCategory> audioCategoryList;
}
