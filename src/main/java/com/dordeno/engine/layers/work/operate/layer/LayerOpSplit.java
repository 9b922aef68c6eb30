/*
 * Splits one layer at splitTime, measured from the start of its trim range or source range, into
 * two adjacent pieces. The range is checked first, and only then is the layer copied through
 * LayerOpCopy. The original is cut to the left piece and the copy to the right piece. Type 2
 * layers are cut by trim ranges, and a PrimalLayer also gets a transition on the original. Other
 * layers are cut by source range, with the copy's start position moved. Optional key frames go to
 * the copy, and parentUuid is read again from the original's parent.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.entity.VeRange;
import com.dordeno.engine.layers.entity.VideoInfo;
import com.dordeno.engine.layers.model.clip.CrossInfo;
import com.dordeno.engine.layers.model.effect.PositionInfo;
import com.dordeno.engine.layers.model.keyframe.KeyFrameInfo;
import com.dordeno.engine.layers.model.newlayer.Layer;
import com.dordeno.engine.layers.model.newlayer.impl.PrimalLayer;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.utils.MediaFileUtils;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpSplit extends BaseOperate {
    private final int splitTime;
    private final CrossInfo crossInfo;
    private float layerId;
    private PositionInfo posInfo;
    private KeyFrameInfo keyFrameInfo;

    private String newUuid;

    public LayerOpSplit(Layer layer, int splitTime) {
        this(layer, splitTime, CrossInfo.NULL);
    }

    public LayerOpSplit(Layer layer, int splitTime, CrossInfo crossInfo) {
        super(layer);
        this.splitTime = splitTime;
        this.crossInfo = crossInfo;
    }

    public LayerOpSplit setLayerId(float layerId) {
        this.layerId = layerId;
        return this;
    }

    public LayerOpSplit setPosInfo(PositionInfo posInfo) {
        this.posInfo = posInfo;
        return this;
    }

    public LayerOpSplit setKeyFrameInfo(KeyFrameInfo keyFrameInfo) {
        this.keyFrameInfo = keyFrameInfo;
        return this;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        // Type 2 layers are measured from their trim range and all others from their source range.
        VeRange trim = (layer.getLayerType() == 2)
                ? layer.getTrimRange()
                : layer.getSrcRange();
        // splitTime is an offset into that range, so a range starting at 1000 with a splitTime of
        // 500 gives a splitPosition of 1500.
        int splitPosition = splitTime + trim.getPosition();
        QELogger.w(TAG, "operateRun() trim: " + trim
                + ", split: " + splitTime + ", real: " + splitPosition);

        boolean result = true;
        QAEBaseComp layerComp = AeCompUtils.findCompByUuid(comp, uuid);
        int rightDur;

        // At a time scale of exactly 1 the left piece is aligned by AeCompUtils, and splitPosition
        // moves to the aligned left piece's end, which may differ from the requested point.
        if (Float.compare(layer.getTimeScale(), 1.0F) == 0) {
            VeRange left = AeCompUtils.getAlignedRange(layerComp, new VeRange(trim.getPosition(), splitTime), false);
            splitPosition = left.getLimitValue();
            // The right length is the whole length minus the aligned left length, so for a range
            // of 1000 plus 3000 with a left length of 500, the right piece is 2500 starting at
            // 1500.
            VeRange right = AeCompUtils.getAlignedRange(layerComp, new VeRange(splitPosition, trim.getTimeLength() - left.getTimeLength()), false);
            QELogger.w(TAG, "operateRun() prev: " + left + ", next: " + right + ", whole: " + trim);

            // A split before the range start or past the right piece's end fails here, before any
            // copy is made, so the composition is not yet changed.
            if (splitPosition < trim.getPosition() || splitPosition > right.getLimitValue()) {
                return false;
            }
            rightDur = right.getTimeLength();
        } else {
            // Other time scales skip alignment; a length of -1 is replaced by the media file's
            // duration, and a duration of 0 aborts the split.
            int duration = trim.getTimeLength();
            if (duration == -1) {
                VideoInfo videoInfo = MediaFileUtils.getVideoInfo(layer.getFilePath());
                if (videoInfo.duration == 0) {
                    return false;
                }
                duration = videoInfo.duration;
            }
            if (splitPosition < trim.getPosition() || splitPosition > trim.getPosition() + duration) {
                return false;
            }
            // The right length is whatever remains after the split, so a position of 1000, a
            // duration of 4000 and a split at 1500 give 3500.
            rightDur = trim.getPosition() + duration - splitPosition;
        }

        // The left piece runs from the range start up to the split point.
        VeRange prevTrim = new VeRange(trim.getPosition(), splitPosition - trim.getPosition());

        // The copy receives layerId and the optional posInfo, and the new uuid read after it
        // succeeds is the target of every right-side change below.
        LayerOpCopy opCopy = new LayerOpCopy(uuid, layerId).setPosInfo(posInfo);
        result = opCopy.operate(comp);
        if (!result) {
            return false;
        }
        newUuid = opCopy.getNewUuid();
        QELogger.w(TAG, "operateRun() copied: " + newUuid + ", original: " + uuid);
        QAEBaseComp newLayerComp = AeCompUtils.findCompByUuid(comp, newUuid);

        if (layer.getLayerType() == 2) {
            VeRange leftTrim = new VeRange(trim.getPosition(), splitPosition - trim.getPosition());
            // The right trim starts at the split and takes the remaining trim length, so a trim of
            // 1000 plus 3000 split at 1500 becomes 1000 plus 500 and 1500 plus 2500.
            VeRange rightTrim = new VeRange(splitPosition, trim.getTimeLength() - leftTrim.getTimeLength());
            QELogger.w(TAG, "operateRun() media trim: " + trim + ", prev media trim: " + leftTrim
                    + ", next media trim: " + rightTrim);

            AeCompUtils.setTrimRange(layerComp, leftTrim);
            AeCompUtils.setTrimRange(newLayerComp, rightTrim);

            if (layer instanceof PrimalLayer) {
                // A null crossInfo reuses the layer's own transition, while CrossInfo.NULL, the
                // two-argument constructor's default, selects the bundled default asset with both
                // numbers set to 0. Any other value is used as given, and the transition
                // operation's result is not read.
                CrossInfo trans = (crossInfo == null) ? ((PrimalLayer) layer).getCrossInfo() : ((crossInfo == CrossInfo.NULL) ? new CrossInfo("assets_android://engine/default/0x0300000000000000.xyt", 0, 0) : crossInfo);
                LayerOpTrans opTrans = new LayerOpTrans(uuid, trans);
                opTrans.operate(comp);
            } else {
                // Here the copy is placed on the timeline where the left piece ends, at the
                // original start plus the left length.
                long newPosition = prevTrim.getTimeLength() + AeCompUtils.getStartPos(layerComp);
                QELogger.w(TAG, "operateRun() start pos: " + newPosition);
                AeCompUtils.setStartPos(newLayerComp, newPosition);
            }
        } else {
            // Both pieces keep a source range starting at 0: the original keeps the left length,
            // and the copy is shifted by that length and given rightDur.
            AeCompUtils.setSrcRange(layerComp, new VeRange(0, prevTrim.getTimeLength()));
            AeCompUtils.setStartPos(newLayerComp, AeCompUtils.getStartPos(layerComp) + prevTrim.getTimeLength());
            AeCompUtils.setSrcRange(newLayerComp, new VeRange(0, rightDur));
        }

        // 为新图层设置关键帧
        if (keyFrameInfo != null) {
            LayerOpKeyFrame opKeyFrame = new LayerOpKeyFrame(newUuid, keyFrameInfo);
            // operateRun is called directly on the key frame operation, unlike operate used for
            // the copy, and its result does not affect the return value.
            opKeyFrame.operateRun(comp);
        }

        // 重新获取 parent uuid
        this.parentUuid = AeCompUtils.getUuid(layerComp.getParent());
        // result can only be true here, because the copy failure returned earlier and the range
        // and start setters' codes are not read.
        return result;
    }

    public String getNewUuid() {
        return newUuid;
    }

    @Override
    protected boolean isDefaultUndo() {
        return true;
    }
}
