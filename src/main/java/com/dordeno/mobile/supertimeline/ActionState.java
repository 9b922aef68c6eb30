/*
 * Lists the phases an action passes through, including moving and no-action states.
 */
package com.dordeno.mobile.supertimeline;

/**
 * 代表动作的状态
 */
public enum ActionState {
    Start,
    Ing,
    End,
    MOVE, //移动状态
    None,
}
