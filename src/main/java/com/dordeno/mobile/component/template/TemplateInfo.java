/*
 * Holds the metadata a TemplateLoader returns for one template file; TemplateManager.buildInfo
 * copies it field by field into an XytInfo record.
 */
package com.dordeno.mobile.component.template;

public class TemplateInfo {

    public String title;
    public long ttidLong;
    public int catagoryID;
    public int templateType;
    public int configureCount;
    public long[] subPasterIds;
    public String extraInfo;
    public int version;

    public int layoutFlag;
    public int streamWidth;
    public int streamHeight;
    public boolean needDownload;

}
