package com.dordeno.engine.layers.model.newlayer;

/**
 * <pre>
 *      desc   : 组合
 * </pre>
 */
public final class CompositeLayer {
}
