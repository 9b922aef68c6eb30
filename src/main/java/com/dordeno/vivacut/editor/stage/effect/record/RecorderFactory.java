/*
 * A Kotlin Function0 that builds a new XYAudioRecorder on each invoke. RecordPresenter passes
 * INSTANCE to LazyKt.lazy, so each presenter gets one recorder, built on first use.
 */
package com.dordeno.vivacut.editor.stage.effect.record;

import com.dordeno.jallarix.sdk.camera.engine.XYAudioRecorder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RecorderFactory extends Lambda<XYAudioRecorder> implements Function0<XYAudioRecorder> {
    public static final RecorderFactory INSTANCE = new RecorderFactory();

    RecorderFactory() {
        // Arity 0 matches Function0's no-argument invoke.
        super(0);
    }

    public final XYAudioRecorder createRecorder() {
        return new XYAudioRecorder();
    }

    @Override
    public XYAudioRecorder invoke() {
        return createRecorder();
    }
}
