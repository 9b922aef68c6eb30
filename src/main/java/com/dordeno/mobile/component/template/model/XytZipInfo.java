/*
 * Holds one row of the table "xyt_zip" as public fields, each tied to a column through the
 * DbColumn annotation, with id marked as the primary key. Many fields match the columns that
 * XytInfoDao stores. Instead of a file path, file name and from type, it records a directory path,
 * a main xyt path and a hasThumbnailInXyt flag. Values are set all at once through the full
 * constructor, or one by one through the no-argument constructor and the setters. Because the
 * fields are public, the getters and setters add no checks.
 */
package com.dordeno.mobile.component.template.model;

import com.elnerex.db.annotation.DbColumn;

/**
 * The class-level annotation gives only the table name; each column name comes from the annotation
 * on its own field.
 */
@DbColumn(tableName = "xyt_zip")
public class XytZipInfo {

    /**
     * Boxed Long, so the id can be null, unlike every other numeric field here.
     */
    @DbColumn(name = "id", primaryKey = true)
    public Long id;

    /**
     * ttidLong and ttidHexStr are stored as separate columns; nothing in this class keeps them
     * consistent with each other.
     */
    @DbColumn(name = "ttidLong")
    public long ttidLong;

    @DbColumn(name = "ttidHexStr")
    public String ttidHexStr; //模板id字符串

    @DbColumn(name = "templateType")
    public int templateType; //模板类型

    /**
     * Like needDownload, this boolean is false after the no-argument constructor until set.
     */
    @DbColumn(name = "hasThumbnailInXyt")
    public boolean hasThumbnailInXyt;

    @DbColumn(name = "dirPath")
    public String dirPath; //VE文件夹路径

    @DbColumn(name = "mainXytPath")
    public String mainXytPath; //VE文件夹主xyt路径

    @DbColumn(name = "extraInfo")
    public String extraInfo;

    @DbColumn(name = "title")
    public String title;

    @DbColumn(name = "catagoryID")
    public int catagoryID;

    @DbColumn(name = "version")
    public int version;

    @DbColumn(name = "layoutFlag")
    public int layoutFlag;

    @DbColumn(name = "subPasterId")
    public String subPasterId;

    @DbColumn(name = "streamWidth")
    public int streamWidth;

    @DbColumn(name = "streamHeight")
    public int streamHeight;

    @DbColumn(name = "needDownload")
    public boolean needDownload;

    @DbColumn(name = "configureCount")
    public int configureCount;

    /**
     * createTime is the last field and the last constructor argument, whereas in the XytInfo table
     * it comes before subPasterId.
     */
    @DbColumn(name = "createTime")
    public long createTime;

    /**
     * Arguments follow the field declaration order, so streamWidth comes after subPasterId.
     * Several int and long arguments sit next to each other, so passing them in XytInfo's column
     * order still compiles but stores values in the wrong fields.
     */
    public XytZipInfo(Long id, long ttidLong, String ttidHexStr, int templateType, boolean hasThumbnailInXyt,
                String dirPath, String mainXytPath, String extraInfo, String title, int catagoryID,
                int version, int layoutFlag, String subPasterId, int streamWidth, int streamHeight,
                boolean needDownload, int configureCount, long createTime){
        this.id = id;
        this.ttidLong = ttidLong;
        this.ttidHexStr = ttidHexStr;
        this.templateType = templateType;
        this.hasThumbnailInXyt = hasThumbnailInXyt;
        this.dirPath = dirPath;
        this.mainXytPath = mainXytPath;
        this.extraInfo = extraInfo;
        this.title = title;
        this.catagoryID = catagoryID;
        this.version = version;
        this.layoutFlag = layoutFlag;
        this.subPasterId = subPasterId;
        this.streamWidth = streamWidth;
        this.streamHeight = streamHeight;
        this.needDownload = needDownload;
        this.configureCount = configureCount;
        this.createTime = createTime;
    }

    /**
     * Leaves every field at its default: null references, zero numbers and false flags, to be
     * filled through the setters or the public fields.
     */
    public XytZipInfo(){}

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    /**
     * Boolean getters here use the get prefix (getHasThumbnailInXyt, getNeedDownload) rather than
     * is.
     */
    public boolean getHasThumbnailInXyt() {
        return this.hasThumbnailInXyt;
    }

    public void setHasThumbnailInXyt(boolean hasThumbnailInXyt){
        this.hasThumbnailInXyt = hasThumbnailInXyt;
    }

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getMainXytPath() {
        return mainXytPath;
    }

    public void setMainXytPath(String mainXytPath) {
        this.mainXytPath = mainXytPath;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getTemplateType(){
        return templateType;
    }

    public void setTemplateType(int templateType){
        this.templateType = templateType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getSubPasterId() {
        return subPasterId;
    }

    public void setSubPasterId(String subPasterId) {
        this.subPasterId = subPasterId;
    }
}
