/*
 * Sets one layer's timing: a start position plus a trim range for type 2 layers, or a source range
 * of the same length for other layers. In whole mode only the trim range is set. Optional key
 * frames are applied afterwards, and the final result is built from the ORed engine return codes.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.entity.VeRange;
import com.dordeno.engine.layers.model.keyframe.KeyFrameInfo;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.utils.MediaFileUtils;
import com.dordeno.engine.layers.work.BaseOperate;

import java.util.Objects;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpTrimRange extends BaseOperate {
    private final VeRange trimRange;
    private final int startPos;
    private boolean isWhole = false;
    private KeyFrameInfo keyFrameInfo;

    public LayerOpTrimRange(String uuid, VeRange trimRange, int startPos) {
        super(uuid);
        this.trimRange = trimRange;
        this.startPos = startPos;
    }

    public LayerOpTrimRange(String uuid, VeRange trimRange) {
        // -1 means no explicit start, so operateRun derives the start from the trim position plus
        // the layer's current start.
        this(uuid, trimRange, -1);
    }

    public LayerOpTrimRange setWhole(boolean whole) {
        isWhole = whole;
        return this;
    }

    public LayerOpTrimRange setKeyFrameInfo(KeyFrameInfo keyFrameInfo) {
        this.keyFrameInfo = keyFrameInfo;
        return this;
    }

    @Override
    protected boolean operateRun(QAEBaseComp mainComp) {
        QAEBaseComp comp = AeCompUtils.findCompByUuid(mainComp, uuid);
        int result = 0;

        // Whole mode requires a non-null trim range, throws a NullPointerException otherwise, and
        // skips both the start position and the key frames.
        if (isWhole) {
            Objects.requireNonNull(trimRange, "trim range: null");
            return AeCompUtils.setTrimRange(comp, trimRange) == 0;
        }

        if (trimRange != null) {
            int mediaType = AeCompUtils.getLayerType(comp);
            // Without an explicit startPos, a current start of 2000 and a trim position of 500
            // give a new start of 2500.
            long start = (startPos >= 0) ? startPos : trimRange.getPosition() + AeCompUtils.getStartPos(comp);
            result = AeCompUtils.setStartPos(comp, start);

            if (mediaType == 2) {
                // 图片：目标时长超过源时长时先扩展源区间
                if (MediaFileUtils.isImageFileType(AeCompUtils.getFilePath(comp))
                        && trimRange.getTimeLength() > AeCompUtils.getSrcLength(comp)) {
                    // This runs before setTrimRange, so a trim of length 5000 on a source of
                    // length 3000 first widens the source to 0 plus 5000.
                    result |= AeCompUtils.setSrcRange(comp, new VeRange(0, trimRange.getTimeLength()));
                }
                result |= AeCompUtils.setTrimRange(comp, trimRange);
            } else {
                // 非媒体图层只设置源区间长度
                result |= AeCompUtils.setSrcRange(comp, new VeRange(0, trimRange.getTimeLength()));
            }
        } else if (startPos >= 0) {
            result = AeCompUtils.setStartPos(comp, startPos);
        }

        // 应用关键帧信息
        if (keyFrameInfo != null) {
            LayerOpKeyFrame opKeyFrame = new LayerOpKeyFrame(uuid, keyFrameInfo);
            // Key frames are applied whatever the result above, by calling operateRun directly,
            // and their outcome does not change the return value.
            opKeyFrame.operateRun(mainComp);
        }
        return result == 0;
    }

    public VeRange getTrimRange() {
        return trimRange;
    }

    public int getStartPos() {
        return startPos;
    }
}
