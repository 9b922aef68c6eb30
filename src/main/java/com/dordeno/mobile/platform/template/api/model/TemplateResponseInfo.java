package com.dordeno.mobile.platform.template.api.model;

/**
 * A font known by name and the address it is loaded from (for local fonts, the file path).
 */
public class TemplateResponseInfo {
    public String name;
    public String downloadUrl;
}
