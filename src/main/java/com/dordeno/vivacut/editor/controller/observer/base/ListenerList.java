package com.dordeno.vivacut.editor.controller.observer.base;

import android.database.Observable;

import java.util.ArrayList;

/**
 * 监听器列表
 * 使用泛型确保类型安全，提供观察者的注册和管理功能
 *
 * @param <T> 观察者类型，必须实现Observer2接口
 */
public class ListenerList<T extends Observer> extends Observable {

    /**
     * 注册观察者（实现Observable接口）
     *
     * @param obj 观察者对象
     */
    @Override
    public void registerObserver(Object obj) {
        // The cast is unchecked, so an object that is not a T is stored anyway and only fails
        // later when read back as T.
        addObserver((T)obj);
    }

    /**
     * 取消注册观察者（实现Observable接口）
     *
     * @param obj 观察者对象
     */
    @Override
    public void unregisterObserver(Object obj) {
        removeObserver((T)obj);
    }

    /**
     * 检查是否有观察者
     *
     * @return 如果有观察者返回true
     */
    public boolean hasObservers() {
        return !mObservers.isEmpty();
    }

    /**
     * 获取所有观察者列表
     *
     * @return 观察者列表
     */
    public ArrayList<T> getObservers() {
        // Returns the live backing list, so changes made through it bypass the duplicate checks in
        // addObserver and removeObserver.
        return mObservers;
    }

    /**
     * 检查观察者是否已注册
     *
     * @param observer 要检查的观察者
     * @return 如果已注册返回true
     */
    private boolean isObserverRegistered(T observer) {
        return mObservers.contains(observer);
    }

    /**
     * 添加观察者
     *
     * @param observer 要添加的观察者
     */
    public void addObserver(T observer) {
        // The base Observable throws when an observer is registered twice, so a duplicate add is
        // silently ignored instead.
        if (!isObserverRegistered(observer)) {
            super.registerObserver(observer);
        }
    }

    /**
     * 移除观察者
     *
     * @param observer 要移除的观察者
     */
    public void removeObserver(T observer) {
        // Unregistering an unknown observer would throw in the base class, so it is skipped here.
        if (isObserverRegistered(observer)) {
            super.unregisterObserver(observer);
        }
    }
}
