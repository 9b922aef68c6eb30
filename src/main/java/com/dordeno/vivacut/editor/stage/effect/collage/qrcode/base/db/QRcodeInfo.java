/*
 * Holds one QR code entry: a JSON payload with its name, description, preset flag, URL and type
 * string, plus UI flags for selection, first position and duplication. Fields are public and also
 * have accessors, so callers may use either. The type starts as the animator type unless the
 * ten-argument constructor or setType replaces it.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db;

import com.dordeno.jallarix.sdk.editor.qrcode.QRcodeType;

public class QRcodeInfo {

    /**
     * Boxed, so it is null until a constructor or set_id gives it a value.
     */
    public Long _id ;

    public String json ;
    public String name ;
    public String desc ;
    /*
    * 是否预设
    * */
    public Boolean preset  ;
    /**
     * Like the other reference fields, it stays null after the no-argument constructor.
     */
    public String url;
    /**
     * Default type; constructors that take no type argument keep this value.
     */
    public String type  = QRcodeType.TYPE_ANIMATOR.getType();
    public boolean isFirstIndex = false;
    public boolean isSelected = false;

    /**
     * Read through both isDuplicate() and getIsDuplicate(), and written through both setDuplicate
     * and setIsDuplicate.
     */
    public boolean isDuplicate = false;


    public QRcodeInfo() {
    }

    /**
     * Leaves type at the animator default and all three flags false.
     */
    public QRcodeInfo( Long _id,
                      String json,
                      String name,
                      String desc,
                      Boolean preset,
                       String url
                       ) {
        this._id = _id;
        this.json = json;
        this.name = name;
        this.desc = desc;
        this.preset = preset;
        this.url = url;
    }

    /**
     * The only constructor that sets type, so it is the one to use for param-adjust or plugin
     * entries.
     */
    public QRcodeInfo( Long _id,
                      String json,
                      String name,
                      String desc,
                      Boolean preset,
                      String url,
                      String type,
                       boolean isFirstIndex,
                       boolean isSelected,
                       boolean isDuplicate
                        ) {
        this._id = _id;
        this.json = json;
        this.name = name;
        this.desc = desc;
        this.preset = preset;
        this.url = url;
        this.type = type;
        this.isFirstIndex = isFirstIndex;
        this.isSelected = isSelected;
        this.isDuplicate = isDuplicate;
    }
    /**
     * Sets the flags directly but keeps the animator default for type.
     */
    public QRcodeInfo( Long _id,
                      String json,
                      String name,
                      String desc,
                      Boolean preset,
                      String url,
                       boolean isFirstIndex,
                       boolean isSelected,
                       boolean isDuplicate
                        ) {
        this._id = _id;
        this.json = json;
        this.name = name;
        this.desc = desc;
        this.preset = preset;
        this.url = url;
        this.isFirstIndex = isFirstIndex;
        this.isSelected = isSelected;
        this.isDuplicate = isDuplicate;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getJson() {
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the boxed value, which is null if never set; unboxing it straight into a boolean
     * would throw.
     */
    public Boolean getPreset() {
        return this.preset;
    }

    public void setPreset(Boolean preset) {
        this.preset = preset;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDuplicate() {
        return isDuplicate;
    }

    /**
     * Writes the same field as setIsDuplicate, so the two setters are interchangeable.
     */
    public void setDuplicate(boolean duplicate) {
        isDuplicate = duplicate;
    }

    public boolean getIsDuplicate() {
        return this.isDuplicate;
    }

    public boolean getIsSelected() {
        return this.isSelected;
    }

    public void setIsSelected(boolean isSelected) {
    }

    public void setIsFirstIndex(boolean isFirstIndex) {
    }

    public void setIsDuplicate(boolean isDuplicate) {
        this.isDuplicate = isDuplicate;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getIsFirstIndex() {
        return false;
    }

}
