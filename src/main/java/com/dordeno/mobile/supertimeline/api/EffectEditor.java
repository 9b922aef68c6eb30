/*
 * Declares the operations a host can call to manage effect items, each effect being a
 * TrackItemBean: adding, selecting, removing by bean or by id, bulk replacement, enabling, and
 * range or curve edits.
 */
package com.dordeno.mobile.supertimeline.api;

import com.dordeno.mobile.supertimeline.bean.RangeAdjust;
import com.dordeno.mobile.supertimeline.bean.TrackItemBean;

import java.util.List;

public interface EffectEditor {

    /**
     * 添加一个Effect
     */
    void addEffect(TrackItemBean effectBean);

    /**
     * Curve values are boxed Float objects, the same element type that CurveBean stores.
     */
    void setEffectCurve(TrackItemBean effectBean, int curveId, Float[] curveValues);

    void adjustEffectRange(TrackItemBean effectBean, RangeAdjust timelineRange, int mode);

    void setEffectEnabled(boolean enable);

    /**
     * 增加effects
     */
    void setEffects(List<TrackItemBean> effects);

    void removeEffect(TrackItemBean effectBean);


    /**
     * 选中
     */
    void selectEffect(TrackItemBean effectBean);


    /**
     * 刪除
     */
    void deleteEffect(TrackItemBean effectBean);


    /**
     * 通过Id 搜索出对应的Effect
     */
    TrackItemBean findEffectById(String id);


    void removeEffectById(String id);


    void removeAll();

    /**
     * The label of the music lane's add row.
     */
    void setMusicLabel(String label);


}
