/*
 * Binds a list of BrandItem thumbnails into RecyclerView rows, each showing a name and a cover
 * image that Glide loads with a centre crop and rounded top corners. The adapter keeps its own
 * copy of the items, which setItems replaces wholesale. A row tap reaches the OnItemActionListener
 * with the row's current position and item. The tap handler is attached once per holder when it is
 * created and is throttled through ClickThrottle.
 */
package com.ixnoria.cut.biz.tutorial.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.glide.CornerTransform;
import com.dordeno.mobile.component.utils.glide.GlideUtils;
import com.dordeno.mobile.platform.support.api.model.brand.BrandItem;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.ixnoria.cut.biz.tutorial.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialItemAdapter extends RecyclerView.Adapter {

    /**
     * Private copy of the caller's list, or null when the constructor got null, in which case
     * getItemCount reports 0 until setItems is called.
     */
    List<BrandItem> data;
    /**
     * Shared by every bind: centre crop plus a CornerTransform that rounds only the top corners by
     * 4dp, converted to pixels with the application context.
     */
    private RequestOptions glideOptions = GlideUtils.applyTransform(new RequestOptions().centerCrop(), 999, new CornerTransform(
            DensityUtils.dipToPxRounded(AppHolder.getApplication(), 4.0F), 0, CornerTransform.Corner.TOP));
    private OnItemActionListener<BrandItem> listener;
    private boolean singleItem;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public TutorialItemAdapter(List<BrandItem> data, OnItemActionListener<BrandItem> listener, boolean isSingleItem) {
        if (data != null) {
            this.data = new ArrayList<>(data);
        }
        this.listener = listener;
        this.singleItem = isSingleItem;
    }

    public void setItems(List<BrandItem> data) {
        this.data = new ArrayList<>();
        if (data != null)
            this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Casts parent to RecyclerView when a row is tapped, so this adapter must only be attached to
     * a RecyclerView.
     */
    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tutorial_item_layout, parent, false);
        ItemHolder itemHolder = new ItemHolder(view);
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object clicked) throws CloneNotSupportedException {
                onClick((View) clicked);
            }

            public void onClick(View view) throws CloneNotSupportedException {
                if (listener != null){
                    // The position is looked up at tap time rather than captured here, because the
                    // holder is reused for other rows; a detached view yields a negative position,
                    // which the range check below filters out.
                    int position = ((RecyclerView)parent).getChildAdapterPosition(itemHolder.itemView);
                    if (data != null && position >=0 && position < data.size()){
                        listener.onItemClick(position,data.get(position),itemHolder.itemView);
                    }
                }
            }
        },new View[]{itemHolder.itemView});
        return itemHolder;
    }

    public void bindItem(ItemHolder itemHolder, int position) {
        // Guards against a position past the end, for example position 3 with 3 items, which binds
        // nothing and leaves the holder's views as they were.
        if (data != null && data.size() > position) {
            BrandItem item = data.get(position);
            itemHolder.descriptionView.setText(item.name);
            // An item with an empty name has its pending Glide load cancelled and its cover
            // cleared, so a recycled holder does not keep showing a previous row's image.
            if (!TextUtils.isEmpty(item.name)) {
                Glide.with(itemHolder.itemView.getContext())
                .load(item.detailUrl)
                        .apply(glideOptions)
                        .into(itemHolder.coverView);
            } else {
                Glide.with(itemHolder.itemView.getContext()).clear(itemHolder.coverView);
                itemHolder.coverView.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return  data != null ? data.size() : 0;
    }

    protected class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private ImageView playView;
        private TextView descriptionView;

        public ItemHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.video_cover);
            playView = itemView.findViewById(R.id.play);
            descriptionView = itemView.findViewById(R.id.description);
            HoverUtils.setHoverCursor(itemView);
        }
    }
}
