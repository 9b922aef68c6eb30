/*
 * Listener for workspace project events: conversion done, conversion failed, nothing to do, and
 * error. NONE is a shared instance whose callbacks are all empty, usable where a listener is
 * required but no handling is wanted.
 */
package com.dordeno.engine.layers.project;

public interface QEWorkSpaceListener extends WorkSpaceListener {

    /* empty listener */
    QEWorkSpaceListener NONE = new QEWorkSpaceListener() {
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
        public void onError(ProjectSource projectSource) {
        }
    };

    @Override
    void onConvertFailed(int errCode, String projectPath);

    @Override
    void onDoNothing(String projectPath);

    @Override
    void onError(ProjectSource projectSource);

    @Override
    void onProjectConverted(String projectPath, String newPath);
}
