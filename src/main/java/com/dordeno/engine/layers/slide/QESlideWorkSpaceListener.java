/*
 * Listener for slide workspace project events: conversion done, conversion failed, nothing to do,
 * and error. NONE is a shared instance whose callbacks are all empty, usable where a listener must
 * be passed but nothing should happen on any event.
 */
package com.dordeno.engine.layers.slide;

import com.dordeno.engine.layers.project.ProjectSource;
import com.dordeno.engine.layers.project.WorkSpaceListener;

public interface QESlideWorkSpaceListener extends WorkSpaceListener {

    /* empty listener */
    QESlideWorkSpaceListener NONE = new QESlideWorkSpaceListener() {
        @Override
        public void onProjectConverted(String projectPath, String newPath) {
        }

        @Override
        public void onDoNothing(String projectPath) {
        }

        @Override
        public void onConvertFailed(int errCode, String projectPath) {
        }

        @Override
        public void onError(ProjectSource e) {
        }
    };

    @Override
    void onConvertFailed(int errCode, String projectPath);

    @Override
    void onDoNothing(String projectPath);

    @Override
    void onError(ProjectSource e);

    @Override
    void onProjectConverted(String projectPath, String newPath);

}
