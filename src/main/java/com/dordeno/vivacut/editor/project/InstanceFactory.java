/*
 * Holds the zero-argument factory that the lazy holder of StoryboardClipEditor calls once to build
 * its single shared instance.
 */
package com.dordeno.vivacut.editor.project;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InstanceFactory extends Lambda<StoryboardClipEditor> implements Function0<StoryboardClipEditor> {
    public static final InstanceFactory INSTANCE = new InstanceFactory();

    InstanceFactory() {
        super(0);
    }

    @Override
    public final StoryboardClipEditor invoke() {
        return new StoryboardClipEditor(null);
    }
}
