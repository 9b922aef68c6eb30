/*
 * Common interface that lets clips, transitions and track items report their bean kind.
 */
package com.dordeno.mobile.supertimeline.bean;

public interface TimelineBean {
    enum BeanType {
        Clip,
        Cross,
        Music,
        Pop,
    }

    BeanType getBeanType();
}
