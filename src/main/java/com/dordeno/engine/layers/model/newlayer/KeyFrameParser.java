/*
 * Reads keyframe data from an engine composition and hands it to a layer builder as a
 * KeyFrameInfo. parseAll picks a path by builder type. Mask builders get centre, radius, softness,
 * rotation and reverse frames rescaled, plugin builders get one attribute list per property of
 * their template, and other keyframe-aware builders get transform and alpha frames. Per-uniform
 * values are merged by timestamp, turned into keyframes with their Bézier easing attached, and
 * sorted before being set on the builder.
 */
package com.dordeno.engine.layers.model.newlayer;

import com.dordeno.engine.layers.QEXytUtil;
import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.model.aware.IKeyFrameAware;
import com.dordeno.engine.layers.model.keyframe.KeyFrame;
import com.dordeno.engine.layers.model.keyframe.KeyFrameInfo;
import com.dordeno.engine.layers.model.keyframe.MaskKeyFrameInfo;
import com.dordeno.engine.layers.model.keyframe.impl.AlphaKeyFrame;
import com.dordeno.engine.layers.model.keyframe.impl.AttrKeyFrame;
import com.dordeno.engine.layers.model.keyframe.impl.CommonKeyFrame;
import com.dordeno.engine.layers.model.newlayer.impl.MaskLayer;
import com.dordeno.engine.layers.model.newlayer.impl.PluginLayer;
import com.dordeno.engine.layers.utils.RectTransUtils;
import com.dordeno.engine.layers.utils.RectFConverter;
import com.dordeno.engine.layers.utils.AeCompUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jallarix.engine.aecomp.QAEBaseComp;
import jallarix.engine.clip.QKeyFrameTransformData;
import jallarix.engine.clip.QKeyFrameUniformData;
import jallarix.utils.QBezierCurve;

public final class KeyFrameParser {

    private KeyFrameParser() {
        // No instance
    }

    public static void parseAll(QAEBaseComp aeComp, Layer.Builder<?, ?> layerBuilder, VeMSize size) {
        // The branches are tested in order, so a builder matching several types takes the first,
        // and a builder matching none is left unchanged.
        if (layerBuilder instanceof MaskLayer.Builder) {
            ((MaskLayer.Builder) layerBuilder).keyFrameInfo(parseMaskKeyFrames(aeComp));
        } else if (layerBuilder instanceof PluginLayer.Builder) {
            List<String> propertyList = QEXytUtil.getIEPropertyNames(AeCompUtils.getTemplateId(layerBuilder.filePath));
            KeyFrameInfo info = new KeyFrameInfo();
            for (String s : propertyList) {
                List<AttrKeyFrame> keyFrames = parseAttrKeyFrames(aeComp, s);
                // Properties without frames are skipped, and each list is keyed by its first
                // frame's type, which comes from the property name.
                if (keyFrames.size() > 0) {
                    info.put(keyFrames.get(0).getType(), keyFrames);
                }
            }
            info.sortData();
            ((PluginLayer.Builder) layerBuilder).keyFrameInfo(info);
        } else if (layerBuilder instanceof IKeyFrameAware.Builder){
            KeyFrameInfo info = new KeyFrameInfo();
            KeyFrame.Type[] types = KeyFrame.Type.POSITION_TYPES;
            for (KeyFrame.Type type : types) {
                // A fresh map per type merges that type's channels by timestamp into single
                // frames, and the list is stored even when it is empty.
                Map<Integer, KeyFrame> infoMap = new HashMap<>();
                parse(aeComp, infoMap, type, type.keys(), size);
                info.put(type, new ArrayList<>(infoMap.values()));
            }
            info.sortData();
            ((IKeyFrameAware.Builder) layerBuilder).keyFrameInfo(info);
        }
    }

    static private KeyFrameInfo parseMaskKeyFrames(QAEBaseComp aeComp) {

        KeyFrameInfo keyFrameInfo = new MaskKeyFrameInfo();
        // Without a composition or a u_center_x uniform the result is an empty MaskKeyFrameInfo,
        // and softness, rotation and reverse are not read either.
        if (aeComp == null || AeCompUtils.getUniformData(aeComp, "u_center_x") == null) {
            return keyFrameInfo;
        }

        List<AttrKeyFrame> centerXs = parseAttrKeyFrames(aeComp, "u_center_x");
        List<AttrKeyFrame> centerYs = parseAttrKeyFrames(aeComp, "u_center_y");
        List<AttrKeyFrame> rX = parseAttrKeyFrames(aeComp, "u_radius_2");
        List<AttrKeyFrame> rY = parseAttrKeyFrames(aeComp, "u_radius_1");

        // Centre and radius frames are added only when all four lists are non-empty. The loop runs
        // to the longest list and checks each index, so lists of different lengths are still added
        // in full.
        if (centerXs.size() > 0 && centerYs.size() > 0 && rX.size() > 0
                && rY.size() > 0) {
            int maxSize = maxSizeOf(centerXs, centerYs, rX, rY);
            for (int i = 0; i < maxSize; i++) {
                if (i < centerXs.size()) {
                    AttrKeyFrame x = centerXs.get(i);
                    // Centres are shifted and halved: 10400 becomes (10400 - 10000) / 2 = 200.
                    x.attrValue = (x.attrValue - 10000) / 2.0;
                    keyFrameInfo.add(x);
                }
                if (i < centerYs.size()) {
                    AttrKeyFrame y = centerYs.get(i);
                    y.attrValue = (y.attrValue - 10000) / 2.0;
                    keyFrameInfo.add(y);
                }
                if (i < rX.size()) {
                    AttrKeyFrame x = rX.get(i);
                    // Radii are halved, so 600 becomes 300.
                    x.attrValue = x.attrValue / 2.0;
                    keyFrameInfo.add(x);
                }
                if (i < rY.size()) {
                    AttrKeyFrame y = rY.get(i);
                    y.attrValue = y.attrValue / 2.0;
                    keyFrameInfo.add(y);
                }
            }
        }
        // Softness and reverse lists are stored unchanged under fixed types.
        keyFrameInfo.put(KeyFrame.Type.ATTR_SOFTNESS, parseAttrKeyFrames(aeComp, "u_softness"));
        List<AttrKeyFrame> rotations = parseAttrKeyFrames(aeComp, "u_rotation");
        for (AttrKeyFrame item : rotations) {
            // Rotation values are divided by 100, so 4500 becomes 45.0.
            item.attrValue /= 100.0;
            keyFrameInfo.add(item);
        }
        keyFrameInfo.put(KeyFrame.Type.ATTR_REVERSE, parseAttrKeyFrames(aeComp, "u_reverse"));

        keyFrameInfo.sortData();
        return keyFrameInfo;
    }

    static private void parse(QAEBaseComp aeComp, Map<Integer, KeyFrame> infoMap,
                              KeyFrame.Type type, String[] names, VeMSize size) {
        // A type without key names is rejected. Alpha reads only its first key, and an empty key
        // array yields no frames.
        if (names == null) {
            throw new IllegalArgumentException("Unknown type: " + type);
        } else if (type == KeyFrame.Type.Alpha) {
            parseAlpha(AeCompUtils.getUniformData(aeComp, names[0]), infoMap);
        } else if (names.length == 0) {
            return;
        } else {
            for (int i = 0; i < names.length; i++) {
                QKeyFrameUniformData data = AeCompUtils.getUniformData(aeComp, names[i]);
                // If the first channel is missing, the whole type is skipped. A later missing
                // channel is passed as null and ignored by parseCommonInfo, so its component stays
                // 0.
                if (i == 0 && data == null) {
                    break;
                }
                parseCommonInfo(data, infoMap, type, size, i);
            }
        }
    }

    /**
     * 解析通用的关键帧信息【包含：锚点、位置、大小、旋转】
     */
    static private void parseCommonInfo(QKeyFrameUniformData core,
                                        Map<Integer, KeyFrame> infoMap,
                                        KeyFrame.Type type, VeMSize size,
                                        int valueIndex) {
        if (core == null || core.values == null || core.values.length == 0) {
            return;
        }

        for (QKeyFrameUniformData.Value value : core.values) {
            CommonKeyFrame keyFrameInfo = null;
            // Frames are shared per timestamp, so x, y and z from separate channels land in one
            // CommonKeyFrame; the cast assumes the map holds only frames made here.
            if (infoMap.containsKey(value.ts)) {
                keyFrameInfo = (CommonKeyFrame) infoMap.get(value.ts);
            }

            if (keyFrameInfo == null) {
                keyFrameInfo = new CommonKeyFrame(type, value.ts);
                infoMap.put(value.ts, keyFrameInfo);

                // The name comes from the channel that first created the frame at this timestamp.
                keyFrameInfo.name = core.name;
            }

            // Scale and Rotation values are stored as read. Other types pass value and offset
            // through RectTransUtils.getAbsoluteValue, with the height for component 1 and the
            // width otherwise.
            if (type == KeyFrame.Type.Scale || type == KeyFrame.Type.Rotation) {
                keyFrameInfo.setCoreValue(valueIndex, (float) value.floatValue);
                keyFrameInfo.setOffsetValue(valueIndex, value.offsetValue);
            } else {
                float coreValue = RectTransUtils.getAbsoluteValue((float) value.floatValue,
                        valueIndex == 1 ? size.height : size.width, 1);
                keyFrameInfo.setCoreValue(valueIndex, coreValue);

                float offsetValue = RectTransUtils.getAbsoluteValue(value.offsetValue,
                        valueIndex == 1 ? size.height : size.width, 1);
                keyFrameInfo.setOffsetValue(valueIndex, offsetValue);
            }

            // method 3 marks a curve path
            keyFrameInfo.isCurvePath = value.method == 3;
            // Each channel overwrites the curve flag and easing, so the last channel decides them
            // for the shared frame. An empty curve array leaves the earlier curve in place.
            fillKeyFrameCurve(keyFrameInfo, value.easingInfo);
            // Called after each channel so Scale frames end with zero offsets replaced by 1.0.
            keyFrameInfo.correctOffset();
        }
    }


    /**
     * <pre>
     *     desc   : 解析透明度
     * </pre>
     */
    static private void parseAlpha(QKeyFrameUniformData core, Map<Integer, KeyFrame> infoMap) {
        if (core == null || core.values == null || core.values.length == 0) {
            return;
        }

        for (QKeyFrameUniformData.Value value : core.values) {
            Integer cacheKey = value.ts;

            // floatValue is truncated to int.
            AlphaKeyFrame keyFrameInfo = new AlphaKeyFrame(value.ts, (int) value.floatValue);

            // When a timestamp repeats, only the later frame is kept.
            infoMap.put(cacheKey, keyFrameInfo);
            //修正名称
            keyFrameInfo.name = core.name;
            keyFrameInfo.isCurvePath = value.method == 3;
            // The offset is scaled by 100, so 0.5 gives a base value of 50.
            keyFrameInfo.baseValue = (int) (100 * value.offsetValue);

            fillKeyFrameCurve(keyFrameInfo, value.easingInfo);
        }
    }

    /**
     * <pre>
     *     desc   : 解析属性关键帧
     * </pre>
     */
    static private List<AttrKeyFrame> parseAttrKeyFrames(QAEBaseComp aeComp, String name) {

        Map<Integer, AttrKeyFrame> infoMap = new HashMap<>();
        QKeyFrameUniformData data = AeCompUtils.getUniformData(aeComp, name);
        if (data == null || data.values == null) {
            // A missing uniform or value array yields an empty, modifiable list.
            return new ArrayList<>(infoMap.values());
        }

        KeyFrame.Type type = KeyFrame.Type.of(name);
        for (QKeyFrameUniformData.Value value : data.values) {
            AttrKeyFrame keyFrameInfo = new AttrKeyFrame(type, value.ts, value.floatValue);
            // Replaces the name the constructor took from the type's first key with the uniform
            // name actually read.
            keyFrameInfo.name = name;
            keyFrameInfo.isCurvePath = value.method == 3;
            // When a timestamp repeats, the last value wins; the list is then sorted by KeyFrame's
            // natural order.
            infoMap.put(value.ts, keyFrameInfo);
            fillKeyFrameCurve(keyFrameInfo, value.easingInfo);
        }

        List<AttrKeyFrame> frames = new ArrayList<>(infoMap.values());
        Collections.sort(frames);
        return frames;
    }

    static private void fillKeyFrameCurve(
            KeyFrame keyFrameInfo, QKeyFrameTransformData.EasingInfo easingInfo) {

        if (easingInfo == null) {
            return;
        }

        fillKeyFrameCurve(keyFrameInfo, easingInfo.curves);
        // If no curve was attached, the easing id is dropped.
        if (keyFrameInfo.mKeyBezierCurve == null) {
            return;
        }

        keyFrameInfo.mKeyBezierCurve.id = easingInfo.id;
    }

    static private void fillKeyFrameCurve(KeyFrame keyFrameInfo, QBezierCurve[] curves) {
        if (curves == null || curves.length == 0) {
            return;
        }

        // Only the first Bézier curve in the array is used.
        keyFrameInfo.mKeyBezierCurve = RectFConverter.toKeyBezierCurve(curves[0]);
    }

    static private int maxSizeOf(Collection<?>... collections) {
        // Null collections are skipped and no arguments give 0, so the result is the largest size
        // or 0.
        if (collections == null || collections.length == 0) {
            return 0;
        }
        int size = 0;
        for (Collection<?> collection : collections) {
            if (collection == null) {
                continue;
            }
            size = Math.max(collection.size(), size);
        }

        return size;
    }

}
