/*
 * A singleton Kotlin-style lambda that gives Lazy a new CustomRecyclerViewAdapter. LazyKt.lazy
 * calls invoke once, and invoke delegates to createTemplateAdapter. The super(0) call declares the
 * arity of Function0, which takes no arguments.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve;

import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SpeedCurveAdapterFactory extends Lambda implements Function0 {
    public static final SpeedCurveAdapterFactory INSTANCE = new SpeedCurveAdapterFactory();

    @Override
    public Object invoke() {
        return createTemplateAdapter();
    }

    public final CustomRecyclerViewAdapter createTemplateAdapter() {
        return new CustomRecyclerViewAdapter();
    }

    SpeedCurveAdapterFactory() {
        super(0);
    }
}
