package com.dordeno.engine.layers.project.observer;

import com.dordeno.engine.layers.work.BaseOperate;

/**
 * Observer notified around operate changes.
 */
public interface BaseObserver {
    /**
     * called before an operate changes
     * @param wrapperOperate operate
     */
    void beforeOnChange(BaseOperate<?> wrapperOperate);

    /**
     * called when an operate changes
     * @param wrapperOperate operate
     */
    void onChange(BaseOperate<?> wrapperOperate);
}
