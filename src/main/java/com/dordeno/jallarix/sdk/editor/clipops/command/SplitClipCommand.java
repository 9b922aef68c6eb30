/*
 * Splits the clip at mClipIndex in the engine storyboard into two at rangeStart. With no speed
 * curve, it duplicates the clip, gives the copy the right-hand trim and shifted key frames, and
 * inserts it just after the original. It then trims the original through TrimOldClipCommand. With
 * a speed curve, it divides the curve points between the two halves instead. Both paths then may
 * add a transition and run ClipCacheSync, whose per-index timing map getClipStates returns.
 */
package com.dordeno.jallarix.sdk.editor.clipops.command;

import android.util.SparseArray;

import com.dordeno.jallarix.sdk.editor.ClipKeyFrame;
import com.dordeno.jallarix.sdk.editor.cache.ClipModel;
import com.dordeno.jallarix.sdk.model.ClipCurveSpeed;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.clipcache.ClipRangeUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.UniqueIdFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jallarix.engine.base.QRange;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.clip.QKeyFrameTransformData;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QPoint;

/**
 * 切割剪辑操作。
 */
public class SplitClipCommand extends ClipCommand {
    /**
     * Transition timing per clip index. After a split it is replaced by ClipCacheSync's map, and
     * the entry at mClipIndex is then overwritten with the transition reference, which may be
     * null.
     */
    private SparseArray<ClipModel.ClipTiming> clipStates = new SparseArray<>();
    /**
     * The model edited during the split in place of the caller's object; it stays null when info
     * is null or copying throws.
     */
    private ClipModel clipInfo;
    private int mClipIndex;
    private int trimOffset;
    private int rangeEnd;
    private int rangeStart;
    private int relativeTime;
    /**
     * Set to true once shiftEffects has run; reported through isEffectsUpdated.
     */
    private boolean speedApplied;
    private boolean focused;

    public SplitClipCommand(EditorContext mEditor, ClipModel info,
                            int clipIndex, int trimOffset, int rangeEnd, int rangeStart, int relativeTime, boolean focused) {
        super(mEditor);
        if (info != null) {
            try {
                clipInfo = info.copy();
            } catch (Throwable e) {
            }
        }
        mClipIndex = clipIndex;
        this.trimOffset = trimOffset;
        this.rangeEnd = rangeEnd;
        this.rangeStart = rangeStart;
        this.relativeTime = relativeTime;
        this.focused = focused;
    }

    @Override
    public boolean executeOperation() {
        return splitClipInStoryboard();
    }

    private boolean splitClipInStoryboard() {
        // 1.找到指定位置的clip
        if (getEditor() == null) {
            return false;
        }
        QStoryboard storyboard = getEditor().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        QClip srcClip = EffectUtils.getClip(storyboard, mClipIndex);
        if (srcClip == null) {
            return false;
        }

        // 2.执行spolit逻辑
        return splitClip(storyboard, srcClip);
    }

    private boolean splitClip(QStoryboard storyboard, QClip srcClip) {
        ClipModel newInfo = new ClipModel();
        newInfo.copyFrom(clipInfo);

        QRange srcRange = (QRange) srcClip.getProperty(QClip.PROP_CLIP_SRC_RANGE);
        int srcStart = srcRange.get(0);
        int srcLength = srcRange.get(1);

        ClipCurveSpeed originCurve = ClipRangeUtils.getCurveSpeed(srcClip);
        // Any curve mode other than NONE sends the split through the curve path, so the plain path
        // below runs only when no curve is set.
        if (originCurve.curveMode != ClipCurveSpeed.NONE) {
            if (!applyCurveSpeed(srcClip)) {
                return false;
            }
        } else {
            // 先将原剪辑的右端修剪掉
            int delta = rangeStart - trimOffset;
            // The left half keeps its trim start and is cut to length rangeStart - trimOffset; for
            // example, trimOffset 1000 and rangeStart 4000 give 3000. The source range is reset to
            // the full original rather than shortened.
            clipInfo.setClipTrimLength(delta);
            clipInfo.setSrcStart(srcStart); // 静帧，不断裁原剪辑源范围
            clipInfo.setSrcLength(srcLength); // 静帧，不断裁原剪辑源范围

            // 再准备新剪辑的信息
            VeRange newRange = new VeRange(rangeStart, rangeEnd - rangeStart);
            // The right half's trim runs from rangeStart to rangeEnd; with 4000 and 9000 it starts
            // at 4000 with length 5000.
            newInfo.setClipTrimStart(newRange.getmPosition());
            newInfo.setClipTrimLength(newRange.getmTimeLength());
            newInfo.setSrcStart(srcStart); // 静帧，新剪辑源与原剪辑相同
            newInfo.setSrcLength(clipInfo.getSrcLength()); // 静帧，新剪辑源与原剪辑相同

            //平移特效
            if (newInfo.getKeyFrames() != null) {
                //平移特效，需要新的clip需要从指定的位置开始加载
                int distance = clipInfo.getClipTrimEnd();
                int sourceTime = newInfo.getClipTrimEnd();
                // Only the last argument moves key frames: each relative time gets clipInfo's trim
                // start minus the new trim start. With starts 1000 and 4000, a frame at 5000 moves
                // to 2000.
                shiftEffects(newInfo, false, distance, sourceTime, clipInfo.getClipTrimStart() - newInfo.getClipTrimStart());
            }

            // A null copy aborts before the storyboard is touched; so far only the models have
            // changed.
            QClip dstClip = ClipRangeUtils.duplicateClip(srcClip);
            if (dstClip == null) {
                return false;
            }

            // 设置新剪辑的唯一id
            if (dstClip.setProperty(QClip.PROP_CLIP_UNIQUE_KEY, UniqueIdFactory.createClipId()) != 0) {
                return false;
            }

            // 即将插入正确的bin位置
            int seg = mClipIndex + 1;
            // 应用新剪辑范围信息
            applyClipRanges(dstClip, newInfo);

            // 插入新剪辑
            if (EffectUtils.insertClip(storyboard, dstClip, seg) != 0) {
                // A failed insert leaves the original clip untrimmed, since trimOldClip runs only
                // after the copy is in place.
                return false;
            }

            // 修剪掉原剪辑末尾素材
            trimOldClip(getEditor(), clipInfo);
        }

        //转场更新
        ClipModel.ClipTiming ref = buildTransitionRef(mClipIndex, clipInfo);

        // Runs after either split path and after the transition step. The put below must follow,
        // so the reference for mClipIndex overrides what the sync stored there.
        ClipCacheSync clipCacheSync = new ClipCacheSync(getEditor());
        clipCacheSync.executeOperation();
        clipStates = clipCacheSync.clipStates;
        clipStates.put(mClipIndex, ref);
        return true;
    }

    /**
     * Splits one speed curve into two at rangeStart. Curve x runs from 0 to 10000 across the clip,
     * and tempX is the cut on that scale. Example: the trim maps to length 8000, so ratio is 0.8;
     * the left part maps to 2000, so tempX is 2500. Returns false, with nothing changed, where the
     * cut cannot split the curve.
     */
    private boolean applyCurveSpeed(QClip srcClip) {
        if (clipInfo == null) {
            return false;
        }
        ClipCurveSpeed clipCurveSpeed = ClipRangeUtils.getCurveSpeed(srcClip);
        // Both the whole trimmed span and the span from the trim start to the cut are converted
        // the same way, so their lengths share one scale.
        VeRange srcSubRange = ClipRangeUtils.convertRange(srcClip, new VeRange(clipInfo.getClipTrimStart(), clipInfo.getClipTrimLength()), false);
        VeRange dstRange = ClipRangeUtils.convertRange(srcClip, new VeRange(clipInfo.getClipTrimStart(), rangeStart - clipInfo.getClipTrimStart()), false);

        // endX, the far end of the left span, must lie between the trim start and the far end of
        // the whole span, or the clip is left unchanged.
        int endX = dstRange.getLimitValue();
        if (endX < clipInfo.getClipTrimStart() || endX > srcSubRange.getLimitValue()) {
            return false;
        }

        float ratio = srcSubRange.getmTimeLength() / 10000f;
        if (ratio <= 0) {
            return false;
        }
        float tempX = dstRange.getmTimeLength() / ratio;
        if (tempX <= 0) {
            return false;
        }

        QPoint[] srcSpeedPts = clipInfo.getClipCurveSpeed().mSpeedPoints;
        List<QPoint> dstPts = new ArrayList<>();
        List<QPoint> nextPts = new ArrayList<>();
        // The curve's height at the cut ends the left curve and starts the right one, so speed
        // stays continuous across the split.
        int y = interpolateSpeed(srcSpeedPts, (int) tempX);
        nextPts.add(new QPoint(0, y));
        for (QPoint p : srcSpeedPts) {
            // Points left of the cut are stretched onto 0..10000; with tempX 2500, a point at 1000
            // lands at 4000. A point exactly at tempX is dropped from both sides and replaced by
            // the shared interpolated point.
            if (p.x < tempX) {
                int dstX = (int) Math.max((p.x * 10000f / tempX), 0);
                if (dstX < 10000f) {
                    dstPts.add(new QPoint(dstX, p.y));
                }
            } else if (p.x > tempX) {
                // Points right of the cut map from tempX..10000 onto 0..10000; with tempX 2500, a
                // point at 6250 lands at 5000. The 0 and 10000 filters keep the added endpoints
                // from appearing twice.
                int dstX = (int) Math.min(((p.x - tempX) * 10000f / (10000f - tempX)), 10000f);
                if (dstX > 0) {
                    nextPts.add(new QPoint(dstX, p.y));
                }
            }
        }
        dstPts.add(new QPoint(10000, y));

        ClipCurveSpeed curveSpeed_1 = new ClipCurveSpeed();
        ClipCurveSpeed curveSpeed_2 = new ClipCurveSpeed();
        curveSpeed_1.mSpeedPoints = dstPts.toArray(new QPoint[0]);
        curveSpeed_1.curveMode = clipCurveSpeed.curveMode;
        curveSpeed_1.iMaxScale = clipCurveSpeed.iMaxScale;

        curveSpeed_2.mSpeedPoints = nextPts.toArray(new QPoint[0]);
        curveSpeed_2.curveMode = clipCurveSpeed.curveMode;
        curveSpeed_2.iMaxScale = clipCurveSpeed.iMaxScale;

        // The reset runs before any trim or curve is written. The right half is then the clip at
        // mClipIndex + 1 in the storyboard read afterwards, while srcClip keeps the left half.
        new ClipResetCommand(getEditor(), mClipIndex).executeOperation();
        QStoryboard board = getEditor().getStoryboard();
        QClip cur = EffectUtils.getClip(board, mClipIndex + 1);
        // The left half runs from its trim start for endX - trimOffset; the right half runs from
        // endX to the end of the whole converted span.
        ClipRangeUtils.setTrimRange(srcClip, clipInfo.getClipTrimStart(), endX - trimOffset);
        ClipRangeUtils.setTrimRange(cur, endX, srcSubRange.getLimitValue() - endX);
        ClipRangeUtils.setCurveSpeed(srcClip, curveSpeed_1);
        ClipRangeUtils.setCurveSpeed(cur, curveSpeed_2);
        return true;
    }

    /**
     * Picks the nearest point strictly left of x and eases toward points[index + 1], so points are
     * expected in ascending x order. With no point left of x, it returns the first point's y; when
     * the nearest is the last point, it returns that point's y.
     */
    private int interpolateSpeed(QPoint[] points, int x) {
        int gap = Integer.MAX_VALUE;
        int index = -1;
        for (int i = 0; i < points.length; i++) {
            if (points[i].x < x) {
                int min = Math.min(gap, x - points[i].x);
                if (min < gap) {
                    gap = x - points[i].x;
                    index = i;
                }
            }
        }

        if (index >= points.length - 1 || index < 0) {
            return points[Math.max(index, 0)].y;
        }

        int startX = points[index].x;
        int startY = points[index].y;
        int endX = points[index + 1].x;
        int endY = points[index + 1].y;
        // A rise adds a half-sine from 0 to the difference onto startY. For example, startY 100,
        // endY 300, span 1000 and x 500 give 100 + 100 = 200. A fall adds a half-sine from the
        // difference down to 0 onto endY, so both cases run from startY to endY.
        if (startY == endY) {
            return startY;
        } else if (startY < endY) {
            double shift = sineCurveDown(endY - startY, endX - startX, x - startX);
            return (int) (startY + shift);
        } else {
            double shift = sineCurveUp(startY - endY, endX - startX, x - startX);
            return (int) (endY + shift);
        }
    }

    /**
     * Goes from amplitude at x = 0 down to 0 at x = period.
     */
    private double sineCurveUp(int amplitude, int period, int x) {
        double half = amplitude / 2f;
        return Math.sin(Math.PI / period * x + Math.PI / 2) * half + half;
    }

    /**
     * Goes from 0 at x = 0 up to amplitude at x = period.
     */
    private double sineCurveDown(int amplitude, int period, int x) {
        double half = amplitude / 2f;
        return Math.sin(Math.PI / period * x - Math.PI / 2) * half + half;
    }

    /**
     * Only when the left half's model has a transition of positive duration does it apply a fixed
     * transition asset at clipIndex and return a timing for that asset with 0. Otherwise, or if
     * the operation fails, it returns null.
     */
    private ClipModel.ClipTiming buildTransitionRef(int clipIndex, ClipModel dstInfo) {
        if (dstInfo.getTransitionInfo() == null || dstInfo.getTransitionInfo().duration <= 0) {
            return null;
        }
        List<String> data = new ArrayList<>(1);
        data.add("assets_android://jallarix/transition/0x0300000000000000.xyt");
        TransitionOperation operation = new TransitionOperation(getEditor(), clipIndex, data, 0, null, false, false);
        if (operation.executeOperation()) {
            return new ClipModel.ClipTiming("assets_android://jallarix/transition/0x0300000000000000.xyt", 0);
        }
        return null;
    }

    /**
     * Does nothing when either length is zero. Otherwise it writes the source range before the
     * trim range, then rebuilds the transform key frames, each with method 3. A null effect leaves
     * the ranges set and the key frames unwritten.
     */
    private void applyClipRanges(QClip clip, ClipModel dstInfo) {
        if (clip == null || dstInfo == null) {
            return;
        }
        if (dstInfo.getClipTrimLength() == 0 || dstInfo.getSrcLength() == 0) {
            return;
        }
        QRange range = new QRange();
        range.set(0, dstInfo.getSrcStart());
        range.set(1, dstInfo.getSrcLength());
        clip.setProperty(QClip.PROP_CLIP_SRC_RANGE, range);

        QRange trimRange = new QRange();
        trimRange.set(0, dstInfo.getClipTrimStart());
        trimRange.set(1, dstInfo.getClipTrimLength());
        clip.setProperty(QClip.PROP_CLIP_RANGE, trimRange);

        //处理 特效信息
        if (dstInfo.getKeyFrames() != null && !dstInfo.getKeyFrames().isEmpty()) {
            QEffect qEffect = ClipRangeUtils.getClipEffect(clip, -10, 0);
            if (qEffect == null) {
                return;
            }
            ArrayList<ClipKeyFrame> framesArray = dstInfo.getKeyFrames();
            QKeyFrameTransformData qKeyFrameTransformData = new QKeyFrameTransformData();
            qKeyFrameTransformData.values = new QKeyFrameTransformData.Value[framesArray.size()];
            for (int i = 0; i < framesArray.size(); i++) {
                ClipKeyFrame frame = framesArray.get(i);
                qKeyFrameTransformData.values[i] = new QKeyFrameTransformData.Value();
                qKeyFrameTransformData.values[i].ts = frame.relativeTime;
                qKeyFrameTransformData.values[i].x = frame.centerX;
                qKeyFrameTransformData.values[i].y = frame.centerY;
                qKeyFrameTransformData.values[i].widthRatio = frame.widthRatio;
                qKeyFrameTransformData.values[i].heightRatio = frame.heightRatio;
                qKeyFrameTransformData.values[i].rotation = frame.rotation;
                qKeyFrameTransformData.values[i].method = 3;
            }
            qEffect.setProperty(QEffect.PROP_EFFECT_KEYFRAME_TRANSFORM, qKeyFrameTransformData);
        }
    }

    /**
     * Applies clipInfo's ranges to the original clip at mClipIndex; the command's result is not
     * checked.
     */
    private void trimOldClip(EditorContext editor, ClipModel dstInfo) {
        TrimOldClipCommand command = new TrimOldClipCommand(editor, mClipIndex, dstInfo);
        command.executeOperation();
    }

    /**
     * Removes null entries first, then, unless keepRelative is set, adds diffTime to each frame's
     * relative time. keyFrameAbsoluteTime and dstAbsoluteTime change nothing, and speedApplied is
     * set even for an empty list.
     */
    private ArrayList<ClipKeyFrame> shiftEffects(ClipModel clipModel, boolean keepRelative, int keyFrameAbsoluteTime, int dstAbsoluteTime, int diffTime) {
        ArrayList<ClipKeyFrame> clipKeyFrames = clipModel.getKeyFrames();
        if (clipKeyFrames == null) {
            return null;
        }
        Iterator<ClipKeyFrame> iterator = clipKeyFrames.iterator();
        while (iterator.hasNext()) {
            ClipKeyFrame clipKeyFrame = iterator.next();
            if (clipKeyFrame == null) {
                iterator.remove();
            }
        }
        for (int j = 0; j < clipKeyFrames.size(); j++) {
            ClipKeyFrame clipKeyFrame = clipKeyFrames.get(j);
            if (clipKeyFrame == null) {
                continue;
            }
            if (!keepRelative) {
                clipKeyFrame.relativeTime = clipKeyFrame.relativeTime + diffTime;
            }
        }
        clipModel.setKeyFrames(clipKeyFrames);
        speedApplied = true;
        return clipKeyFrames;
    }

    @Override
    public int getClipIndex() {
        return mClipIndex;
    }

    public SparseArray<ClipModel.ClipTiming> getClipStates() {
        return clipStates;
    }

    public boolean isFocused() {
        return focused;
    }

    public boolean isEffectsUpdated() {
        return speedApplied;
    }

    @Override
    public int getCommandType() {
        return 7;
    }

    @Override
    public boolean isStoryboardRecorded() {
        return true;
    }
}
