/*
 * Declares the calls a timeline view offers to the editor. There are getters for the ClipBean
 * lists shown and for the current progress. Setters push clip and effect models into the view, or
 * toggle flags such as locking, dragging, snapping, zoom, scrolling and key-frame editing. Other
 * calls drive playback position, seeking, speed and scale. Items are addressed either by model
 * object or by a string engine id. The interface itself fixes no call order and no threading rule.
 */
package com.dordeno.vivacut.editor.timeline;

import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.jallarix.sdk.editor.SubGlitchModel;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;

import java.util.List;

public interface TimelineCallback {

    /**
     * Returns ClipBean, the type TimelineMapper.fillClip fills from a ClipModel.
     */
    List<ClipBean> getClipList();

    void setKeyFrameType(KeyFrameType frameType);

    void addClipItem(EffectDataModel bean);

    /**
     * The string id matches the engineId that TimelineMapper copies onto beans from the model's
     * unique id or clip key.
     */
    void attachEffectData(String id, SubGlitchModel data);

    void replaceClips(List<EffectDataModel> clips);

    void insertClips(List<EffectDataModel> clips);

    void setAutoScroll(boolean autoScroll);

    void setLocked(boolean locked);

    void setDragEnabled(boolean dragEnabled);

    void setShowThumbnails(boolean showThumbnails);

    void setSnapEnabled(boolean snapEnabled);

    void setLoopPlayback(boolean loop);

    void updateAudioClip(ClipModel clipModel);

    void updateTrackItem(EffectDataModel bean);

    void updateEffectData(String engineId, SubGlitchModel data);

    void onPlayStart();

    void onPlayStop();

    void setLayerFile(int layer, String path, boolean showExporter);

    void refreshTimeline();

    void setZoomEnabled(boolean zoomEnabled);

    void setScrollEnabled(boolean scrollEnabled);

    /**
     * Progress is an int here, while seekTo and updateCurrentTime take a long.
     */
    void setProgress(int progress);

    void seekTo(long progress);

    /**
     * Keyed by an engine id string, like the other id-based setters.
     */
    void setTrackOffset(String lastEngineId, int offset);

    void splitItem(EffectDataModel dataModel);

    void moveItem(EffectDataModel effectDataModel);

    /**
     * Beat markers are times as Long values for the item with this id; PopMusicBean beat times
     * come from the model's cue points in TimelineMapper.
     */
    void setMarkers(String id, List<Long> beats);

    void setKeyFrames(String id, List<KeyFrameBean> keyFrames);

    void removeItem(EffectDataModel model);

    void setSpeed(double speed);

    void setEffectList(String engineId, List<SubGlitchModel> list);

    /**
     * Start and length are ints, the same units as the start and length that TimelineMapper copies
     * from a VeRange.
     */
    void setRange(String engineId, int start, int length);

    int getCurProgress();

    /**
     * The clip beans the timeline shows, in order (the same list as getClipList).
     */
    List<ClipBean> getClipBeans();

    /**
     * A further getter with the same List<ClipBean> return type as getClipList and getClipBeans.
     */
    List<ClipBean> getClipBeanList();

    void switchKeyFrameType(KeyFrameType frameType);

    /**
     * Same as setKeyFrames: the key frames shown on the item with this engine id.
     */
    void updateKeyFrames(String id, List<KeyFrameBean> keyFrames);

    /**
     * A third id-keyed key-frame setter with the same signature as setKeyFrames and
     * updateKeyFrames.
     */
    void setKeyFrameBeans(String id, List<KeyFrameBean> keyFrames);

    void setTouchEnabled(boolean enabled);

    void setOperationEnabled(boolean enabled);

    void setMusicMarkEditing(boolean editing);

    void setKeyFrameEnabled(boolean enabled);

    void setKeyFrameEditable(boolean editable);

    void setEditLocked(boolean locked);

    void setItemSelectable(boolean selectable);

    void setClickEnabled(boolean enabled);

    void selectClip(ClipModel clipModel);

    void selectEffect(EffectDataModel model);

    void focusEffect(EffectDataModel model);

    void refreshClip(EffectDataModel model);

    void clearSelection();

    void resetTrackState();

    void refreshAll();

    void handleUserLeave();

    /**
     * Same as setProgress.
     */
    void updateProgress(int progress);

    void updateCurrentTime(long time);

    void scaleTimeline(double factor);
}
