/*
 * Stores the fields shared by every model here: a description, a user name, an engine version, a
 * time length, a numeric manageId and a type string. Subclasses pass these through the
 * six-argument constructor and read or change them through the final accessors. getModelType is
 * the only overridable member and returns the same type string.
 */
package com.dordeno.jallarix.sdk.editor.qrcode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class QRcodeModelBase {

    private String description;

    private String userName;

    private Integer engineVersion;

    private Integer timeLength;

    /**
     * Being a primitive long, manageId cannot be null, unlike the Integer fields, and the defaults
     * use 0.
     */
    private long manageId;

    private String type;

    public QRcodeModelBase(String description, String userName, Integer engineVersion, Integer timeLength, long manageId, String type) {
        // type is the only required argument, since Intrinsics.checkParameterIsNotNull throws when
        // it is null; every other field may be null.
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.description = description;
        this.userName = userName;
        this.engineVersion = engineVersion;
        this.timeLength = timeLength;
        this.manageId = manageId;
        this.type = type;
    }

    // Default-argument constructor: each set bit in mask selects the default for that parameter.
    public QRcodeModelBase(String description, String userName, Integer engineVersion, Integer timeLength, long manageId, String type, int mask, DefaultConstructorMarker marker) {
        // Unlike the subclasses, no mask bit covers type: the caller's value always goes through,
        // so a null here still fails the check.
        this((mask & 1) != 0 ? (String) null : description, (mask & 2) != 0 ? (String) null : userName,
                (mask & 4) != 0 ? (Integer) null : engineVersion, (mask & 8) != 0 ? (Integer) null : timeLength,
                (mask & 0x10) != 0 ? 0L : manageId, type);
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final Integer getEngineVersion() {
        return this.engineVersion;
    }

    public final void setEngineVersion(Integer engineVersion) {
        this.engineVersion = engineVersion;
    }

    public final Integer getTimeLength() {
        return this.timeLength;
    }

    public final void setTimeLength(Integer timeLength) {
        this.timeLength = timeLength;
    }

    public final long getManageId() {
        return this.manageId;
    }

    public final void setManageId(long manageId) {
        this.manageId = manageId;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        // Because the setter applies the same non-null check as the constructor, type cannot
        // become null after construction.
        Intrinsics.checkParameterIsNotNull(type, "<set-?>");
        this.type = type;
    }

    public String getModelType() {
        return this.type;
    }
}
