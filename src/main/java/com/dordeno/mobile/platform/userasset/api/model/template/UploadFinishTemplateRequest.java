package com.dordeno.mobile.platform.userasset.api.model.template;

/** Reports a finished template upload: its id and where it can be downloaded. */
public class UploadFinishTemplateRequest {
    public long tuid;
    public String downloadUrl;
}
