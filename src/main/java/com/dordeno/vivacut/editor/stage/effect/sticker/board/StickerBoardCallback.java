package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import android.app.Activity;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.giphy.StickerItem;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;

import java.util.ArrayList;

/**
 * The sticker board as its presenter drives it: tabs and a tab's stickers, each download's start,
 * progress and end by the sticker's position in the list, the GIF tab's pages.
 */
public interface StickerBoardCallback {

    default void setStickerData(ArrayList<StickerItem> stickerList) {
    }

    default void appendStickerData(ArrayList<StickerItem> stickerList) {
    }

    void setTabData(ArrayList<TemplateTabItem> tabList);

    void setSpecificsCategoryData(ArrayList<TemplateItem> templateList);

    default void onTemplateSelected(int groupId, TemplateItem templateItem) {
    }

    /** A download of the sticker at position in the list started; downUrl names it. */
    void onDownloadStart(int position, String downUrl);

    void onDownloadProgress(
            int position,
            int progress,
            String downUrl
    );

    void onDownloadSuccess(int position, TemplateItem item);

    void onDownloadFailed(
            int position,
            String downUrl
    );

    /** The GIF tab's first page (trending), to show in place of what it shows. */
    void onGiphyStickersLoaded(ArrayList<StickerItem> stickers);

    /** A page of GIF search results. */
    void onGiphyStickersUpdated(ArrayList<StickerItem> stickers);

    /** The sticker tabs could not be loaded (offline or the back end failed). */
    void showLoadFailed();

    int getAdapterSpanCount();

    Activity getHostActivity();

    /**
     * showLoading and hideLoading are declared as a pair.
     */
    default void showLoading() {
    }

    void hideLoading();
}
