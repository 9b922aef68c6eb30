/*
 * Supplies the zero-argument initializer that OperateTipHelper's lazy holder runs once to build
 * its shared helper.
 */
package com.dordeno.vivacut.editor.controller.operationlabel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class OperateTipHelperFactory extends Lambda<OperateTipHelper> implements Function0<OperateTipHelper> {
    public static final OperateTipHelperFactory INSTANCE = new OperateTipHelperFactory();

    OperateTipHelperFactory() {
        super(0);
    }

    @Override
    public final OperateTipHelper invoke() {
        return new OperateTipHelper(null);
    }
}
