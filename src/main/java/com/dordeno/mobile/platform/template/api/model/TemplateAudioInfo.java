package com.dordeno.mobile.platform.template.api.model;

/**
 * One audio item of a category: index is its audio code; used marks the item the user has taken.
 */
public class TemplateAudioInfo {
    public String index;
    public String name;
    public String author;
    public String audioUrl;
    public String coverUrl;
    public int duration;
    public String extend;
    public boolean used;
}
