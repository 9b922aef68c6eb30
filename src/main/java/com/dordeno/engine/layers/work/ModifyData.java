/*
 * Pooled description of one engine change: operation name, type, parent and child ids, window
 * group, index and extra data. obtain reuses a pooled object when one is free. recycle resets the
 * fields to sentinel values and returns the object to a pool of up to 10.
 */
package com.dordeno.engine.layers.work;

import androidx.core.util.Pools;

/**
 * 引擎数据某一步处理的描述
 *
 */
public final class ModifyData {
    public static final String UUID_NOT_SET = "NO_UUID";
    public static final Object EXTRA_NOT_SET = "EXTRA_NOT_SET";
    public enum ModifyType {
        COMMON,
        MODIFY_TYPE_RESOLUTION // 引擎是修改分辨率参数返回的modify data

    }
    // 创建这步操作的操作名
    public String opName;
    public ModifyType type = ModifyType.COMMON;
    /**
     * 被修改的父组件ID
     */
    public String parentUuid;
    /**
     * 被修改的子组件ID
     */
    public String uuid;

    /**
     * 被修改的组件在父组件中的窗口id（-22为主窗口窗口）
      */
    public int groupId;

    /**
     * 被修改的组件在父组件中的索引值
     */
    public int index;
    /**
     * 操作相关的附加信息
     */
    public Object extra;

    private ModifyData() {

    }

    public void recycle() {
        sPool.release(this);//先回收起来
    }

    /**
     * Sets only opName. Other fields keep whatever the reset left or, for a new instance, Java
     * defaults, so uuid may be null or UUID_NOT_SET, and groupId 0 or -999.
     */
    public static ModifyData obtain(String opName) {
        ModifyData modifyData = sPool.acquire();
        modifyData.opName = opName;
        return modifyData;
    }

    public static ModifyData obtain(String parentEngineUuid, String modifyUuid) {
        ModifyData modifyData = sPool.acquire();
        modifyData.parentUuid = parentEngineUuid;
        modifyData.uuid = modifyUuid;
        return modifyData;
    }

    /**
     * An androidx SimplePool, so it is not synchronized. release throws if an instance already in
     * the pool is recycled again, and when the pool is full the instance is simply not kept.
     */
    private static final Pools.SimplePool<ModifyData> sPool = new Pools.SimplePool<ModifyData>(10) {
        @Override
        public ModifyData acquire() {
            return acquireModifyData();
        }

        @Override
        public boolean release(ModifyData instance) {
            return resetModifyData(instance);
        }

        public ModifyData acquireModifyData() {
            ModifyData modifyData = super.acquire();
            if (modifyData == null) {
                return new ModifyData();
            }
            return modifyData;
        }

        public boolean resetModifyData(ModifyData modifyData) {
            modifyData.type = ModifyType.COMMON;
            modifyData.parentUuid = UUID_NOT_SET;
            modifyData.uuid = UUID_NOT_SET;
            modifyData.extra = EXTRA_NOT_SET;
            modifyData.groupId = -999;
            modifyData.index = -1;
            return super.release(modifyData);
        }
    };


    /**
     * 判断是否原始操作（groupId为主窗口）
     *
     * @return
     */
    public final boolean isPrimal() {
        // -22 marks the main window.
        return groupId == -22;
    }


    @Override
    public String toString() {
        return "ModifyData{" +
                "opName=" + opName +
                ", parentUuid='" + parentUuid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", groupId=" + groupId +
                ", index=" + index +
                ", extra=" + extra +
                ", isPrimal=" + isPrimal() +
                '}';
    }
}
