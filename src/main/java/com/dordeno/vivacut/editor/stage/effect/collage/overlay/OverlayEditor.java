/*
 * Drives the overlay template choice for one collage effect. It reads the template path the effect
 * currently uses from the storyboard and maps that path to an index in the template list. It
 * applies a new template through the effect editor, passing both the new and the previous template
 * info. The constructor registers a listener that keeps the view in step with range and progress
 * operations, including undo, and removeObserver must be called to unregister it.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.text.TextUtils;

import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageEffectBase;
import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.command.EffectEditor;
import com.dordeno.jallarix.sdk.editor.command.ProgressOperation;
import com.dordeno.jallarix.sdk.editor.command.RangeEffect;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;

import java.util.List;

import jallarix.engine.clip.QEffect;

public class OverlayEditor extends CollageEffectBase<OverlayView> {

    // 当前选中项缓存
    private int currentIndex = 0;
    /**
     * Set by refreshIndex; null when the current path matches no entry or matches a VIP entry.
     */
    private OverlayInfo selectedItem;

    List<OverlayInfo> items;

    private EditEventListener observer = new EditEventListener() {
        @Override
        public void onEditEvent(EditOperation commandMsg) {
            if (getView() == null) {
                return;
            }
            if (commandMsg instanceof RangeEffect) {
                getView().updateHoverState(((RangeEffect) commandMsg).getRangeName());
                // Reapplies the range to the effect being edited, using the degree bar's current
                // progress.
                updateEffectRange(getCurEditEffectIndex(), getView().getDegreeBarProgress(), -1, false, true);
                // On undo the highlighted row may move. The old row is rewritten, currentIndex is
                // recomputed from the effect's restored path, and then the new row is rewritten.
                if (commandMsg.isUndoing()) {
                    getView().updateItem(currentIndex, getView().getDegreeBarProgress());
                    refreshIndex();
                    getView().updateItem(currentIndex, getView().getDegreeBarProgress());
                }
            } else if (commandMsg instanceof ProgressOperation) {
                // Shows the progress on the current row and moves the degree bar, passing the undo
                // flag on to the view.
                getView().updateItem(currentIndex, String.valueOf(((ProgressOperation) commandMsg).getProgress()));
                getView().setDegreeProgress(((ProgressOperation) commandMsg).getProgress(), true, commandMsg.isUndoing());
            }
        }
    };

    public OverlayEditor(int groupId, EffectEditor effectManager, OverlayView view, boolean isEdit) {
        super(groupId, effectManager, view, isEdit);
        this.effectManager.addListener(this.observer);
    }

    // 判断模板是否是当前特效正在使用的模板
    boolean isCurrentItem(OverlayInfo info) {
        if (info == null || info.path == null) {
            return false;
        }
        String path = getCurrentPath();
        return TextUtils.equals(info.path, path);
    }

    // 用途:获取叠加模板列表
    public List<OverlayInfo> getItems() {
        // Loads the template list on the first call and returns the cached list afterwards.
        if (items == null) {
            items = OverlayTemplates.getOverlayList();
        }
        return items;
    }


    // 用途:获取当前选中的叠加模板
    OverlayInfo findCurrentItem() {
        // Uses the cached list, so this returns null until getItems has loaded it.
        if (items == null || items.size() == 0) {
            return null;
        }
        String curPath = getCurrentPath();
        // 在列表查找当前选中的叠加模板
        OverlayInfo targetInfo = null;
        // The loop does not stop at a match, so if several entries share the path, the last one is
        // returned.
        for (OverlayInfo info : items) {
            if (TextUtils.equals(info.path, curPath)) {
                targetInfo = info;
            }
        }
        // 如果没找到,则选择第一个
        if (targetInfo == null && items.size() > 0) {
            targetInfo = items.get(0);
        }
        return targetInfo;
    }

    // 获取当前特效使用的叠加模板路径
    public String getCurrentPath() {
        QEffect fx = EffectUtils.findEffect(getView().getStoryBoard(), getGroupId(), effectIndex);
        // Both a missing effect and a missing media source give an empty string. Otherwise the
        // source is cast to String.
        if (fx == null) {
            return "";
        }
        QEffect.QEffectSubItemSource subItemSource = fx.getSubItemSource(15, 0.0f);
        if (subItemSource != null && subItemSource.m_mediaSource != null) {
            return (String) subItemSource.m_mediaSource.getSource();
        }
        return "";
    }

    private int indexOfPath(String path){
        // Reads the template list fresh instead of the cached items. An unmatched path, including
        // the empty string, falls back to index 0, the same index as the first entry.
        List<OverlayInfo> items = OverlayTemplates.getOverlayList();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).path, path)) {
                return i;
            }
        }
        return 0;
    }

    private OverlayInfo findItemByPath(String path) {
        List<OverlayInfo> items = OverlayTemplates.getOverlayList();
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(path, items.get(i).path)){
                // A VIP entry with a matching path yields null, the same as no match.
                return !items.get(i).isVip ? items.get(i) : null;
            }
        }
        return null;
    }

    public int refreshIndex() {
        String curPath = getCurrentPath();
        currentIndex = indexOfPath(curPath);
        selectedItem = findItemByPath(curPath);
        return currentIndex;
    }

    // view调用editor获值（判断是否选中）
    boolean hasSelection() {
        QEffect fx = EffectUtils.findEffect(getView().getStoryBoard(), getGroupId(), effectIndex);
        if (fx == null) {
            return false;
        }
        // True when the effect has a sub item source at slot 15 or the cached index is not the
        // first row.
        return fx.getSubItemSource(15, 0.0f) != null || currentIndex != 0;
    }


    void applyItem(OverlayInfo item, OverlayInfo old, int position, int progress) {
        if (item == null) {
            return;
        }
        // 更新UI
        getView().updateItem(currentIndex, String.valueOf(-1));
        getView().updateItem(position, String.valueOf(progress));
        currentIndex = position;

        getView().pause();
        List<EffectDataModel> clips = effectManager.getClipsAt(getGroupId());
        int clipCount = clips == null ? 0 : clips.size();
        // The editor is called only when effectIndex is a valid clip index for this group. For
        // example, with 3 clips, an effectIndex of 3 updates the rows but leaves the effect
        // unchanged.
        if (effectIndex >= 0 && effectIndex < clipCount) {
            RangeEffect.RangeInfo oldInfo = old != null ? new RangeEffect.RangeInfo(old.templateId, old.path) : null;
            effectManager.setClipParams(
                    effectIndex, clips.get(effectIndex),
                    new RangeEffect.RangeInfo(item.templateId, item.path), oldInfo);
        }
    }

    // 用途:销毁
    public void removeObserver() {
        effectManager.removeListener(observer);
    }
}
