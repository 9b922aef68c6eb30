/*
 * Supplies the two tool entries of the sticker stage, a sticker item with mode 2232 and a giphy
 * item with mode 2231, ordered by device flavor.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.router.device.DeviceHelper;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class StickerToolItems {

    /**
     * Single shared instance; the private constructor keeps Companion from being created
     * elsewhere.
     */
    public static final StickerToolItems.Companion companion = new StickerToolItems.Companion();

    public static final class Companion {
        private Companion() {
        }

        private StageItemConfig createGiphyItem() {
            return new StageItemConfig.Builder(2231, R.drawable.editor_tool_key_sticker_giphy, R.string.ve_tool_giphy_title).build();
        }

        private StageItemConfig createStickerItem() {
            StageItemConfig item = (new StageItemConfig.Builder(2232, R.drawable.editor_tool_key_sticker_sticker, R.string.ve_tool_sticker_title)
                    .build());
            return item;
        }

        /**
         * Builds a fresh two-item list on each call; the sticker item comes first when
         * isDomeFlavor is true, the giphy item first otherwise.
         */
        public final List<StageItemConfig> getToolItems() {
            Object items;
            if (DeviceHelper.isDomeFlavor()) {
                items = CollectionsKt.listOf(this.createStickerItem(), this.createGiphyItem());
            } else {
                items = CollectionsKt.listOf(this.createGiphyItem(), this.createStickerItem());
            }

            return (List) items;
        }
    }
}
