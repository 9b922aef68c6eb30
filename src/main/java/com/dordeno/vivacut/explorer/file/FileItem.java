package com.dordeno.vivacut.explorer.file;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One row of the file explorer: a file or folder (or the row leading back up), its icon and
 * whether it is ticked.
 */
public class FileItem {
    public enum ItemType {
        LAST_DIR,
        DIREC_OR_FILE
    }

    private final String filePath;
    private final Drawable icon;
    private final ItemType itemType;
    private boolean selectable;

    public FileItem(String filePath, Drawable icon, ItemType itemType) {
        this.filePath = filePath;
        this.icon = icon;
        this.itemType = itemType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return filePath == null ? "" : new File(filePath).getName();
    }

    public Drawable getIcon() {
        return icon;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
