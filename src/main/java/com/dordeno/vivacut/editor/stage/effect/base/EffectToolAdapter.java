/*
 * Binds one StageItemConfig to a tool button with icon, title and badge, and toggles its focus on
 * throttled clicks. onBindItem draws everything from the config's focus and enable flags. A click
 * goes through ToolViewCallback into toggleItemFocus, which flips focus on the config, redraws the
 * same views without a rebind and then notifies the listener. The config is shared mutable state:
 * the adapter, the callback and the listener all read or change its focus.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.List;

public class EffectToolAdapter extends RecyclerItem<StageItemConfig> {

    private EffectItemListener listener;

    public EffectToolAdapter(Context context, StageItemConfig modelPlay, EffectItemListener listener) {
        super(context, modelPlay);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_tool_item_view_layout;
    }

    @Override
    protected void onBindItem(BaseHolder holder, int position) {
        final StageItemConfig config = getData();

        // 图标
        ImageView icon = (ImageView) holder.findViewById(R.id.icon);
        // A focused item with a selected icon is tinted main color when a desc resource is set,
        // else grey; an unfocused item, or one without a selected icon, shows its normal icon in
        // grey.
        if (config.isFocus() && config.getSelectedIconResId() > 0) {
            icon.setImageResource(config.getSelectedIconResId());
            if (config.getDescResId() > 0) {
                icon.setColorFilter(ContextCompat.getColor(AppHolder.getApplication(), R.color.main_color));
            } else {
                icon.setColorFilter(ContextCompat.getColor(AppHolder.getApplication(), R.color.color_B1B3B8));
            }
        } else {
            icon.setImageResource(config.getIconResId());
            icon.setColorFilter(ContextCompat.getColor(AppHolder.getApplication(), R.color.color_B1B3B8));
        }

        // 隐藏指示点
        holder.findViewById(R.id.indicator).setVisibility(View.GONE);

        // title
        TextView title = (TextView) holder.findViewById(R.id.common_tool_title);
        // The tip text replaces the title only while focused and when a tip resource exists.
        if (config.isFocus() && config.getTipResId() > 0) {
            title.setText(config.getTipResId());
        } else {
            title.setText(config.getTitleResId());
        }
        if (config.isFocus() && config.getDescResId() > 0) {
            // The desc resource is passed to getColor, so it must be a color resource.
            title.setTextColor(ContextCompat.getColor(AppHolder.getApplication(), config.getDescResId()));
        } else {
            title.setTextColor(ContextCompat.getColor(AppHolder.getApplication(), R.color.color_B1B3B8));
        }

        // 不可用的操作置灰
        icon.setAlpha(config.isEnable() ? 1f : 0.2f);
        title.setAlpha(config.isEnable() ? 1f : 0.2f);
        title.setSelected(true);

        RelativeLayout layout = (RelativeLayout) holder.findViewById(R.id.content_layout);
        // change width when a fixed item width is set
        if (viewMode != 0) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = viewMode;
            layout.setLayoutParams(params);
        }

        // 所有功能的点击事件统一在这
        ClickThrottle.throttleClicks(new ToolViewCallback(this, config, icon, title),
                layout
        );

        ImageView tag_subtitle_new = (ImageView) holder.findViewById(R.id.tool_new_flag);
        View red_dot = holder.findViewById(R.id.red_dot);
        // Only RED_DOT shows a marker; every other badge type hides both, and the new flag is
        // hidden in every case.
        switch (config.getBadgeType()) {
            case RED_DOT:
                tag_subtitle_new.setVisibility(View.GONE);
                red_dot.setVisibility(View.VISIBLE);
                break;
            default:
                red_dot.setVisibility(View.GONE);
                tag_subtitle_new.setVisibility(View.GONE);
                break;
        }
        HoverUtils.setHoverCursor(holder.itemView);
        holder.itemView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                // Hover recolors only enabled, unfocused items so focus colors are not
                // overwritten; returning false leaves the event unconsumed.
                if (config.isEnable() && !config.isFocus()) {
                    if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                        Resources resources = AppHolder.getApplication().getResources();
                        int selectedColor = resources.getColor(R.color.white);
                        icon.setColorFilter(selectedColor);
                        title.setTextColor(selectedColor);
                    } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                        Resources resources = AppHolder.getApplication().getResources();
                        int selectedColor = resources.getColor(R.color.color_B1B3B8);
                        icon.setColorFilter(selectedColor);
                        title.setTextColor(selectedColor);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Disabled items change nothing and the listener is not told. Each visual part updates only if
     * its resource is set, e.g. with no selected icon the image stays the same while the title may
     * still switch to the tip.
     */
    final void toggleItemFocus(final StageItemConfig config, ImageView vImage, TextView vTitle, View view) {
        if (!config.isEnable()) {
            return;
        }

        config.setFocus(!config.isFocus());

        if (config.getSelectedIconResId() > 0) {
            vImage.setImageResource(config.isFocus() ? config.getSelectedIconResId() : config.getIconResId());
        }
        if (config.getTipResId() > 0) {
            vTitle.setText(config.isFocus() ? config.getTipResId() : config.getTitleResId());
        }
        if (config.getDescResId() > 0) {
            vTitle.setTextColor(config.isFocus() ? ContextCompat.getColor(AppHolder.getApplication(), config.getDescResId()) :
                    ContextCompat.getColor(AppHolder.getApplication(), R.color.color_B1B3B8));
        }

        //inner desc is color,change it
        if (config.getSelectedIconResId() > 0 && config.getDescResId() > 0) {
            // Mirrors the bind rule: the icon tint toggles only when both a selected icon and a
            // desc color exist.
            vImage.setColorFilter(config.isFocus() ? ContextCompat.getColor(AppHolder.getApplication(), R.color.main_color) :
                    ContextCompat.getColor(AppHolder.getApplication(), R.color.color_B1B3B8));
        }

        // The listener runs after the views are redrawn and sees the new focus value.
        if (listener != null) {
            listener.onItemSelected(config);
        }
    }

    /**
     * Partial rebinds with payloads leave the item as it is.
     */
    @Override
    protected void onBindItemWithPayloads(BaseHolder holder, int position, List<Object> payloads) {

    }
}
