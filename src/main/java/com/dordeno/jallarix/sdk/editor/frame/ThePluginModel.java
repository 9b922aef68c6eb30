/*
 * Holds one effect's settings: a resource path, a sub-type, a disabled flag, an optional template
 * code, value and parameter-id attribute pairs, and key-frame lists grouped by string key.
 * Constructors and setters keep the given collections by reference. obtain() builds a copy with
 * new attribute objects and new key-frame lists. Path, sub-type and the disabled flag are
 * transient, so Java serialization skips them.
 */
package com.dordeno.jallarix.sdk.editor.frame;

import android.util.ArrayMap;

import com.dordeno.jallarix.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ThePluginModel {
    /**
     * Because these are transient, a deserialized model has them at 0, null and false until they
     * are set again.
     */
    private transient int subType;
    private transient String mXytPath;
    private transient boolean disable;

    //编辑参数，template code,可以还原特效
    private String templateCode;
    //特效属性
    private List<Attribute> attributes;
    //特效动画
    private Map<String, List<AttributeKeyFrameModel>> arrayMap;

    /**
     * An integer value paired with the parameter id it applies to; the constructor's type argument
     * becomes mParamId.
     */
    public static class Attribute {
        public int mValue;
        public int mParamId;

        public Attribute(int value, int type) {
            mValue = value;
            mParamId = type;
        }
    }

    /**
     * @param xytPath 效果资源路径
     */
    public ThePluginModel(String xytPath, int subType) {
        mXytPath = xytPath;
        this.subType = subType;
    }

    public ThePluginModel(String xytPath, int subType, List<Attribute> attributes) {
        mXytPath = xytPath;
        this.subType = subType;
        this.attributes = attributes;
    }

    /**
     * The map is stored as given, so later changes made to it from outside show through
     * getKeyFrame().
     */
    public ThePluginModel(String xytPath, int subType, String templateCode, List<Attribute> attributes, Map<String, List<AttributeKeyFrameModel>> keyFrame) {
        mXytPath = xytPath;
        this.subType = subType;
        this.templateCode = templateCode;
        this.attributes = attributes;
        this.arrayMap = keyFrame;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isDisable() {
        return disable;
    }

    /**
     * Arrays.asList returns a fixed-size list backed by attrs, so adding or removing attributes
     * through this list throws UnsupportedOperationException.
     */
    public void setAttributes(Attribute... attrs) {
        attributes = Arrays.asList(attrs);
    }

    /**
     * Takes the largest relative time over every key frame under every key. For example, times 100
     * and 250 under one key and 180 under another give 250. A null or empty map gives 0.
     */
    public int getMaxKeyFrameLength() {
        int length = 0;
        if (!CollectionUtils.isEmpty(arrayMap)) {
            for (Map.Entry<String, List<AttributeKeyFrameModel>> item : arrayMap.entrySet()) {
                for (AttributeKeyFrameModel stickerKeyFrame : item.getValue()) {
                    if (stickerKeyFrame.getRelativeTime() > length) {
                        length = stickerKeyFrame.getRelativeTime();
                    }
                }
            }
        }
        return length;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * Attributes are copied as new objects and each key frame through its copy(), so adding to or
     * removing from the copy's lists leaves this model's lists intact.
     */
    public ThePluginModel obtain() {
        ThePluginModel dest = new ThePluginModel(mXytPath, subType);
        dest.templateCode = templateCode;
        dest.setDisable(disable);
        // An empty or null source leaves the copy's field null rather than an empty collection;
        // the key-frame map below follows the same rule.
        if (!CollectionUtils.isEmpty(attributes)) {
            dest.attributes = new ArrayList<>();
            for (Attribute f : attributes) {
                dest.attributes.add(new Attribute(f.mValue, f.mParamId));
            }
        }

        if (!CollectionUtils.isEmpty(arrayMap)) {
            // The copied map is an Android ArrayMap, whatever Map type the source held.
            dest.arrayMap = new ArrayMap<String, List<AttributeKeyFrameModel>>();
            for (Map.Entry<String, List<AttributeKeyFrameModel>> item : arrayMap.entrySet()) {
                List<AttributeKeyFrameModel> list = new ArrayList<AttributeKeyFrameModel>();
                for (AttributeKeyFrameModel animData : item.getValue()) {
                    list.add(animData.copy());
                }
                dest.arrayMap.put(item.getKey(), list);
            }
        }
        return dest;
    }

    public int getSubType() {
        return subType;
    }

    public String getXytPath() {
        return mXytPath;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public Map<String, List<AttributeKeyFrameModel>> getKeyFrame() {
        return arrayMap;
    }

    public void setArrayMap(Map<String, List<AttributeKeyFrameModel>> anims) {
        arrayMap = anims;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public String getmXytPath() {
        return mXytPath;
    }

    public void setmXytPath(String path) {
        mXytPath = path;
    }
}
