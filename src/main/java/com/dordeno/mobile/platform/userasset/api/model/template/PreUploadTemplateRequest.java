package com.dordeno.mobile.platform.userasset.api.model.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** Announces a template upload: the device, the template's name, size, description, tags and files. */
public class PreUploadTemplateRequest {
    public long duid;
    public String templateName;
    public int fileSize;
    public String desc;
    public String tags;
    @SerializedName("fileUploadList")
    public List<FileUpload> mFileUploadList = new ArrayList<>();

    public static class FileUpload {
        public String countryCode;
        public String fileName;
        public int attachmentFileType;
    }
}
