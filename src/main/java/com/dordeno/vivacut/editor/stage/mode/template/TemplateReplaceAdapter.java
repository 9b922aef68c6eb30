/*
 * Binds one template clip to a list row: duration text, show index, selection state, and a
 * thumbnail taken at the clip's trim start. A full bind loads the thumbnail and sets up a
 * throttled click that reports the row position to the caller's listener through handleItemClick.
 * A payload bind with a Boolean changes only the selection. It reloads the thumbnail only when the
 * model flags a new source path.
 */
package com.dordeno.vivacut.editor.stage.mode.template;

import android.content.Context;
import android.view.View;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.supertimeline.util.TimeFormatter;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.mode.TemplateReplaceItemView;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.List;

/**
 * 展示需要替换的模板片段
 */
public class TemplateReplaceAdapter extends RecyclerItem<TemplateReplaceItemModel> {

    /**
     * Square thumbnail edge in pixels, 72 dp converted once per adapter and used for both width
     * and height.
     */
    private final int size = DensityUtils.dipToPx(72.0F);


    private OnItemClickListener clickListener;

    private ThumbnailLoader thumbLoader;


    public TemplateReplaceAdapter(Context context, TemplateReplaceItemModel data, OnItemClickListener clickListener, ThumbnailLoader thumbLoader) {
        super(context, data);
        this.clickListener = clickListener;
        this.thumbLoader = thumbLoader;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_template_mode_item;
    }

    @Override
    protected void onBindItem(BaseHolder holder, int position) {
        // With no context attached, binding is skipped and the row keeps its old content.
        if (getContext() == null) return;
        TemplateReplaceItemModel model = getData();
        TemplateReplaceItemView itemView = (TemplateReplaceItemView) holder.itemView;
        itemView.setDuration(TimeFormatter.formatDuration(model.getDuration()));
        itemView.setIndex(model.getShowIndex());
        itemView.setStatus(model.getSelected());

        thumbLoader.loadThumbnail(size, size, model.getTrimStart(), model.getSrcPath(), itemView.getThumView());

        // A new listener is made on every bind, so a click reports the position this bind
        // received.
        ClickThrottle.throttleClicks(new AdapterClickListener(this, position), new View[]{itemView});
    }

    /**
     * A null click listener means clicks are ignored.
     */
    final void handleItemClick(int position, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    @Override
    protected void onBindItemWithPayloads(BaseHolder holder, int position, List<Object> payloads) {
        super.onBindItemWithPayloads(holder, position, payloads);
        // With no payloads nothing more happens after the base bind; otherwise only the first
        // payload is read.
        if (CollectionUtils.isEmpty(payloads)) return;
        Object data = payloads.get(0);
        if (data instanceof Boolean) {
            TemplateReplaceItemModel model = getData();
            model.setSelected((Boolean) data);

            TemplateReplaceItemView itemView = (TemplateReplaceItemView) holder.itemView;
            itemView.setStatus(model.getSelected());

            // 替换图片
            if (model.isNeedAcquire()) {
                // Clearing the flag before loading means later selection payloads keep the current
                // thumbnail instead of reloading it.
                model.setNeedAcquire(false);
                thumbLoader.loadThumbnail(size, size, model.getTrimStart(), model.getSrcPath(), itemView.getThumView());
            }
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position);

    }

}
