package com.dordeno.vivacut.editor.draft.adapter;

import android.widget.ImageView;

/**
 * The adapter may pass a null model and position -1 when a row is no longer bound.
 */
public interface DraftActionListener {
    void onItemClick(DraftModel model);

    void onItemLongClick(DraftModel model);

    //修改名称
    void onRenameClick(ImageView view, DraftModel model, int position);

    //删除项
    void onDeleteClick(DraftModel model, int position);

}
