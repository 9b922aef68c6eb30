/*
 * A plain mutable bean. Each column is a public field with a matching getter and setter, and
 * nothing checks or trims what is stored, so writing a field directly and calling its setter have
 * the same effect. The object is filled either field by field after the no-argument constructor or
 * all at once through the full constructor.
 */
package com.dordeno.mobile.platform.template.db.entity;

/**
 * A template group (package) as stored: its catalog fields and display order. One field a column of its greenDAO table.
 */
public class QETemplatePackage {
    /**
     * This is a boxed Long, unlike the primitive fields, so it can be null. An object made by the
     * no-argument constructor keeps a null _id until one is set.
     */
    public Long _id;
    public String groupCode;
    /**
     * appmaxcode and appmincode are kept as strings and nothing here parses them, so any
     * comparison between them, or against another code, is up to the caller.
     */
    public String appmaxcode;
    public String appmincode;
    public String banner;
    public String channel;
    public String extend;
    public String icon;
    public String intro;
    public String lang;
    public String model;
    /**
     * The primitive int fields (newcount, orderNo, platform, size, state) start at 0 when not set,
     * so a stored 0 cannot be told apart from a missing value.
     */
    public int newcount;
    public int orderNo;
    public int platform;
    /**
     * publishTime and expiretime are plain longs. This class fixes no unit or clock for them, and
     * both start at 0.
     */
    public long publishTime;
    public String publishType;
    public int size;
    public int state;
    /**
     * tagIds is a single string, not a list; any splitting is left to whoever reads it.
     */
    public String tagIds;
    public String title;
    public long expiretime;
    public String event;
    /**
     * showEditFlag and flagForGroup are ints, not booleans, so a value other than 0 or 1 is stored
     * exactly as given.
     */
    public int showEditFlag;
    public int flagForGroup;

    /**
     * Leaves _id and every String null and every number 0, for callers that fill the fields
     * afterwards.
     */
    public QETemplatePackage() {
    }

    /**
     * Takes all 24 columns by position, in field declaration order. Many neighbours share a type;
     * for example banner, channel, extend, icon, intro, lang and model are all Strings. Swapping
     * two of them still compiles and silently stores values in the wrong columns.
     */
    public QETemplatePackage(Long _id, String groupCode, String appmaxcode, String appmincode, String banner, String channel, String extend, String icon, String intro, String lang, String model, int newcount, int orderNo, int platform, long publishTime, String publishType, int size, int state, String tagIds, String title, long expiretime, String event, int showEditFlag, int flagForGroup) {
        this._id = _id;
        this.groupCode = groupCode;
        this.appmaxcode = appmaxcode;
        this.appmincode = appmincode;
        this.banner = banner;
        this.channel = channel;
        this.extend = extend;
        this.icon = icon;
        this.intro = intro;
        this.lang = lang;
        this.model = model;
        this.newcount = newcount;
        this.orderNo = orderNo;
        this.platform = platform;
        this.publishTime = publishTime;
        this.publishType = publishType;
        this.size = size;
        this.state = state;
        this.tagIds = tagIds;
        this.title = title;
        this.expiretime = expiretime;
        this.event = event;
        this.showEditFlag = showEditFlag;
        this.flagForGroup = flagForGroup;
    }

    /**
     * Returns the boxed value, so unboxing it while it is still null throws a
     * NullPointerException.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getAppmaxcode() {
        return appmaxcode;
    }

    public void setAppmaxcode(String appmaxcode) {
        this.appmaxcode = appmaxcode;
    }

    public String getAppmincode() {
        return appmincode;
    }

    public void setAppmincode(String appmincode) {
        this.appmincode = appmincode;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getNewcount() {
        return newcount;
    }

    public void setNewcount(int newcount) {
        this.newcount = newcount;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTagIds() {
        return tagIds;
    }

    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getExpiretime() {
        return expiretime;
    }

    public void setExpiretime(long expiretime) {
        this.expiretime = expiretime;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getShowEditFlag() {
        return showEditFlag;
    }

    public void setShowEditFlag(int showEditFlag) {
        this.showEditFlag = showEditFlag;
    }

    public int getFlagForGroup() {
        return flagForGroup;
    }

    /**
     * Like every setter here, this only assigns its own field; nothing else in the object is
     * updated with it.
     */
    public void setFlagForGroup(int flagForGroup) {
        this.flagForGroup = flagForGroup;
    }
}
