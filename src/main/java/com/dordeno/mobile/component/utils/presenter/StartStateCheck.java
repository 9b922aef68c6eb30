/*
 * Lets a view report whether its start step may proceed.
 */
package com.dordeno.mobile.component.utils.presenter;

/**
 * View生命周期扩展
 *
 */
public interface StartStateCheck {

    boolean canStart();
}
