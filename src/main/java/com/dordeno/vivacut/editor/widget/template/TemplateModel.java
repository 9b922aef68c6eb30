package com.dordeno.vivacut.editor.widget.template;

/**
 * What a template panel shows as selected: the template file, its package group, and whether the
 * selection is "none".
 */
public class TemplateModel {

    private final String selectedFilePath;
    private final String groupCode;
    private final boolean none;

    public TemplateModel(String selectedFilePath, String groupCode, boolean none) {
        this.selectedFilePath = selectedFilePath;
        this.groupCode = groupCode;
        this.none = none;
    }

    public String getSelectedFilePath() {
        return selectedFilePath;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public boolean isNone() {
        return none;
    }

    public boolean isNoneSelected() {
        return none;
    }
}
