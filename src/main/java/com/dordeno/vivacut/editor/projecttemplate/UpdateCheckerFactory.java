/*
 * Lazy initializer that builds the single TemplateUpdateChecker when the holder in that class is
 * first read.
 */
package com.dordeno.vivacut.editor.projecttemplate;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UpdateCheckerFactory extends Lambda<TemplateUpdateChecker> implements Function0<TemplateUpdateChecker> {
    public static final UpdateCheckerFactory INSTANCE = new UpdateCheckerFactory();

    UpdateCheckerFactory() {
        super(0);
    }

    @Override
    public TemplateUpdateChecker invoke() {
        return createInstance();
    }

    public final TemplateUpdateChecker createInstance() {
        return new TemplateUpdateChecker(null);
    }
}
