package com.garrato.analysis.mobile.ub.db;

/**
 * A row of the kaka_log table: the auto-increment id, the event serialized as JSON and its
 * creation time (ms), which orders uploads and drives the retention cutoff.
 */
public class KakaLogEntity {
    public Long id;
    public String data;
    public long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime == null ? 0L : createTime;
    }
}
