/*
 * Describes a transition by name and duration; ClipBean narrows each adjoining clip's edge by half
 * of its progress.
 */
package com.dordeno.mobile.supertimeline.bean;

public class TransitionBean implements TimelineBean {

    public static final BeanType TYPE = BeanType.Cross;

    public long progress; //时长
    public String transitionName;

    @Override
    public BeanType getBeanType() {
        return TYPE;
    }
}
