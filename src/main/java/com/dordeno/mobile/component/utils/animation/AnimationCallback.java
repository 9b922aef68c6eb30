/*
 * Callback interface that animation helpers call once an animation has ended.
 */
package com.dordeno.mobile.component.utils.animation;

public interface AnimationCallback {
    void onFinish();
}
