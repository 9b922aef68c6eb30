/*
 * Binds each left-menu entry bean into a home_left_menu_item row of a RecyclerView, showing its
 * icon and its localized name. Taps reach whoever owns the list through the adapter's child-click
 * listener, because each row's root is registered here as a clickable child.
 */
package com.dordeno.vivacut.app.home.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.home.bean.HomeLeftMenuItemBean;
import com.dordeno.vivacut.ui.util.HoverUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class HomeLeftMenuAdapter extends BaseQuickAdapter {
    @Override
    public void convert(BaseViewHolder holder, Object item) {
        // Items are cast without a check, so the list given to the constructor must hold only
        // HomeLeftMenuItemBean objects, or binding throws ClassCastException.
        this.bindMenuItem(holder, (HomeLeftMenuItemBean) item);
    }

    public HomeLeftMenuAdapter(List list) {
        super(R.layout.home_left_menu_item, list);
    }

    protected void bindMenuItem(BaseViewHolder holder, HomeLeftMenuItemBean bean) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(bean, "item");
        holder.setImageResource(R.id.iv_menu_item_icon, bean.getItemIconRes());
        TextView name = (TextView) holder.getView(R.id.tv_menu_item_name);
        Intrinsics.checkExpressionValueIsNotNull(name, "name");
        name.setText(AppHolder.getApplication().getString(bean.getItemName()));
        name.setSelected(true);
        // Only the row at layout position 0 gets the checked background and every other row gets
        // the ripple, so the highlight follows the position, not the item.
        if (holder.getLayoutPosition() == 0) {
            holder.setBackgroundRes(R.id.cl_item_root, R.drawable.home_left_menu_item_check_bg);
        } else {
            holder.setBackgroundRes(R.id.cl_item_root, R.drawable.home_left_menu_item_ripple);
        }

        // Without this registration the owner's OnItemChildClickListener never fires for the row.
        holder.addOnClickListener(R.id.cl_item_root);
        HoverUtils.setHoverCursor(holder.itemView);
    }
}
