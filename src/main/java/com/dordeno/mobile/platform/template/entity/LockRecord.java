/*
 * In-memory form of a lock row, with the template and group codes decoded to longs and the lock
 * code parsed to an int.
 */
package com.dordeno.mobile.platform.template.entity;

public class LockRecord {
    public long id;
    public int lockCode;
    public long groupLockCode;
    public String model;

    public LockRecord(long id, int lockCode, long groupLockCode, String model) {
        this.id = id;
        this.lockCode = lockCode;
        this.groupLockCode = groupLockCode;
        this.model = model;
    }
}
