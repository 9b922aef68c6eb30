/*
 * Shared base for the filter panel presenters. It keeps a remembered strength level per filter
 * path, the current filter path, the "percentage" property id for that path, and the kind of the
 * last operation. It sends panel updates to the callback held by ViewRef. Subclasses supply the
 * engine side: listener registration, seeding from the selection, applying a filter, release and
 * the uniformity check. The helpers here resolve the property id and decide which slider value to
 * show.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.presenter.ViewRef;
import com.dordeno.mobile.platform.template.TemplateManager;
import com.dordeno.jallarix.sdk.template.TemplateUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseFilterPresenter extends ViewRef<FilterPanelCallback> {
    /**
     * Slider level remembered per filter path, kept in insertion order; any path missing here
     * reads as 100 in loadParamValue.
     */
    protected Map<String, Integer> filterLevels = new LinkedHashMap<>();
    // -1 代表没有相应paramId
    protected int paramId = -1;
    protected FilterHost host;
    // 0: 切换滤镜, 1: 调节滤镜强度
    protected int operateType = 0;
    protected String curFilterPath;

    public BaseFilterPresenter(FilterPanelCallback view, FilterHost host) {
        super(view);
        this.host = host;
    }

    abstract void addObserver();

    abstract void initFromClip();

    /**
     * 应用滤镜, 主要业务逻辑
     */
    abstract void updateFilter(String filterPath, int operateType, int value, int eventType, boolean mode, String ratio);

    abstract void release();

    abstract boolean isFilterUniform();

    protected int getClipIndex() {
        if (host == null) return 0;
        else return host.getClipIndex();
    }

    /**
     * Re-resolves paramId for the path, then returns the stored level, or 100 if none is stored.
     * The seek bar is moved only for a panel change with a non-empty path, so an unseen path with
     * isPanelChanged true shows 100.
     */
    protected int loadParamValue(String filterPath, boolean isPanelChanged) {
        paramId = TemplateUtils.findEffectPropertyId(TemplateManager.getInstance().getTemplateID(filterPath), "percentage");
        int ret = 100;
        if (filterLevels.containsKey(filterPath)) {
            ret = filterLevels.get(filterPath);
        }
        if (!TextUtils.isEmpty(filterPath)) {
            if (isPanelChanged) {
                getView().setSeekBarValue(ret);
            }
        }
        return ret;
    }

    /**
     * 设置filterPath
     */
    protected void setFilterPath(String filterPath) {
        curFilterPath = filterPath;
        // A null or empty path falls back to a fixed default template path, so the paramId lookup
        // below always gets a non-empty path.
        if (TextUtils.isEmpty(filterPath)) {
            curFilterPath = "assets_android://jallarix/imageeffect/0x0400000000000000.xyt";
        }
        paramId = TemplateUtils.findEffectPropertyId(TemplateManager.getInstance().getTemplateID(curFilterPath), "percentage");
    }

    /**
     * 应用滤镜
     */
    public void applyFilter(String filterPath, boolean pairwise, int value) {
        // The path is stored first, so curFilterPath and paramId already match the new filter when
        // the view's onFilterChanged runs.
        setFilterPath(filterPath);
        getView().setSeekBarValue(value);
        getView().onFilterChanged(filterPath, pairwise);
    }
}
