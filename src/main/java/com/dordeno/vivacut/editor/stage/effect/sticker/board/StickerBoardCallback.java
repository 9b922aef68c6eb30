package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import android.app.Activity;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.giphy.StickerItem;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;

import java.util.ArrayList;

/**
 * Each download event carries both a group id and a group name, and selection reports the group id
 * together with the chosen TemplateItem.
 */
public interface StickerBoardCallback {

    void setStickerData(ArrayList<StickerItem> stickerList);

    void appendStickerData(ArrayList<StickerItem> stickerList);

    void setTabData(ArrayList<TemplateTabItem> tabList);

    void setSpecificsCategoryData(ArrayList<TemplateItem> templateList);

    void onTemplateSelected(int groupId, TemplateItem templateItem);

    void onDownloadStart(int groupId, String groupName);

    void onDownloadProgress(
            int groupId,
            int progress,
            String groupName
    );

    void onDownloadFailed(
            int groupId,
            String groupName
    );

    int getAdapterSpanCount();

    Activity getHostActivity();

    /**
     * showLoading and hideLoading are declared as a pair.
     */
    void showLoading();

    void hideLoading();
}
