/*
 * Holds one row of subtitle_style_inherit: a project id and that project's subtitle style as JSON
 * text, which starts as an empty string rather than null.
 */
package com.dordeno.vivacut.editor.db.room.a;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleStyleInherit {
    private long projectId;

    private String styleJson = "";

    public final long getProjectId() {
        return this.projectId;
    }

    public final void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public final String getStyleJson() {
        return this.styleJson;
    }

    public final void setStyleJson(String styleJson) {
        Intrinsics.checkNotNullParameter(styleJson, "<set-?>");
        this.styleJson = styleJson;
    }
}
