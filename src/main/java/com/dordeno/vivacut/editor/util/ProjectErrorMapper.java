package com.dordeno.vivacut.editor.util;

import io.reactivex.functions.Function;

class ProjectErrorMapper implements Function {
    private final String name;

    public ProjectErrorMapper(String name) {
        this.name = name;
    }

    @Override
    public Object apply(Object object) {
        return ErrorProjectManager.access$7600(this.name, (Boolean) object);
    }
}
