/*
 * Field-only holder of a file's id, path, name and sub-template id.
 */
package com.dordeno.engine.component.template.model;

public class XytExtraInfo {
    public int fileID;
    public String filePath;
    public String fileName;
    public int subTemplateID;
}
