/*
 * Base model contract: each model hands out a builder whose build produces the model.
 */
package com.dordeno.engine.layers.model;

/**
 * SDK模型的基础接口
 */
public interface IModel {

    <Model, B extends Builder<Model>> B newBuilder();

    interface Builder<Model> {
        Model build();
    }

}
