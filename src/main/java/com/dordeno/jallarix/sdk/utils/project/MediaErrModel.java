/*
 * Wraps an engine project media record as a project item whose file path is the record's path, or
 * an empty string when the record is null.
 */
package com.dordeno.jallarix.sdk.utils.project;

import jallarix.engine.storyboard.QProjectData;

public class MediaErrModel extends PrjItem {
    private QProjectData.QProjectMediaInfo mediaInfo;

    public MediaErrModel(QProjectData.QProjectMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }


    @Override
    public String getFilePath() {
        if (mediaInfo == null) {
            return "";
        }
        return mediaInfo.strFilePath;
    }
}
