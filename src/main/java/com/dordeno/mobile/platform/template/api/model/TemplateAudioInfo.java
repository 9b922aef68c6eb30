package com.dordeno.mobile.platform.template.api.model;

/**
 * One audio item of a category: index is its audio code, categoryIndex the category it was listed in; used marks the item the user has taken.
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
    /** The category the item was listed in (not sent by the server). */
    public String categoryIndex;
}
