/*
 * Defines the callbacks that TranscodeController sends to its owner as an export starts, reports
 * progress, finishes, fails or is cancelled, passing the affected clip models where they exist.
 */
package com.dordeno.vivacut.editor.trim.transcode;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;

import java.util.List;

public interface TranscodeView extends ViewHost {

    void onTranscodeStart();

    void dismissProgress();

    void onTranscodeFinish(List<TrimedClipItemDataModel> successList);

    void onTranscodeFail(List<TrimedClipItemDataModel> failureList, String errorClipPath);

    void onTranscodeCancel(List<TrimedClipItemDataModel> canceledList);

    void onProgress(int progress);
}
