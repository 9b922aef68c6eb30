package com.dordeno.jallarix.sdk.model.editor;

import jallarix.engine.storyboard.QStoryboard;

/**
 * A project in the editor: its database record and, once loaded, its storyboard.
 */
public class ProjectItem {
    public DataItemProject mProjectDataItem;
    public QStoryboard mStoryBoard;

    public ProjectItem(DataItemProject projectDataItem, QStoryboard storyboard) {
        this.mProjectDataItem = projectDataItem;
        this.mStoryBoard = storyboard;
    }

    public QStoryboard getStoryboard() {
        return mStoryBoard;
    }

    public void setStoryboard(QStoryboard storyboard) {
        this.mStoryBoard = storyboard;
    }
}
