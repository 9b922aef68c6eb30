/*
 * Row type for one stored lock. It holds a nullable id, the template and group codes, the lock
 * code kept as a string, a numeric group lock code and a model, exposed both as public fields and
 * through getters and setters.
 */
package com.dordeno.mobile.platform.template.db.entity;

public class TemplateLockInfo {
    /**
     * Never set by the lock store; rows it builds leave it null.
     */
    public Long _id;
    public String templateCode;
    public String groupCode;
    /**
     * Kept as text; readers convert it with NumberUtils.parseInt.
     */
    public String lockCode;
    /**
     * Primitive, so a row built without a group code holds 0.
     */
    public long groupLockCode;
    public String model;

    public TemplateLockInfo() {
    }

    public TemplateLockInfo(Long _id, String templateCode, String groupCode,
                            String lockCode, long groupLockCode, String model) {
        this._id = _id;
        this.templateCode = templateCode;
        this.groupCode = groupCode;
        this.lockCode = lockCode;
        this.groupLockCode = groupLockCode;
        this.model = model;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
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

    public String getLockCode() {
        return lockCode;
    }

    public void setLockCode(String lockCode) {
        this.lockCode = lockCode;
    }

    public long getGroupLockCode() {
        return groupLockCode;
    }

    public void setGroupLockCode(long groupLockCode) {
        this.groupLockCode = groupLockCode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
