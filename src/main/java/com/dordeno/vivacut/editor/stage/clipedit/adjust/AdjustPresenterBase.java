/*
 * Holds the adjust stage's shared state. valueCache keeps slider values in UI scale keyed by
 * property ID, and effectProperties is the engine-scale array they are written into. Values moving
 * between the two are shifted by 50 except noise, so UI 0 is engine 50. Subclasses supply engine
 * access: the clip index, property and curve reads, and issuing commands. This class converts
 * values, detects which property an undo or redo changed, and compares property sets and curves
 * across clips.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.util.SparseIntArray;

import com.dordeno.vivacut.editor.stage.base.StageHolder;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustMode;
import com.dordeno.jallarix.sdk.editor.clipops.command.ChangeClipSpeedCommand;

import java.util.HashMap;

import jallarix.engine.base.QStyle;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.utils.QPoint;

public abstract class AdjustPresenterBase extends StageHolder<AdjustCallback> {
    /**
     * Set by the constructor and by setClipIndexByPath.
     */
    protected int index;
    /**
     * UI-scale values keyed by property ID; SparseIntArray.get returns 0 for an ID never stored.
     */
    protected SparseIntArray valueCache = new SparseIntArray();

    /**
     * Engine-scale array last loaded by a subclass; setCachedValue writes into it in place.
     */
    protected QStyle.QEffectPropertyData[] effectProperties;

    /**
     * Curve snapshot kept by subclasses for undo and redo.
     */
    protected QKeyFrameColorCurveData colorCurveData;

    public AdjustPresenterBase(AdjustCallback callback, int index) {
        super(callback);
        this.index = index;
    }

    /**
     * 应用特效参数
     */
    protected void applyEffectProperties(QStyle.QEffectPropertyData[] properties, boolean applyUI) {
        // Rebuilds the cache for the ten adjust modes from the new array. For example, engine
        // brightness 30 is cached as -20, noise 30 stays 30, and a mode absent from the array is
        // cached as 0.
        effectProperties = properties;

        valueCache.put(AdjustMode.BRIGHTNESS.getId(), readEffectProperty(AdjustMode.BRIGHTNESS.getId()));
        valueCache.put(AdjustMode.CONTRAST.getId(), readEffectProperty(AdjustMode.CONTRAST.getId()));
        valueCache.put(AdjustMode.SATURATION.getId(), readEffectProperty(AdjustMode.SATURATION.getId()));
        valueCache.put(AdjustMode.TEMPERATURE.getId(), readEffectProperty(AdjustMode.TEMPERATURE.getId()));
        valueCache.put(AdjustMode.VIGNETTING.getId(), readEffectProperty(AdjustMode.VIGNETTING.getId()));
        valueCache.put(AdjustMode.HUE.getId(), readEffectProperty(AdjustMode.HUE.getId()));
        valueCache.put(AdjustMode.HIGHLIGHT.getId(), readEffectProperty(AdjustMode.HIGHLIGHT.getId()));
        valueCache.put(AdjustMode.NOISE.getId(), readEffectProperty(AdjustMode.NOISE.getId()));
        valueCache.put(AdjustMode.SHADOW.getId(), readEffectProperty(AdjustMode.SHADOW.getId()));
        valueCache.put(AdjustMode.SHARPEN.getId(), readEffectProperty(AdjustMode.SHARPEN.getId()));
        // With applyUI false the cache is refreshed without being pushed to the view.
        if (applyUI) {
            getView().setValueCache(valueCache);
        }
    }

    /**
     * 生成参数
     */
    public ChangeClipSpeedCommand.ClipState buildEffectParam(int curPropertyId, String curKeyFrameEffectID, int propertyValue) {
        // Works on a fresh engine read, so effectProperties and valueCache stay unchanged. The
        // chosen property is set in engine scale, for example contrast 15 becomes 65. Returns null
        // when no clip is found; an ID not in the array leaves every value as read.
        ChangeClipSpeedCommand.ClipState newClipState = null;
        QStyle.QEffectPropertyData[] properties = getEffectProperties();
        if (properties == null) {
            return null;
        }
        for (QStyle.QEffectPropertyData data : properties) {
            if (data.mID == curPropertyId) {
                data.mValue = (curPropertyId == AdjustMode.NOISE.getId() ? propertyValue : propertyValue + 50);
                break;
            }
        }
        QStyle.QEffectPropertyData[] newArr = properties;
        if (newArr != null) {
            newClipState = new ChangeClipSpeedCommand.ClipState(newArr, "assets_android://jallarix/imageeffect/0x4B00000000080002.xyt", curKeyFrameEffectID,
                    propertyValue, curPropertyId);
        }
        return newClipState;
    }

    protected int applyChangedProperty(QStyle.QEffectPropertyData[] properties) {
        // Finds the first property, skipping ID 8, whose engine value differs from its cached
        // value. It copies that value into the cache in UI scale and returns its ID, or -1 if none
        // differ or properties is null. Example: cached contrast 10 expects engine 60, so engine
        // 75 makes the cache 25 and returns the contrast ID.
        int curPropertyId = -1;
        if (properties == null) {
            return curPropertyId;
        }

        for (QStyle.QEffectPropertyData data : properties) {
            if (data.mID == 8) {
                continue;
            }
            int value = 0;
            if (data.mID == AdjustMode.NOISE.getId()) {
                value = valueCache.get(data.mID);
            } else {
                value = valueCache.get(data.mID) + 50;
            }
            if (value != data.mValue) {
                value = (data.mID == AdjustMode.NOISE.getId() ? data.mValue : data.mValue - 50);
                setCachedValue(data.mID, value);
                curPropertyId = data.mID;
                // Stopping here means at most one property is synced per call.
                break;
            }
        }
        return curPropertyId;
    }

    public abstract void updateEffect(int propertyID, String curKeyFrameEffectID, int value, ChangeClipSpeedCommand.ClipState oldMuteClipState, boolean reset);

    public abstract void reloadClip();

    public abstract int getClipIndex();


    public abstract QStyle.QEffectPropertyData[] getEffectProperties();

    public abstract boolean isAllClipPropertiesSame();

    public int getCachedValue(int propertyId) {
        return valueCache.get(propertyId);
    }

    /**
     * 设置缓存的值
     */
    protected void setCachedValue(int propertyId, int value) {
        // Updating both stores together keeps the cache in step with the array that commands are
        // built from.
        valueCache.put(propertyId, value);
        syncEffectProperty(propertyId, value);
    }

    // 除噪点外，引擎中的值比界面值多 50
    private void syncEffectProperty(int propertyId, int value) {
        // No-op when no array is loaded or the ID is absent; null entries are skipped.
        if (effectProperties == null) {
            return;
        }
        for (QStyle.QEffectPropertyData data : effectProperties) {
            if (data == null) {
                continue;
            }

            if (data.mID == propertyId) {
                data.mValue = (propertyId == AdjustMode.NOISE.getId() ? value : value + 50);
                break;
            }
        }
    }

    private int readEffectProperty(int propertyId) {
        // Inverse of syncEffectProperty: engine 50 reads as 0 for every mode except noise, and a
        // missing array or ID gives 0.
        if (effectProperties == null) {
            return 0;
        }
        int ret = 0;
        for (QStyle.QEffectPropertyData data : effectProperties) {
            if (data.mID == propertyId) {
                ret = (propertyId == AdjustMode.NOISE.getId() ? data.mValue : data.mValue - 50);
                break;
            }
        }
        return ret;
    }

    public abstract void setColorCurve(QKeyFrameColorCurveData curveData, boolean isUndoOrRedo);

    public abstract QKeyFrameColorCurveData getCurColorCurveData();

    /**
     * Compares by ID, so order does not matter: the first array becomes an ID-to-value map, and
     * each non-null entry of the second must match it. IDs found only in the second array are
     * ignored. Null arrays or different lengths count as different.
     */
    protected boolean isSameProperties(QStyle.QEffectPropertyData[] properties1, QStyle.QEffectPropertyData[] properties2) {
        if (properties1 == null || properties2 == null) {
            return false;
        }
        if (properties1.length != properties2.length) {
            return false;
        }
        //map 赋值
        HashMap<Integer, Integer> valueMap = new HashMap<>();
        for (int i = 0; i < properties1.length; i++) {
            QStyle.QEffectPropertyData data = properties1[i];
            valueMap.put(data.mID, data.mValue);
        }

        for (int i = 0; i < properties1.length; i++) {
            QStyle.QEffectPropertyData data = properties2[i];
            if (data != null) {
                Integer value = valueMap.get(data.mID);
                if (value != null && data.mValue != value) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Compares only the first element of each curve's values. The rgb, red, green and blue point
     * lists must have equal lengths and identical x and y at each position, in order.
     */
    protected boolean isSameColorCurve(QKeyFrameColorCurveData colorCurveData1, QKeyFrameColorCurveData colorCurveData2) {
        if (colorCurveData1 == null || colorCurveData2 == null) {
            return false;
        }
        if (colorCurveData1.values == null || colorCurveData2.values == null) {
            return false;
        }

        QPoint[] rgb1 = colorCurveData1.values[0].rgb;
        QPoint[] red1 = colorCurveData1.values[0].red;
        QPoint[] green1 = colorCurveData1.values[0].green;
        QPoint[] blue1 = colorCurveData1.values[0].blue;

        QPoint[] rgb2 = colorCurveData2.values[0].rgb;
        QPoint[] red2 = colorCurveData2.values[0].red;
        QPoint[] green2 = colorCurveData2.values[0].green;
        QPoint[] blue2 = colorCurveData2.values[0].blue;

        // Checking lengths first keeps the loops below within the bounds of both arrays.
        if (rgb1.length != rgb2.length) {
            return false;
        }
        if (red1.length != red2.length) {
            return false;
        }
        if (green1.length != green2.length) {
            return false;
        }
        if (blue1.length != blue2.length) {
            return false;
        }

        for (int i = 0; i < rgb1.length; i++) {
            QPoint qPoint1 = rgb1[i];
            QPoint qPoint2 = rgb2[i];
            if (qPoint1.x != qPoint2.x || qPoint1.y != qPoint2.y) {
                return false;
            }
        }

        for (int i = 0; i < red1.length; i++) {
            QPoint qPoint1 = red1[i];
            QPoint qPoint2 = red2[i];
            if (qPoint1.x != qPoint2.x || qPoint1.y != qPoint2.y) {
                return false;
            }
        }

        for (int i = 0; i < green1.length; i++) {
            QPoint qPoint1 = green1[i];
            QPoint qPoint2 = green2[i];
            if (qPoint1.x != qPoint2.x || qPoint1.y != qPoint2.y) {
                return false;
            }
        }

        for (int i = 0; i < blue1.length; i++) {
            QPoint qPoint1 = blue1[i];
            QPoint qPoint2 = blue2[i];
            if (qPoint1.x != qPoint2.x || qPoint1.y != qPoint2.y) {
                return false;
            }
        }

        return true;
    }

    public abstract void release();
}
