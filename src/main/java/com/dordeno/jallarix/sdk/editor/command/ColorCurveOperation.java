/*
 * Writes a keyframed color curve onto the adjust sub item (sub type 101) of one storyboard effect,
 * creating that sub item first when it is missing. executeOperation finds the effect by group id
 * and index, and applyCurve then locates or adds the sub item and stores curveData through
 * setProperty, using a two-point default curve when no values are given. The undo operation is a
 * new instance whose curve is fallbackCurveData and whose fallback is null, so undoing runs the
 * same path with the earlier curve. If fallbackCurveData is null, the undo writes the default
 * curve instead.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameColorCurveData;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QPoint;

public class ColorCurveOperation extends EffectOperation {
    private int index;
    /**
     * Set to true only when applyCurve had to create the sub item. It is never reset, so it stays
     * true on later runs of the same instance.
     */
    private boolean subItemAdded;
    private EffectDataModel effectInfo;
    /**
     * Returned by needsStoryboard and passed unchanged to the undo operation.
     */
    private boolean reversible;
    private QKeyFrameColorCurveData curveData;
    /**
     * Becomes the curve of the undo operation and may be null.
     */
    private QKeyFrameColorCurveData fallbackCurveData;

    public ColorCurveOperation(EditorContext editorContext, int index, EffectDataModel effectInfo, QKeyFrameColorCurveData curveData, QKeyFrameColorCurveData fallbackCurveData, boolean reversible) {
        super(editorContext);
        this.index = index;
        this.effectInfo = effectInfo;
        this.curveData = curveData;
        this.fallbackCurveData = fallbackCurveData;
        this.reversible = reversible;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean needsStoryboard() {
        return reversible;
    }

    @Override
    protected EditOperation createUndoOperation() {
        // The undo receives a null fallback, so its own undo would write the default curve rather
        // than this operation's curve.
        return new ColorCurveOperation(getEditor(), index, effectInfo, fallbackCurveData, null, reversible);
    }

    @Override
    public EffectDataModel getEffectInfo() {
        try {
            // Callers get the result of copy() rather than the stored model. If copy throws
            // CloneNotSupportedException, the trace is printed and null is returned, so callers
            // must accept null.
            return effectInfo.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getGroupId() {
        return effectInfo.groupId;
    }

    @Override
    public boolean executeOperation() {
        return applyCurve(index);
    }

    private boolean applyCurve(int index) {
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        // A missing effect for this group id and index fails the operation before any sub item is
        // touched.
        QEffect effect = EffectUtils.getEffect(getEditor().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }

        // 101 is the adjust sub item that carries the color curve
        QEffect subItemEffect = effect.getSubItemEffect(101, 0.0F);
        // When the sub item is absent, it is added and then looked up again. A second miss still
        // fails the operation.
        if (subItemEffect == null) {
            if (!addSubItem(effect)) {
                return false;
            }
            // The flag is set before the second lookup, so it reads true even if that lookup then
            // returns null.
            subItemAdded = true;
            subItemEffect = effect.getSubItemEffect(101, 0.0F);
            if (subItemEffect == null) {
                return false;
            }
        }

        // A null curve or null values array is replaced with the default curve. The field itself
        // is overwritten, so getCurveData afterwards returns the default.
        if (curveData == null || curveData.values == null) {
            curveData = createDefaultCurve();
        }

        // Only a 0 return from setProperty counts as success. Any other code makes the operation
        // report false.
        return subItemEffect.setProperty(QEffect.PROP_EFFECT_KEYFRAME_COLOR_CURVE, curveData) == 0;
    }

    /**
     * Builds one keyframe value whose master, red, green and blue curves each have two control
     * points, (0,0) and (255,255), the straight line across the full 0 to 255 range.
     */
    public static QKeyFrameColorCurveData createDefaultCurve() {
        QKeyFrameColorCurveData data = new QKeyFrameColorCurveData();
        data.values = new QKeyFrameColorCurveData.Value[1];
        QKeyFrameColorCurveData.Value singleCurveValue = new QKeyFrameColorCurveData.Value();
        data.values[0] = singleCurveValue;

        // Each channel gets its own array and points, so no two channels share an object.
        QPoint[] rgb = new QPoint[2];
        QPoint[] red = new QPoint[2];
        QPoint[] green = new QPoint[2];
        QPoint[] blue = new QPoint[2];

        rgb[0] = new QPoint(0, 0);
        rgb[1] = new QPoint(255, 255);
        red[0] = new QPoint(0, 0);
        red[1] = new QPoint(255, 255);
        green[0] = new QPoint(0, 0);
        green[1] = new QPoint(255, 255);
        blue[0] = new QPoint(0, 0);
        blue[1] = new QPoint(255, 255);

        singleCurveValue.rgb = rgb;
        singleCurveValue.red = red;
        singleCurveValue.green = green;
        singleCurveValue.blue = blue;
        return data;
    }

    /**
     * Runs the base class ensureSubItem check first. It then registers a sub type 101 source on
     * layer 0 from a built-in asset path, with frame type 1 and effect mode 1, and succeeds only
     * on a 0 result.
     */
    private boolean addSubItem(QEffect effect) {
        if (!ensureSubItem(effect)) {
            return false;
        }
        QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
        source.m_fLayerID = 0.0F;
        source.m_nEffctSubType = 101;
        source.m_nFrameType = 1;
        source.m_mediaSource = new QMediaSource(0, false, "assets_android://jallarix/imageeffect/0x040060000028002F.xyt");
        source.m_nEffectMode = 1;
        int result = effect.setSubItemSource(source);

        return result == 0;
    }

    public boolean getSubItemAdded() {
        return subItemAdded;
    }

    public QKeyFrameColorCurveData getCurveData() {
        return curveData;
    }

    public boolean getReversible() {
        return reversible;
    }

    @Override
    public int getOpType() {
        return 33;
    }
}
