/*
 * Binds one StageItemConfig to a tool item that shows a number from the listener's getDegree and a
 * title, and toggles focus on click. Focus colors the number and title main color, no focus grey,
 * through updateTextColors. onBindItemWithPayloads allows partial updates: a String payload
 * replaces the number and a Boolean payload sets focus and recolors. The config is shared with the
 * listener, which receives it after each toggle.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.List;

public class OpacityToolAdapter extends RecyclerItem<StageItemConfig> {
    private EffectItemListener listener;
    /**
     * Colors are resolved once in the constructor and reused on every bind and toggle.
     */
    private final int selectedTextColor;
    private final int unselectedTitleColor;
    private final int unselectedDegreeColor;

    public OpacityToolAdapter(Context context, StageItemConfig modelPlay, EffectItemListener listener) {
        super(context, modelPlay);
        this.listener = listener;
        selectedTextColor = AppHolder.getApplication().getResources().getColor(R.color.main_color);
        unselectedTitleColor = AppHolder.getApplication().getResources().getColor(R.color.color_B1B3B8);
        unselectedDegreeColor = AppHolder.getApplication().getResources().getColor(R.color.color_B1B3B8);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_item_tool_opaqueness;
    }

    @Override
    protected void onBindItem(BaseHolder holder, int position) {
        final StageItemConfig config = getData();
        TextView degreeIcon = (TextView) holder.findViewById(R.id.degree_indicator);
        // The listener is called here without a null check, so binding needs a listener.
        int degree = listener.getDegree(config.getMode());
        // A degree of 1 is displayed as 0; any other value is shown as returned, e.g. 35 shows
        // "35".
        if (degree == 1) {
            degree = 0;
        }
        degreeIcon.setText(String.valueOf(degree));

        TextView title = (TextView) holder.findViewById(R.id.title);
        title.setText(config.getTitleResId());
        title.setTextColor(ContextCompat.getColor(AppHolder.getApplication(), R.color.color_B1B3B8));

        // 不可用的操作置灰
        title.setAlpha(config.isEnable() ? 1f : 0.2f);
        degreeIcon.setAlpha(config.isEnable() ? 1f : 0.2f);
        // Runs after the alpha so the focus colors reflect the config's current focus.
        updateTextColors(config, degreeIcon, title);

        RelativeLayout layout = (RelativeLayout) holder.findViewById(R.id.content_layout);
        // change width when a fixed item width is set
        if (viewMode != 0) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = viewMode;
            layout.setLayoutParams(params);
        }
        // A plain listener with no throttling; disabled items ignore it, others flip focus,
        // recolor and then notify the listener if one is set.
        holder.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!config.isEnable()) {
                    return;
                }
                config.setFocus(!config.isFocus());
                updateTextColors(config, degreeIcon, title);
                if (listener != null) {
                    listener.onItemSelected(config);
                }
            }
        });
        HoverUtils.setHoverCursor(holder.itemView);
        holder.itemView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                // Hover recolors only enabled, unfocused items and never consumes the event.
                if (config.isEnable() && !config.isFocus()) {
                    if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                        Resources resources = AppHolder.getApplication().getResources();
                        int selectedColor = resources.getColor(R.color.white);
                        degreeIcon.setTextColor(selectedColor);
                        title.setTextColor(selectedColor);
                    } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                        Resources resources = AppHolder.getApplication().getResources();
                        int selectedColor = resources.getColor(R.color.color_B1B3B8);
                        degreeIcon.setTextColor(selectedColor);
                        title.setTextColor(selectedColor);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onBindItemWithPayloads(BaseHolder holder, int position, List<Object> payloads) {
        TextView degreeIcon = (TextView) holder.findViewById(R.id.degree_indicator);
        TextView title = (TextView) holder.findViewById(R.id.title);
        // Payloads apply in order and other types are ignored; ["35", true] sets the text to 35
        // and then focuses the item.
        for (Object obj : payloads) {
            if (obj instanceof String) {
                degreeIcon.setText((String) obj);
            }
            if (obj instanceof Boolean) {
                StageItemConfig config = getData();
                config.setFocus((boolean) obj);
                updateTextColors(config, degreeIcon, title);
            }
        }
    }

    /**
     * Degree and title share one focused color but take separate unfocused colors.
     */
    private void updateTextColors(StageItemConfig config, TextView degreeIcon, TextView title) {
        if (config.isFocus()) {
            degreeIcon.setTextColor(selectedTextColor);
            title.setTextColor(selectedTextColor);
        } else {
            degreeIcon.setTextColor(unselectedDegreeColor);
            title.setTextColor(unselectedTitleColor);
        }
    }
}
