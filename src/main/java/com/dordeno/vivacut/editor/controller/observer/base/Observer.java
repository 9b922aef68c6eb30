package com.dordeno.vivacut.editor.controller.observer.base;

/**
 * 观察者接口
 * 所有具体的观察者接口都应继承此接口
 */
public interface Observer {
    // 作为标记接口，不包含任何方法
}
