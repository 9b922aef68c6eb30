/*
 * Holds the icon, title and notice-dot views of one attribute row and paints them from an
 * XPAttribute. bindAttribute does a full paint, picking a delete bitmap for mode 1, a colour-panel
 * bitmap for view type 5, and otherwise the first letter of the name. updateState repaints only
 * the title colour, the letter icon and the dot. Both return early for an empty name, leaving the
 * row as it was. create inflates the row layout and wraps it in a holder.
 */
package com.dordeno.vivacut.editor.stage.plugin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.agconnect.apms.instrument.BitmapFactoryInstrumentation;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.ui.TextIcon;

public class AttributeItemView extends RecyclerView.ViewHolder {
    private TextIcon iconView;
    private TextView titleView;
    private ImageView noticeDot;

    public AttributeItemView(@NonNull View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.icon);
        titleView = itemView.findViewById(R.id.common_tool_title);
        noticeDot = itemView.findViewById(R.id.common_tool_title_notice_point);
    }

    public void bindAttribute(XPAttribute attribute) {
        // Returning here draws nothing, so a reused holder keeps the previous row's text and icon.
        if (TextUtils.isEmpty(attribute.getName())) {
            return;
        }

        int selectedColor = AppHolder.getApplication().getResources().getColor(attribute.isSelected() ? R.color.main_color : R.color.gray_common);
        titleView.setTextColor(selectedColor);
        titleView.setText(attribute.getName());

        // Clears the previous icon before one of the branches below sets a bitmap or text.
        iconView.recycleIcon();
        if (attribute.getMode() == 1) {
            Bitmap iconBitmap = BitmapFactoryInstrumentation.decodeResource(AppHolder.getApplication().getResources(), R.drawable.editor_subtitle_tool_delete);
            iconView.setBitmap(iconBitmap);

            noticeDot.setVisibility(View.INVISIBLE);
        } else {
            // view type 5 is the color attribute
            if (attribute.viewType == 5) {
                Bitmap iconBitmap = BitmapFactoryInstrumentation.decodeResource(AppHolder.getApplication().getResources(), R.drawable.editor_color_pannel_icon);
                iconView.setBitmap(iconBitmap);

                // The dot shows only for an unselected attribute that was modified; a selected and
                // modified attribute gives INVISIBLE.
                noticeDot.setVisibility(!attribute.isSelected() && attribute.hasAttrModified() ? View.VISIBLE : View.INVISIBLE);
            } else {
                // The name is non-empty here, so the one-character subSequence is always in range.
                iconView.setText(attribute.getName().subSequence(0, 1));
                iconView.setSelected(attribute.isSelected());

                noticeDot.setVisibility(!attribute.isSelected() && attribute.hasAttrModified() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public void updateState(XPAttribute attribute) {
        if (TextUtils.isEmpty(attribute.getName())) {
            return;
        }

        int selectedColor = AppHolder.getApplication().getResources().getColor(attribute.isSelected() ? R.color.main_color : R.color.gray_common);
        titleView.setTextColor(selectedColor);

        // Only letter icons follow the selection; the bitmap icons for mode 1 and view type 5 stay
        // as bound.
        if (attribute.getMode() != 1 && attribute.viewType != 5) {
            iconView.setSelected(attribute.isSelected());
            iconView.setText(attribute.getName().subSequence(0, 1));
        }

        // Same dot rule as in bindAttribute, written as its negation: VISIBLE only when mode is
        // not 1, the attribute is unselected and it was modified.
        noticeDot.setVisibility(attribute.getMode() == 1 || attribute.isSelected() || !attribute.hasAttrModified() ? View.INVISIBLE : View.VISIBLE);
    }

    public static AttributeItemView create(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches rows itself.
        View itemView = inflater.inflate(R.layout.editor_tool_plugin_attr_item_view_layout, parent, false);
        return new AttributeItemView(itemView);
    }
}
