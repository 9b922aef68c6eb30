/*
 * Marks a key frame by its time point and KeyFrameType.
 */
package com.dordeno.mobile.supertimeline.bean;

import com.dordeno.mobile.supertimeline.util.KeyFrameType;

public class KeyFrameBean {
    public long point;
    public KeyFrameType type;

    public KeyFrameBean(long point, KeyFrameType type) {
        this.point = point;
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        KeyFrameBean refbean = (KeyFrameBean) obj;
        return refbean.point == point && refbean.type == type;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals; for example, point 10 with a type code of 2 gives 312,
        // and larger products are cut down to int.
        return (int) (point * 31 + type.code);
    }
}
