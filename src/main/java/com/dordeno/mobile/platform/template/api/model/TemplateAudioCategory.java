package com.dordeno.mobile.platform.template.api.model;

/**
 * One audio category of the catalog: index is its class code, the key its audio list is asked by.
 */
public class TemplateAudioCategory {
    public String index;
    public String name;
    public String coverUrl;
}
