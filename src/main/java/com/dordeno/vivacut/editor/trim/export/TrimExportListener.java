/*
 * Callbacks through which TrimExportController reports each clip's start, completion and failure,
 * overall progress, the end of the run, errors and cancellation.
 */
package com.dordeno.vivacut.editor.trim.export;

import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;

import java.util.List;

public interface TrimExportListener {
    /**
     * 当前裁剪后的片段裁剪开始
     */
    void onClipStart(TrimedClipItemDataModel item);

    /**
     * Called with the whole clip list when the export engine reports onFinished.
     */
    void onAllSucceeded(List<TrimedClipItemDataModel> result);

    /**
     * 当前裁剪后的片段裁剪失败
     */
    void onClipFailed(TrimedClipItemDataModel item);

    /**
     * 当前裁剪后的片段裁剪结束
     */
    void onClipDone(TrimedClipItemDataModel item);

    /**
     * 所有裁剪结束
     */
    void onExportFinished(List<TrimedClipItemDataModel> result);

    /**
     * 任何一个片段裁剪失败
     */
    void onError(List<TrimedClipItemDataModel> result, String msg);

    /**
     * 当前裁剪进度
     */
    void onProgress(int progress);

    /**
     * 导出取消
     */
    void onCancel();
}
