/*
 * Serializable description of one slide: source file and type, order index, duration, preview
 * position, subtitles and placement. clone replaces the subtitle list with the result of
 * ListCloneUtils.cloneList and clones the placement object.
 */
package com.dordeno.engine.layers.slide;

import com.dordeno.engine.layers.model.QObj;
import com.dordeno.engine.layers.utils.ListCloneUtils;

import java.util.List;

public class SlideInfo implements QObj<SlideInfo> {
    private static final long serialVersionUID = 513416431846527088L;

    /**
     * Image - Video
     */
    public enum Type{
        Image, Video
    }

    /**
     * Public mutable fields; the defaults describe an image at index 0 with zero duration.
     */
    public String filePath = null;
    public Type sourceType = Type.Image;
    public int index = 0;
    public int duration = 0;
    public int previewPos = 0;
    public List<SlideSubtitleInfo> subtitleInfos;
    public SlidePosInfo mSlidePosInfo;

    @Override
    public SlideInfo clone() {
        try {
            SlideInfo cloneObj = (SlideInfo) super.clone();
            // Enum constants are shared by identity, so this keeps the value super.clone already
            // copied.
            if (this.sourceType != null) {
                cloneObj.sourceType = this.sourceType;
            }
            if (this.subtitleInfos != null) {
                cloneObj.subtitleInfos = ListCloneUtils.cloneList(this.subtitleInfos);
            }
            if (this.mSlidePosInfo != null) {
                cloneObj.mSlidePosInfo = this.mSlidePosInfo.clone();
            }
            return cloneObj;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

}
