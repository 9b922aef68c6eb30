/*
 * Talks to the user-asset API to publish a template. uploadTemplate builds a pre-upload request
 * from the device id, the template details and a single file entry, subscribes to it, and reports
 * the response or any error through UploadCallback. finishUpload then sends the template's tuid
 * with its download URL. Its observer does nothing, so the caller learns nothing of that call's
 * outcome.
 */
package com.dordeno.vivacut.editor.template;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.userasset.api.UserAssetApiProxy;
import com.dordeno.mobile.platform.userasset.api.model.template.PreUploadTemplateRequest;
import com.dordeno.mobile.platform.userasset.api.model.template.PreUploadTemplateResponse;
import com.dordeno.mobile.platform.userasset.api.model.template.UploadFinishTemplateRequest;
import com.dordeno.vivacut.router.device.DeviceHelper;

public class TemplateUploader {

    /**
     * The callback is used without a null check: onUploadSuccess runs for each response emitted,
     * and onUploadFailed runs on any error from the request.
     */
    public static void uploadTemplate(String templateName, int fileSize, String desc, String tags, String fileName, UploadCallback callback) {
        long duid = DeviceHelper.getDuid();
        PreUploadTemplateRequest uploadTemplateRequest = new PreUploadTemplateRequest();
        uploadTemplateRequest.duid = duid;
        uploadTemplateRequest.templateName = templateName;
        uploadTemplateRequest.fileSize = fileSize;
        uploadTemplateRequest.desc = desc;
        uploadTemplateRequest.tags = tags;
        PreUploadTemplateRequest.FileUpload fileUpload = new PreUploadTemplateRequest.FileUpload();
        // The file entry's country code comes from DeviceHelper, the same source as the duid
        // above.
        fileUpload.countryCode = DeviceHelper.getCountryCode();
        fileUpload.fileName = fileName;
        fileUpload.attachmentFileType = 1;
        // Each call sends exactly one file entry in the list.
        uploadTemplateRequest.mFileUploadList.add(fileUpload);
        UserAssetApiProxy.preUploadTemplate(uploadTemplateRequest).subscribe(new Observer<PreUploadTemplateResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(PreUploadTemplateResponse templateResponse) {
                callback.onUploadSuccess(templateResponse);
            }

            @Override
            public void onError(Throwable e) {
                callback.onUploadFailed();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public static void finishUpload(long tuid, String downloadUrl) {
        UploadFinishTemplateRequest request = new UploadFinishTemplateRequest();
        request.tuid = tuid;
        request.downloadUrl = downloadUrl;
        // All four observer methods are empty, so errors from this request are dropped.
        UserAssetApiProxy.uploadFinishTemplate(request).subscribe(new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Receives the pre-upload response on success; a failure carries no details.
     */
    public interface UploadCallback {
        void onUploadSuccess(PreUploadTemplateResponse response);

        void onUploadFailed();
    }

}
