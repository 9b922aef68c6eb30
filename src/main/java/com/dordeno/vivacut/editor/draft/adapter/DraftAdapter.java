/*
 * RecyclerView adapter that shows each draft as a card with thumbnail, title and a clip-count and
 * duration line, and routes the card's taps to a DraftActionListener. The adapter owns its own
 * list: setData refills it, removeItem shrinks it and updateTitle edits a model in place.
 * updateTitle sends a Boolean payload so only the title view is rebound instead of the whole row.
 * Each holder wires its click listeners once at creation and reads the current position at click
 * time.
 */
package com.dordeno.vivacut.editor.draft.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.TimeFormatter;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.widget.RoundCornerImageView;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.DraftCacheTransformation;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.ArrayList;
import java.util.List;

public class DraftAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The adapter's own list; setData copies into it rather than keeping the caller's list, while
     * getData returns this same list, so changes made through it act on the adapter directly.
     */
    private List<DraftModel> drafts = new ArrayList<>();
    private DraftActionListener itemListener;

    private RequestOptions requestOptions;

    public DraftAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // One options object is reused for every load; the placeholder icon shows while loading
        // and when a load fails.
        requestOptions = new RequestOptions().error(R.drawable.editor_draft_item_placeholder_icon).placeholder(R.drawable.editor_draft_item_placeholder_icon);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = mLayoutInflater.inflate(R.layout.editor_draft_item_layout, parent, false);
        return new ItemViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped when there is no context or the hosting activity is finishing, so the
        // recycled view keeps whatever it last showed.
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        final ItemViewHolder barHolder = (ItemViewHolder) holder;
        DraftModel model = getItem(position);
        if (model == null) {
            return;
        }
        // A thumbnail loads only if its file exists; otherwise any pending Glide request on the
        // view is cleared first, so a late result from the row's earlier use cannot overwrite the
        // placeholder.
        if(FileUtils.isFileExisted(model.strPrjThumbnail)){
            Glide.with(mContext).load(model.strPrjThumbnail)
                    .apply(requestOptions)
                    .apply(RequestOptions.bitmapTransform(new DraftCacheTransformation()))
                    .into(barHolder.thumbView);
        }else{
            Glide.with(mContext).clear(barHolder.thumbView);
            barHolder.thumbView.setImageResource(R.drawable.editor_draft_item_placeholder_icon);
        }

        // The title falls back to the creation time. When both are empty, the title is cleared.
        if(!TextUtils.isEmpty(model.strPrjTitle)){
            barHolder.titleView.setText(model.strPrjTitle);
        }else if(!TextUtils.isEmpty(model.strCreateTime)){
            barHolder.titleView.setText(model.strCreateTime);
        }else{
            barHolder.titleView.setText("");
        }
        //使TextView跑马灯动画生效
        barHolder.titleView.setSelected(true);

        // Example: clipCount 3 and a resource string S give "3S", and the row reads "3S", a
        // space-padded separator character, then the formatted duration.
        String prjClipCount = String.format("%d%s", model.clipCount, mContext.getString(R.string.ve_draft_item_clip_count));
        String duration = TimeFormatter.formatDuration(model.duration);
        barHolder.clipCountView.setText(prjClipCount + " \u4e28 " + duration);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // An empty payload list means a full rebind. Otherwise only Boolean payloads, as sent by
        // updateTitle, are acted on, each rebinding just the title; other payload types change
        // nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }else{
            for (Object payload : payloads) {
                if (payload instanceof Boolean) {
                    bindTitle((ItemViewHolder) holder, position);
                }
            }
        }
    }

    private void bindTitle(ItemViewHolder holder, int position) {
        DraftModel model = getItem(position);
        if (model == null) {
            return;
        }
        // Unlike the full bind, there is no fallback to the creation time here, so an empty title
        // shows as empty text.
        holder.titleView.setText(model.strPrjTitle);
    }

    private @Nullable DraftModel getItem(int position) {
        // Returns null for any position outside 0..size-1, including RecyclerView.NO_POSITION
        // (-1), which getAdapterPosition returns for a holder with no current position.
        if(drafts.size() > position && position > -1){
            return drafts.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return drafts.size();
    }


    /**
     * Replaces the contents only; no change notification is issued here, so displayed rows update
     * only once the caller notifies the adapter.
     */
    public void setData(List<DraftModel> data) {
        drafts.clear();
        if(data != null) {
            drafts.addAll(data);
        }
    }

    public void setItemListener(DraftActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Holds one card's views and forwards each click to the listener with the position read at
     * click time, so a row that has moved reports its current index.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder  {
        private final RoundCornerImageView thumbView;
        private final TextView titleView;
        private final TextView clipCountView;
        private final ImageView deleteView;
        private final ImageView renameView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            deleteView = (ImageView) itemView.findViewById(R.id.draft_iv_delete);
            renameView = (ImageView) itemView.findViewById(R.id.draft_iv_rename);
            thumbView = (RoundCornerImageView) itemView.findViewById(R.id.draft_iv_thumb);
            titleView = (TextView) itemView.findViewById(R.id.draft_tv_title);
            clipCountView = (TextView) itemView.findViewById(R.id.draft_tv_clipcount);
            //init hover cursor
            HoverUtils.setHoverCursor(itemView);
            HoverUtils.setHoverCursor(deleteView);
            HoverUtils.setHoverCursor(renameView);
            // Delete, rename and content taps go through ClickThrottle; the long press is wired
            // directly without throttling.
            ClickThrottle.throttleClicks(new DraftDeleteClickListener(this), deleteView);
            ClickThrottle.throttleClicks(new DraftRenameClickListener(this), renameView);
            ClickThrottle.throttleClicks(new DraftContentClickListener(this), itemView);
            itemView.setOnLongClickListener(new DraftLongClickListener(this));

        }

        /**
         * When the holder has no valid position, the model is null and the position is -1; both
         * are passed on as they are.
         */
        final void onDeleteClick(View view) {
            if(itemListener != null){
                int position = getAdapterPosition();
                DraftModel model = getItem(position);
                itemListener.onDeleteClick(model, position);
            }
        }

        final void onRenameClick(View view) {
            if(itemListener != null){
                int position = getAdapterPosition();
                DraftModel model = getItem(position);
                itemListener.onRenameClick(renameView, model, position);
            }
        }

        final void onContentClick(View view) {
            if(itemListener != null){
                int position = getAdapterPosition();
                DraftModel model = getItem(position);
                itemListener.onItemClick(model);
            }
        }

        final boolean onItemLongClick(View view) {
            if(itemListener != null){
                int position = getAdapterPosition();
                DraftModel model = getItem(position);
                itemListener.onItemLongClick(model);
            }
            // Reports the long press as consumed even when no listener is set, so no ordinary
            // click follows it.
            return true;
        }
    }

    public List<DraftModel> getData(){
        return drafts;
    }

    public void removeItem(DraftModel model, int position){
        // Both conditions are needed: position below the size and the model present somewhere in
        // the list; the element removed is the one at position. A negative position that passes
        // these tests makes remove throw IndexOutOfBoundsException.
        if(drafts.size() > position && drafts.contains(model)){
            drafts.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void updateTitle(int position, String title) {
        // Mutates the shared model object, so anyone else holding the same DraftModel sees the new
        // title; payload true limits the rebind to the title.
        if(position >= 0 && position < drafts.size()){
            DraftModel model = drafts.get(position);
            model.strPrjTitle = title;
            notifyItemChanged(position, true);
        }
    }
}
