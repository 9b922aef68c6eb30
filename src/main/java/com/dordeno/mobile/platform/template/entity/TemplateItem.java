/*
 * Wraps one template for display, built either from cloud template info or from local xyt info,
 * and records which in its mode. The mode decides where the title and the id come from. Selection,
 * download progress, the collect record and the source group type are mutable state that callers
 * set.
 */
package com.dordeno.mobile.platform.template.entity;

import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.entity.QECollect;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;

// 模板条目：可来自云端模板信息或本地 xyt 信息，模式见 TemplateMode
public class TemplateItem {
    private TemplateMode mode;
    private QETemplateInfo templateInfo;
    private XytInfo xytInfo;
    private QECollect collect;
    private boolean select;
    private int progress;
    private TemplateGroupType source;

    /**
     * The info must not be null, because its template code is read at once.
     */
    public TemplateItem(QETemplateInfo info) {
        mode = TemplateMode.Cloud;
        templateInfo = info;
        // A cloud item looks up local xyt info for its template code. When one is found the item
        // starts at progress 100; otherwise progress stays 0.
        xytInfo = TemplateApi.getInfoById(TemplateApi.getTtid(templateInfo.templateCode));
        if (xytInfo != null) {
            progress = 100;
        }
    }

    /**
     * Local items carry no template info, so only the xytInfo paths apply to them.
     */
    public TemplateItem(XytInfo info) {
        mode = TemplateMode.Local;
        xytInfo = info;
    }

    /**
     * Here the caller chooses the mode; getTitle and getTemplateId treat None like Local and read
     * xytInfo.
     */
    public TemplateItem(XytInfo info, TemplateMode mode) {
        this.mode = mode;
        xytInfo = info;
    }

    public TemplateGroupType getSource() {
        return source;
    }

    public void setSource(TemplateGroupType source) {
        this.source = source;
    }

    public TemplateMode getMode() {
        return mode;
    }

    public QETemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    public void setCollect(QECollect collect) {
        this.collect = collect;
    }

    public QECollect getCollect() {
        return this.collect;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public XytInfo getXytInfo() {
        return xytInfo;
    }

    public void setXytInfo(XytInfo xytInfo) {
        this.xytInfo = xytInfo;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getTitle() {
        // For None and Local the title comes from xytInfo, and for Cloud from the template info. A
        // null mode throws at the switch.
        switch (mode) {
            case None:
            case Local:
                return xytInfo.getTitle();
            case Cloud:
                return templateInfo.getTitleFromTemplate();
        }
        return null;
    }

    public boolean isCollected() {
        // Having a collect record is not enough; the record itself must report that it is
        // collected.
        return collect != null && collect.isCollected();
    }

    public long getTemplateId() {
        switch (mode) {
            case None:
            case Local:
                return xytInfo.getTtidLong();
            case Cloud:
                // The cloud id is derived from the template code through TemplateApi.getTtid, the
                // same conversion the constructor uses to find local xyt info.
                return TemplateApi.getTtid(templateInfo.getTemplateCode());
        }
        return -1;
    }

}
