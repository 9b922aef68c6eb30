/*
 * Holds one installed template as a plain entity with public fields and matching getters and
 * setters, in the form greenDAO expects: a constructor taking every field for loading rows and an
 * empty one for building new rows. The store reads and writes the public fields directly, for
 * example GreenDaoXytInfoDao finds templates by ttidLong and by filePath and sets id before
 * inserting.
 */
package com.dordeno.mobile.component.template.model;

/**
 * An installed template (a row of xyt_info_v2, see {@link XytInfoDao}).
 */
public class XytInfo {

    /**
     * Boxed primary key: null means no stored row is known, so insertOrReplace lets the database
     * pick a key and deleteAll skips the template.
     */
    public Long id;
    public String xytZipttId;
    /**
     * The id the store keeps unique: insertAll replaces the row already stored under the same
     * ttidLong, and queryAll keys its map by it.
     */
    public long ttidLong;
    /**
     * Stored apart from ttidLong; nothing in this class keeps the two in step.
     */
    public String ttidHexStr;
    public int templateType;
    /**
     * queryByPath matches this by exact string, so the same file written as a different path
     * string is not found.
     */
    public String filePath;
    public String fileName;
    /**
     * Text of a JSON array of XytExtraInfo entries, as that class describes; kept as a string and
     * not parsed here.
     */
    public String extraInfo;
    public String title;
    /**
     * Holds a FromType.value() number, 0, 1 or 2 for Local, SDCard or DEV, rather than the enum,
     * so any int can be stored.
     */
    public int fromType;
    public int catagoryID;
    public int version;
    public int layoutFlag;
    public int streamWidth;
    public int streamHeight;
    public long createTime;
    public String subPasterId;
    public boolean needDownload;
    public int configureCount;

    /**
     * The argument order must match the column order in which greenDAO reads a row; each value is
     * stored unchanged.
     */
    public XytInfo(Long id, String xytZipttId, long ttidLong, String ttidHexStr, int templateType, String filePath, String fileName, String extraInfo, String title, int fromType, int catagoryID, int version, int layoutFlag, int streamWidth, int streamHeight, long createTime, String subPasterId, boolean needDownload, int configureCount) {
        this.id = id;
        this.xytZipttId = xytZipttId;
        this.ttidLong = ttidLong;
        this.ttidHexStr = ttidHexStr;
        this.templateType = templateType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.extraInfo = extraInfo;
        this.title = title;
        this.fromType = fromType;
        this.catagoryID = catagoryID;
        this.version = version;
        this.layoutFlag = layoutFlag;
        this.streamWidth = streamWidth;
        this.streamHeight = streamHeight;
        this.createTime = createTime;
        this.subPasterId = subPasterId;
        this.needDownload = needDownload;
        this.configureCount = configureCount;
    }

    /**
     * Java defaults apply: id and the strings are null, the numbers 0 and needDownload false until
     * set.
     */
    public XytInfo() {
    }

    public Long getId() {
        return id;
    }

    /**
     * This setter and the others change only this object; a change reaches the table only when the
     * entity is written again, as insertAll does.
     */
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

    public boolean getNeedDownload() {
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
}
