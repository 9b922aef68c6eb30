/*
 * Field-only holder of template attributes such as title, ttid, stream size, version, type and
 * sub-paster ids; it has no behavior.
 */
package com.dordeno.engine.component.template.model;

public class XytEngineInfo {
    public String title;
    public long ttidLong;
    public int catagoryID;
    public int streamWidth;
    public int streamHeight;
    public boolean needDownload;
    public int version;
    public int configureCount;
    public int templateType;
    public long[] subPasterIds;
    public String extraInfo;
    public int layoutFlag;
}
