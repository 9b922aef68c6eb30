/*
 * Adapter for one page of plugin templates, shown as vertical rows with a rounded thumbnail,
 * title, intro text, a collect icon and a pro badge. A full bind fills every field and attaches
 * throttled click handlers. A bind that carries payloads runs the full bind and then rewrites the
 * collect icon. Taps on a row and on its collect icon both go to the single OnItemActionListener
 * set from outside, and collect taps arrive through onItemLongClick.
 */
package com.dordeno.vivacut.editor.framework;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.image.ImageLoaderUtils;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

/**
 * @desc : 插件中心列表
 */
public class PluginCenterAdapter extends RecyclerView.Adapter<PluginCenterAdapter.ViewHolder> {
    /**
     * Held by reference from setData, so later changes to this list show up on the next bind; null
     * means no rows.
     */
    private List<TemplateItem> mData;
    private OnItemActionListener<TemplateItem> itemClickListener;
    /**
     * Built once and shared by every thumbnail load: a 2dp corner radius converted to pixels, no
     * margin, all four corners rounded.
     */
    private RoundedCornersTransformation thumbnailOptions = new RoundedCornersTransformation(DensityUtils.dipToPx(2.0f), 0, RoundedCornersTransformation.CornerType.ALL);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindItem(holder, position);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Reached from notifyItemChanged calls that carry a payload, such as
        // PluginListView.refreshItem.
        bindCollectStatus(holder, position, payloads);
    }

    public void setItemClickListener(OnItemActionListener<TemplateItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<TemplateItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }


    public PluginCenterAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_plugin_center_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(PluginCenterAdapter.ViewHolder vh, int position) {
        // An out-of-range position returns early and leaves whatever the recycled holder showed
        // before.
        if (!CollectionUtils.isValidIndex(mData, position)) {
            return;
        }
        TemplateItem templateItem = mData.get(position);
        vh.nameView.setText(templateItem.getTitle());

        QETemplateInfo info = templateItem.getTemplateInfo();
        ImageLoaderUtils.loadImage(info.getIconFromTemplate(), vh.thumbView, thumbnailOptions);
        vh.descView.setText(info.getIntroFromTemplate());

        vh.collectView.setImageResource(templateItem.isCollected() ? R.drawable.frame_plugin_collected : R.drawable.frame_plugin_un_collect);
        // The badge shows only for a non-pro user whose template EditorFrameworkUtils reports as
        // downloaded. Every other case hides it, which also clears a badge left on a recycled
        // holder.
        if (!EditorFrameworkUtils.isProUser() && EditorFrameworkUtils.isTemplateInfoDownloaded(templateItem)) {
            vh.proBadgeView.setVisibility(View.VISIBLE);
        } else {
            vh.proBadgeView.setVisibility(View.GONE);
        }

        // New listeners are attached on every full bind, and each carries this bind's position,
        // item and holder.
        ClickThrottle.throttleClicks(new PluginCollectClickListener(this, position, templateItem, vh), vh.collectView);
        ClickThrottle.throttleClicks(new PluginItemClickListener(this, position, templateItem, vh), vh.itemView);
    }

    final void onCollectClick(int position, TemplateItem templateItem, ViewHolder vh, View view) {
        if (itemClickListener != null) {
            // Collect taps reuse the long-click callback; the fragment's listener maps
            // onItemLongClick to the presenter's collect handling.
            itemClickListener.onItemLongClick(position, templateItem, vh.collectView);
        }
    }

    final void onItemClick(int position, TemplateItem templateItem, PluginCenterAdapter.ViewHolder vh,
                           View view) throws CloneNotSupportedException {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, templateItem, vh.itemView);
        }
    }

    public void bindCollectStatus(PluginCenterAdapter.ViewHolder vh, int position, @NonNull List<Object> payloads) {
        // the default payload binding rebinds the whole item first
        super.onBindViewHolder(vh, position, payloads);
        if (!CollectionUtils.isValidIndex(mData, position)) {
            return;
        }
        TemplateItem templateItem = mData.get(position);
        // Uses the same icon choice as bindItem, so a collect toggle needs only a payload notify
        // to update the icon.
        vh.collectView.setImageResource(templateItem.isCollected() ? R.drawable.frame_plugin_collected : R.drawable.frame_plugin_un_collect);
    }

    /**
     * Looks up the row's child views once per inflated row, so later binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        ImageView proBadgeView;
        ImageView collectView;
        TextView nameView;
        TextView descView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.thumb);
            proBadgeView = itemView.findViewById(R.id.pro);
            collectView = itemView.findViewById(R.id.collect);
            nameView = itemView.findViewById(R.id.pluginName);
            descView = itemView.findViewById(R.id.pluginDes);

        }
    }


}
