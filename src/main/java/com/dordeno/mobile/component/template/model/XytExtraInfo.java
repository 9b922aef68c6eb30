package com.dordeno.mobile.component.template.model;

/**
 * One entry of a template's extra-file list (the JSON array in {@link XytInfo#extraInfo}): a file that
 * belongs to a sub-template, found beside the xyt file.
 */
public class XytExtraInfo {
    public int subTemplateID;
    public int fileID;
    public String fileName;
    /** absolute path, set when the entry is looked up; not part of the JSON */
    public transient String filePath;
}
