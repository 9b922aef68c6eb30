/*
 * Mutable holder for one clip's thumbnail data: time range, trim, offset, total time, source path,
 * media type and engine id. ThumbnailView reads totalTime and offset to pick frame times, and
 * filePath and engineId to describe the source. equals and hashCode cover every field except
 * timelineStart, so beans that differ only there compare equal.
 */
package com.dordeno.vivacut.editor.widget.timeline;

import java.util.Objects;

public class ThumbTimelineBean {
    public long startTime;
    public long endTime;
    public long trimDuration;

    public long offset;
    public long totalTime;

    public String filePath;
    public MediaType mediaType;
    public String engineId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ThumbTimelineBean that = (ThumbTimelineBean) o;
        // Enum constants are compared by identity and strings through Objects.equals, so two nulls
        // match.
        return startTime == that.startTime &&
                endTime == that.endTime &&
                trimDuration == that.trimDuration &&
                offset == that.offset &&
                totalTime == that.totalTime &&
                Objects.equals(filePath, that.filePath) &&
                mediaType == that.mediaType &&
                Objects.equals(engineId, that.engineId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(startTime, endTime, trimDuration,
                offset, totalTime, filePath, mediaType, engineId);
    }

    public enum MediaType {
        Video,//视频
        Gif,
        Pic;//图片
    }

    /** Where the clip starts on the whole timeline (quick cut). */
    public long timelineStart;
}
