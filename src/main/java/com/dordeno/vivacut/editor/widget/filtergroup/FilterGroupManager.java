package com.dordeno.vivacut.editor.widget.filtergroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter groups of the filter panel: the template paths of every filter that sits in a group
 * (groups are pro) and of the sample filters a share unlocks. The program loads no group list, so
 * both are empty and the template lock store alone decides whether a filter is locked.
 */
public class FilterGroupManager {
    private static final FilterGroupManager INSTANCE = new FilterGroupManager();

    private final List<String> allTemplateNames = new ArrayList<>();
    private final List<String> sampleNames = new ArrayList<>();

    private FilterGroupManager() {
    }

    public static FilterGroupManager getInstance() {
        return INSTANCE;
    }

    public List<String> getAllTemplateNames() {
        return allTemplateNames;
    }

    public List<String> getSampleNames() {
        return sampleNames;
    }
}
