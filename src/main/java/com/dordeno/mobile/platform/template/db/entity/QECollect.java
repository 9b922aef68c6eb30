package com.dordeno.mobile.platform.template.db.entity;

/**
 * A template the user collected (favourite), by user and template code. One field a column of its greenDAO table.
 */
public class QECollect {
    /** The id of a collect not stored yet. */
    public static final Long INVILID_ID = -1L;

    public Long _id;
    public Long userId;
    public String templateCode;
    public String groupCode;
    public String mode;
    public int status;

    public QECollect() {
    }

    public QECollect(Long _id, Long userId, String templateCode, String groupCode, String mode, int status) {
        this._id = _id;
        this.userId = userId;
        this.templateCode = templateCode;
        this.groupCode = groupCode;
        this.mode = mode;
        this.status = status;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Status 1 is collected, 0 not. */
    public boolean isCollected() {
        return status == 1;
    }

    /** A copy of another collect, all its fields. */
    public QECollect copy(QECollect other) {
        return new QECollect(other._id, other.userId, other.templateCode, other.groupCode, other.mode, other.status);
    }
}
