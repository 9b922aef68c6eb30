/*
 * Edit operation that carries a bitmap and a position for one effect, identified by group id and
 * index, and that neither needs the storyboard nor changes it when executed.
 */
package com.dordeno.jallarix.sdk.editor.command;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.clipops.command.EditorContext;

import jallarix.utils.QBitmap;

/**
 * 编辑特效操作类型
 */
public class BitmapOperation extends EffectOperation {
    private int index;
    private EffectDataModel effectInfo;

    private QBitmap bitmap;
    private int position;

    public BitmapOperation(EditorContext editContext,
                           EffectDataModel effectInfo, int index, QBitmap bitmap, int position) {
        super(editContext);
        this.effectInfo = effectInfo;
        this.index = index;
        this.bitmap = bitmap;
        this.position = position;
    }

    @Override
    public int getIndex() {
        return index;
    }

    /**
     * Each call returns a fresh copy, so callers cannot alter the stored effect info; if copying
     * throws CloneNotSupportedException, the stack trace is printed and null is returned.
     */
    @Override
    public EffectDataModel getEffectInfo() {
        try {
            return effectInfo.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getGroupId() {
        // Reads the stored model directly rather than a copy, so this still works when copying
        // fails.
        return effectInfo.groupId;
    }

    public QBitmap getBitmap() {
        return bitmap;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean needsStoryboard() {
        return false;
    }

    @Override
    public int getOpType() {
        return 16;
    }

    /**
     * 执行操作
     *
     * @return -- 是否操作成功
     */
    @Override
    public boolean executeOperation() {
        return true;
    }
}
