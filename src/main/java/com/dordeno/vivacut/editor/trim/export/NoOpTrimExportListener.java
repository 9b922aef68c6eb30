/*
 * Implements every TrimExportListener callback with an empty body, so it can be passed wherever a
 * listener is required and no export event has any effect.
 */
package com.dordeno.vivacut.editor.trim.export;

import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;

import java.util.List;

/**
 * Subclass this to override only the callbacks you need. The rest stay as no-ops.
 */
public class NoOpTrimExportListener implements TrimExportListener {
    @Override
    public void onClipStart(TrimedClipItemDataModel item) {

    }

    @Override
    public void onAllSucceeded(List<TrimedClipItemDataModel> result) {

    }

    @Override
    public void onClipFailed(TrimedClipItemDataModel item) {

    }

    @Override
    public void onClipDone(TrimedClipItemDataModel item) {

    }

    @Override
    public void onExportFinished(List<TrimedClipItemDataModel> result) {

    }

    @Override
    public void onError(List<TrimedClipItemDataModel> result, String msg) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onCancel() {

    }
}
