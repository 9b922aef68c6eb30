package com.dordeno.jallarix.sdk.model;

/**
 * The conditions a template list is asked for: the editor's layout mode and whether the source is
 * a photo.
 */
public class TemplateConditionModel {
    public int mLayoutMode;
    public boolean isPhoto;
}
