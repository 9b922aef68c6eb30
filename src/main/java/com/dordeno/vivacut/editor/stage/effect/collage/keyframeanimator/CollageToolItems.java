/*
 * Builds the toolbar entries for the collage key-frame stage as StageItemConfig objects and groups
 * them into three fixed lists: common, transform-only and all. Each list call builds fresh configs
 * through the private factory methods, so every call returns new objects. Callers reach the
 * factory through the shared DEFAULT instance.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CollageToolItems {

    public static final class ToolItemFactory {

        private ToolItemFactory() {
        }

        /**
         * Public constructor taking an unused marker, so DEFAULT can be created outside the nested
         * class; it only delegates to the private constructor.
         */
        public ToolItemFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The order is QR code, location, rotate, scale, opacity. getAllItems is the same sequence
         * with motion tile appended, and getTransformItems keeps only the middle three.
         */
        public final List<StageItemConfig> getCommonItems() {
            return CollectionsKt.listOf(createQrCodeItem(), createLocationItem(), createRotateItem(), createScaleItem(), createOpacityItem());
        }

        public final List<StageItemConfig> getTransformItems() {
            return CollectionsKt.listOf(createLocationItem(), createRotateItem(), createScaleItem());
        }

        public final List<StageItemConfig> getAllItems() {
            return CollectionsKt.listOf(createQrCodeItem(), createLocationItem(), createRotateItem(), createScaleItem(), createOpacityItem(), createMotionTileItem());
        }

        /**
         * The first Builder argument is the item id: 2221 to 2224 for location, rotate, scale and
         * opacity, and 223 and 224 for motion tile and QR code. Location, rotate and scale share
         * one shape: id, normal icon, title, a focus icon for the selected state, the main color,
         * and a yellow, red or blue notice-point drawable.
         */
        private final StageItemConfig createLocationItem() {
            StageItemConfig build = new StageItemConfig.Builder(2221, R.drawable.editor_tool_key_frame_animator_location_icon, R.string.ve_key_frame_animator_location)
                    .selectedIconResId(R.drawable.editor_tool_key_frame_aniamtor_location_focus_icon)
                    .descResId(R.color.main_color).maxCount(R.drawable.editor_shape_common_tool_notice_point_yellow)
                    .build();

            // Throws if build() returned null; the string is only the message text for that
            // failure.
            Intrinsics.checkExpressionValueIsNotNull(build, "ToolItemModel.Builder(\n \u2026ellow)\n          .build()");
            return build;
        }

        private final StageItemConfig createRotateItem() {
            StageItemConfig build = new StageItemConfig.Builder(2222, R.drawable.editor_tool_transform_rotate_nor, R.string.ve_editor_transform_rotate)
                    .selectedIconResId(R.drawable.editor_tool_transform_rotate_slc)
                    .descResId(R.color.main_color).maxCount(R.drawable.editor_shape_common_tool_notice_point_red)
                    .build();

            Intrinsics.checkExpressionValueIsNotNull(build, "ToolItemModel.Builder(\n \u2026t_red)\n          .build()");
            return build;
        }

        private final StageItemConfig createScaleItem() {
            StageItemConfig build = new StageItemConfig.Builder(2223, R.drawable.editor_tool_key_frame_animator_scale_icon, R.string.ve_editor_transform_screen_zoom)
                    .selectedIconResId(R.drawable.editor_tool_key_frame_animator_scale_focus_icon)
                    .descResId(R.color.main_color).maxCount(R.drawable.editor_shape_common_tool_notice_point_blue)
                    .build();

            Intrinsics.checkExpressionValueIsNotNull(build, "ToolItemModel.Builder(\n \u2026_blue)\n          .build()");
            return build;
        }

        /**
         * Opacity reuses its normal icon as the selected icon, gets a green notice point, and is
         * the only item built with indicator(true).
         */
        private final StageItemConfig createOpacityItem() {
            StageItemConfig build = new StageItemConfig.Builder(2224, R.drawable.editor_icon_collage_tool_new_opaqueness, R.string.ve_collage_opaqueness_title)
                    .selectedIconResId(R.drawable.editor_icon_collage_tool_new_opaqueness)
                    .descResId(R.color.main_color).maxCount(R.drawable.editor_shape_common_tool_notice_point_green)
                    .indicator(true).build();

            Intrinsics.checkExpressionValueIsNotNull(build, "ToolItemModel.Builder(\n \u2026(true)\n          .build()");
            return build;
        }

        /**
         * Motion tile and QR code set neither a selected icon nor a notice-point drawable, only
         * the gray common color.
         */
        private final StageItemConfig createMotionTileItem() {
            StageItemConfig build = new StageItemConfig.Builder(223, R.drawable.editor_icon_tool_motion_tile, R.string.ve_motion_tile_title)
                    .descResId(R.color.gray_common).build();

            Intrinsics.checkExpressionValueIsNotNull(build, "ToolItemModel.Builder(\n \u2026ommon)\n          .build()");
            return build;
        }

        private final StageItemConfig createQrCodeItem() {
            StageItemConfig build = new StageItemConfig.Builder(224, R.drawable.editor_tool_collage_qr_code, R.string.ve_editor_animator_qr_code)
                    .descResId(R.color.gray_common).build();

            Intrinsics.checkExpressionValueIsNotNull(build, "ToolItemModel.Builder(\n \u2026ommon)\n          .build()");
            return build;
        }
    }

    /**
     * Single shared instance; the factory holds no fields, so callers can share it freely.
     */
    public static final CollageToolItems.ToolItemFactory DEFAULT = new CollageToolItems.ToolItemFactory(null);

}
