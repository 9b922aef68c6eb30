/*
 * Lets a view report whether its start, stop and pause steps may proceed.
 */
package com.dordeno.mobile.component.utils.presenter;

/**
 * <p>View生命周期扩展
 *
 */
public interface ViewStateCheck {
    boolean canStart();

    boolean canStop();

    boolean canPause();
}
