/*
 * Holds the state of one replaceable template clip: source path, engine id, display index,
 * duration, trim start, selection, reversal, and a flag asking for a new preview. Only the source
 * path, the selection and the preview flag have mutators; the other fields stay as constructed.
 * updateSrcPath raises the flag. The adapter's selection payload then reloads the thumbnail once
 * and clears it. equals, hashCode and toString cover all eight fields.
 */
package com.dordeno.vivacut.editor.stage.mode.template;

import kotlin.jvm.internal.Intrinsics;

/**
 * 模板替换的数据模型
 */
public final class TemplateReplaceItemModel {

    /**
     * 文件路径
     */
    private String srcPath;
    private final String engineId;
    /**
     * 展示序号
     */
    private final int showIndex;
    /**
     * 时长
     */
    private int duration;
    /**
     * 裁剪起始位置
     */
    private int trimStart;
    /**
     * 是否已选中
     */
    private boolean selected;
    /**
     * Read only by equals, hashCode and toString; no getter exposes it.
     */
    private final boolean isReversed;
    /**
     * 是否需要获取新的预览图
     */
    private boolean needAcquire;

    public TemplateReplaceItemModel(String srcPath, String engineId, int showIndex, int duration, int trimStart, boolean selected,
                                    boolean isReversed, boolean needAcquire) {
        // A null path or engine id fails at once through the Kotlin runtime check, so these
        // getters never return null.
        Intrinsics.checkNotNullParameter(srcPath, "srcPath");
        Intrinsics.checkNotNullParameter(engineId, "engineId");
        this.srcPath = srcPath;
        this.engineId = engineId;
        this.showIndex = showIndex;
        this.duration = duration;
        this.trimStart = trimStart;
        this.selected = selected;
        this.isReversed = isReversed;
        this.needAcquire = needAcquire;
    }


    public final String getSrcPath() {
        return srcPath;
    }

    public final String getEngineId() {
        return engineId;
    }

    public final int getShowIndex() {
        return showIndex;
    }

    public final int getDuration() {
        return duration;
    }


    public final int getTrimStart() {
        return trimStart;
    }

    public final boolean getSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isNeedAcquire() {
        return needAcquire;
    }

    public final void setNeedAcquire(boolean needAcquire) {
        this.needAcquire = needAcquire;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof TemplateReplaceItemModel) {
            TemplateReplaceItemModel model = ((TemplateReplaceItemModel) other);
            // Two models are equal only when all eight fields match, so toggling selection or the
            // preview flag makes a model unequal to its earlier copy.
            return Intrinsics.areEqual(srcPath, model.srcPath) &&
                    Intrinsics.areEqual(engineId, model.engineId) &&
                    showIndex == model.showIndex &&
                    duration == model.duration &&
                    trimStart == model.trimStart &&
                    selected == model.selected &&
                    isReversed == model.isReversed &&
                    needAcquire == model.needAcquire;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals with multiplier 31, counting booleans as 1 or 0; the
        // null branches never run because null strings are rejected on entry.
        int result = srcPath != null ? srcPath.hashCode() : 0;
        result = 31 * result + (engineId != null ? engineId.hashCode() : 0);
        result = 31 * result + showIndex;
        result = 31 * result + duration;
        result = 31 * result + trimStart;
        result = 31 * result + (selected ? 1 : 0);
        result = 31 * result + (isReversed ? 1 : 0);
        result = 31 * result + (needAcquire ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TemplateReplaceItemModel(srcPath=" + srcPath +
                ", engineId=" + engineId +
                ", showIndex=" + showIndex +
                ", duration=" + duration +
                ", trimStart=" + trimStart +
                ", selected=" + selected +
                ", isReversed=" + isReversed +
                ", needAcquire=" + needAcquire +
                ')';
    }

    /**
     * Swaps the source file and marks the preview stale, so the next selected-state payload in the
     * adapter reloads the thumbnail.
     */
    public final void updateSrcPath(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        srcPath = filePath;
        needAcquire = true;
    }
}
