/*
 * Exposes key-frame info; its builder mixin sets it and, unlike IModel.Builder, declares no build.
 */
package com.dordeno.engine.layers.model.aware;

import androidx.annotation.NonNull;

import com.dordeno.engine.layers.model.keyframe.KeyFrameInfo;

public interface IKeyFrameAware {

    KeyFrameInfo getKeyFrameInfo();

    interface Builder<T extends Builder<T>> {
        T keyFrameInfo(@NonNull KeyFrameInfo value);
    }
}
