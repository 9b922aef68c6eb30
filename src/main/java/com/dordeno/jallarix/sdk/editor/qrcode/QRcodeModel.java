/*
 * Plain holder for the data carried by a QR code: text fields, nullable numbers and a long id,
 * each with a getter and setter. A second constructor takes a bit mask that replaces chosen
 * arguments with null or zero before delegating to the main one.
 */
package com.dordeno.jallarix.sdk.editor.qrcode;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * @des 二维码数据的基类
 */
public class QRcodeModel {
    /**
     * 描述
     */
    private String description;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 引擎版本
     */
    private Integer engineVersion;
    /**
     * 时长
     */
    private Integer timeLength;
    /**
     * Primitive, so it holds 0 rather than null when masked out.
     */
    private long manageId;
    /**
     * 类型
     */
    private String type;

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final Integer getEngineVersion() {
        return engineVersion;
    }

    public final void setEngineVersion(Integer engineVersion) {
        this.engineVersion = engineVersion;
    }

    public final Integer getTimeLength() {
        return timeLength;
    }

    public final void setTimeLength(Integer timeLength) {
        this.timeLength = timeLength;
    }

    public final long getManageId() {
        return manageId;
    }

    public final void setManageId(long manageId) {
        this.manageId = manageId;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public QRcodeModel(String description, String userName, Integer engineVersion, Integer timeLength,
                       long manageId, String type) {
        super();
        this.description = description;
        this.userName = userName;
        this.engineVersion = engineVersion;
        this.timeLength = timeLength;
        this.manageId = manageId;
        this.type = type;
    }

    public QRcodeModel(String description, String userName, Integer engineVersion, Integer timeLength,
                       long manageId, String type, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4 and 8 null out description, user name, engine version and time length, bit
        // 16 sets the id to 0, and type is always passed through; e.g. mask 5 nulls description
        // and engine version. The marker argument is not read.
        this(
                (mask & 1) != 0 ? (String) null : description,
                (mask & 2) != 0 ? (String) null : userName,
                (mask & 4) != 0 ? (Integer) null : engineVersion,
                (mask & 8) != 0 ? (Integer) null : timeLength,
                (mask & 16) != 0 ? 0L : manageId,
                type
        );
    }

    /**
     * Returns the same field as getType.
     */
    public String getModelType() {
        return type;
    }
}
