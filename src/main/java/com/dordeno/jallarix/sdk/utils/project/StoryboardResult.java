/*
 * Carries the outcome of building a storyboard from a project: client and engine error codes, the
 * storyboard, the project path, a status message and flags for a missing template or a warning.
 */
package com.dordeno.jallarix.sdk.utils.project;

import jallarix.engine.storyboard.QStoryboard;

public class StoryboardResult {

    private static int ERROR_CODE_BASE = 100;
    /**
     * These package-visible codes come to 101 through 104.
     */
    static int ERROR_CODE_BASE_PLUS_1 = ERROR_CODE_BASE + 1;
    static int ERROR_CODE_BASE_PLUS_2 = ERROR_CODE_BASE + 2;
    static int ERROR_CODE_BASE_PLUS_3 = ERROR_CODE_BASE + 3;
    static int ERROR_CODE_BASE_PLUS_4 = ERROR_CODE_BASE + 4;

    public int clientErrorCode = 0;

    public int engineErrorCode = 0;

    public QStoryboard storyboard;

    public boolean templateMissing;

    public boolean hasWarning;

    public String statusMessage = "";


    public String projectPath;

    /**
     * Success depends only on both codes being zero; templateMissing and hasWarning do not affect
     * it.
     */
    public boolean isSuccess() {
        return clientErrorCode == 0 && engineErrorCode == 0;
    }

    @Override
    public String toString() {
        // Omits hasWarning and statusMessage.
        return "QEStoryBoardResult{" +
                "clientErrorCode=" + clientErrorCode +
                ", engineErrorCode=" + engineErrorCode +
                ", qStoryBoard=" + storyboard +
                ", templateMissing=" + templateMissing +
                ", prjPath=" + projectPath +
                '}';
    }
}
