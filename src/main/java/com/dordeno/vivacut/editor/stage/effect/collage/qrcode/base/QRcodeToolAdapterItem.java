/*
 * A recycler row that shows one stage tool config as an icon with a title and passes a click on
 * the row to an effect listener as the selected config. Both colours are read once, in the
 * constructor. Binding then gives the title the gray colour.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.StageItemConfig;
import com.dordeno.vivacut.editor.stage.effect.base.EffectItemListener;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

public final class QRcodeToolAdapterItem extends RecyclerItem<StageItemConfig> {
    public static final QRcodeToolItemCompanion COMPANION = new QRcodeToolItemCompanion();
    private final EffectItemListener listener;
    private final int mainColor;
    private final int grayColor;

    public QRcodeToolAdapterItem(Context context, StageItemConfig data, EffectItemListener listener) {
        super(context, data);
        this.listener = listener;
        // Colours come from the application-wide resources held by AppHolder, not from the context
        // passed in, so every row resolves the same values.
        final Application instance = AppHolder.getApplication();
        mainColor = instance.getResources().getColor(R.color.main_color);
        final Application instance2 = AppHolder.getApplication();
        grayColor = instance2.getResources().getColor(R.color.gray_common);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_tool_item_view_layout;
    }

    @Override
    protected void onBindItem(BaseHolder holder, int position) {
        StageItemConfig stageItem = getData();
        // With null data the row is left unbound and gets no click listener, so tapping it does
        // nothing.
        if (stageItem != null) {
            ImageView icon = (ImageView) holder.findViewById(R.id.icon);
            TextView title = (TextView) holder.findViewById(R.id.common_tool_title);
            icon.setImageResource(stageItem.getIconResId());
            title.setTextColor(grayColor);
            title.setText(stageItem.getTitleResId());
            title.setSelected(true);
            // The listener sits on the content layout, so a tap on the icon or the title both
            // select this item.
            holder.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The listener is read when the click happens; a null listener turns the click
                    // into a no-op instead of throwing.
                    EffectItemListener listener = QRcodeToolAdapterItem.this.listener;
                    if (listener != null) {
                        listener.onItemSelected(stageItem);
                    }
                }
            });
        }
    }

    /**
     * Has only a private constructor and no members; the single COMPANION above is its only
     * instance.
     */
    public static final class QRcodeToolItemCompanion {
        private QRcodeToolItemCompanion() {
        }
    }
}
