/*
 * Declares the editing operations for track items and the data attached to them: the item list,
 * colored ranges, key frames, subtitle text and a video's mute flag. It also has switches for the
 * key frame mode, snapping, scrolling and zooming. Every per-item call names its target
 * TrackItemBean, while the mode and enable switches take no item.
 */
package com.dordeno.mobile.supertimeline.api;

import com.dordeno.mobile.supertimeline.bean.ColoredRange;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;

import java.util.List;

public interface KeyFrameEditor {
    void setItems(List<TrackItemBean> items);

    void setVideoMute(VideoBean videoBean, boolean isMute);

    void addItem(TrackItemBean item);

    void removeItem(TrackItemBean item);

    void selectItem(TrackItemBean item);

    TrackItemBean findItemById(String id);

    void deleteItem(TrackItemBean targetBean);

    void removeAll();

    void setRanges(TrackItemBean curveBean, List<ColoredRange> ranges);

    void updateRange(TrackItemBean bean, ColoredRange range);

    /**
     * Takes the same RangeAdjust and int mode pair as EffectEditor.adjustEffectRange.
     */
    void adjustRange(TrackItemBean curveBean, RangeAdjust rangeAdjust, int mode);

    void removeRange(TrackItemBean curveBean, ColoredRange curve);

    void setSubtitleText(SubtitleBean subtitleBean, String text);

    /**
     * Each ColoredRange carries its own lane, start, length and color value.
     */
    void addRange(TrackItemBean targetBean, ColoredRange coloredRange);

    void setKeyFrames(TrackItemBean targetBean, List<KeyFrameBean> keyFrames);

    /**
     * source and target are both TrackItemBean, so items of any plug type can be passed.
     */
    void copyKeyFrames(TrackItemBean source, TrackItemBean target);

    void setKeyFrameMode(KeyFrameType keyFrameType);

    void setSnapEnabled(boolean enable);

    void setScrollEnabled(boolean enable);

    void setZoomEnabled(boolean enable);


}
