/*
 * Adapts ErrorProjectManager.createReportFileQuietly to an RxJava Function that takes a Boolean
 * and uses the stored name.
 */
package com.dordeno.vivacut.editor.util;

import io.reactivex.functions.Function;

class ProjectErrorMapper implements Function {
    private final String name;

    public ProjectErrorMapper(String name) {
        this.name = name;
    }

    @Override
    public Object apply(Object object) throws Exception {
        // Items must be Booleans, since any other type fails the cast.
        return ErrorProjectManager.createReportFileQuietly(this.name, (Boolean) object);
    }
}
