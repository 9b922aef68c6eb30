/*
 * Callback that receives the selection animation's progress as a float.
 */
package com.dordeno.mobile.supertimeline.plug;

public interface SelectAnimListener {
    void setSelectAnimF(float p);
}
