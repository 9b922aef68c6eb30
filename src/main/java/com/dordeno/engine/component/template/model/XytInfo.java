/*
 * Plain data holder for one template row. Every field is public and has a getter and setter that
 * only read or write it, so direct assignment, as used by _SdkManager.readTemplate, and the
 * setters are interchangeable.
 */
package com.dordeno.engine.component.template.model;

/**
 * An installed template (.xyt) as a row of xyt_info_v2: its id (ttid), file, kind and sizes.
 */
public class XytInfo {
    /**
     * Boxed, so it can be null; readTemplate never sets it.
     */
    public Long id;
    public String xytZipttId;
    /**
     * Engine id read by QStyle.getID. It may be negative, since its hex form treats it as an
     * unsigned 64-bit value.
     */
    public long ttidLong;
    /**
     * Text form of ttidLong built by XytManager.ttidLongToHex: "0x" followed by sixteen upper-case
     * hex digits.
     */
    public String ttidHexStr;
    /**
     * readTemplate does not set this field, version, streamWidth, streamHeight, needDownload,
     * templateDefault, extraInfo or xytZipttId, so rows it builds carry 0, false or null in them.
     */
    public int templateType;
    /**
     * Full path the template was read from; for a template taken from a zip, this is the path of
     * the unpacked .xyt file.
     */
    public String filePath;
    /**
     * Part of filePath after the last '/', or the whole path when it has none.
     */
    public String fileName;
    public String extraInfo;
    public String title;
    /**
     * The int value of the FromType passed to the install.
     */
    public int fromType;
    /**
     * Category id from QStyle.getCategroyID.
     */
    public int catagoryID;
    public int version;
    /**
     * Supported layouts as returned by QStyle.getSupportedLayouts.
     */
    public int layoutFlag;
    public int streamWidth;
    public int streamHeight;
    /**
     * Milliseconds since the epoch at the moment the template was read, not the file's own time.
     */
    public long createTime;
    /**
     * Decimal text of QStyle.getSubPasterID.
     */
    public String subPasterId;
    public boolean needDownload;
    public int configureCount;
    public boolean templateDefault;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getXytZipttId() {
        return xytZipttId;
    }

    public void setXytZipttId(String xytZipttId) {
        this.xytZipttId = xytZipttId;
    }

    public long getTtidLong() {
        return ttidLong;
    }

    public void setTtidLong(long ttidLong) {
        this.ttidLong = ttidLong;
    }

    public String getTtidHexStr() {
        return ttidHexStr;
    }

    public void setTtidHexStr(String ttidHexStr) {
        this.ttidHexStr = ttidHexStr;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getCatagoryID() {
        return catagoryID;
    }

    public void setCatagoryID(int catagoryID) {
        this.catagoryID = catagoryID;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getLayoutFlag() {
        return layoutFlag;
    }

    public void setLayoutFlag(int layoutFlag) {
        this.layoutFlag = layoutFlag;
    }

    public int getStreamWidth() {
        return streamWidth;
    }

    public void setStreamWidth(int streamWidth) {
        this.streamWidth = streamWidth;
    }

    public int getStreamHeight() {
        return streamHeight;
    }

    public void setStreamHeight(int streamHeight) {
        this.streamHeight = streamHeight;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSubPasterId() {
        return subPasterId;
    }

    public void setSubPasterId(String subPasterId) {
        this.subPasterId = subPasterId;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public int getConfigureCount() {
        return configureCount;
    }

    public void setConfigureCount(int configureCount) {
        this.configureCount = configureCount;
    }

    public boolean isTemplateDefault() {
        return templateDefault;
    }

    public void setTemplateDefault(boolean templateDefault) {
        this.templateDefault = templateDefault;
    }
}
