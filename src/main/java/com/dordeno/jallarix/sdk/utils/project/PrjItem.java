package com.dordeno.jallarix.sdk.utils.project;

/**
 * A file a project uses (a clip's media, a template ...).
 */
public class PrjItem {
    public String itemPath;

    public PrjItem() {
    }

    public PrjItem(String itemPath) {
        this.itemPath = itemPath;
    }

    public String getFilePath() {
        return itemPath;
    }
}
