/*
 * Immutable description of an effect plugin: template path, name, thumbnail, sub-type, an
 * extension string and a template code, all fixed at construction.
 */
package com.dordeno.vivacut.editor.stage.plugin.model;

// 特效详情
public class XPluginInfo {
    // xyt地址
    private final String mXytPath;
    // 特效名字
    private final String mName;
    // 特效缩略图
    private final String mThum;
    // 子类型
    private final int subType;
    // 扩展
    private final String extend;

    private final String templateCode;

    public XPluginInfo(String xytPath, String name, String thum, int subType, String extend,
        String templateCode) {
        mXytPath = xytPath;
        mName = name;
        mThum = thum;
        this.subType = subType;
        this.extend = extend;
        this.templateCode = templateCode;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public String getXytPath() {
        return mXytPath;
    }

    public String getName() {
        return mName;
    }

    public String getExtend() {
        return extend;
    }

    public String getThum() {
        return mThum;
    }

    public int getSubType() {
        return subType;
    }


    /**
     * Returns a new instance that copies every field except subType, which takes the argument, and
     * leaves the receiver unchanged; e.g. obtain(2) on an info of sub-type 0 gives the same info
     * with sub-type 2.
     */
    public XPluginInfo obtain(int subType) {
        return new XPluginInfo(this.mXytPath, this.mName, this.mThum, subType, extend, templateCode);
    }
}
