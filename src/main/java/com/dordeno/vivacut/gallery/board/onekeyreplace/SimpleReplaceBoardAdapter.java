/*
 * RecyclerView adapter that shows a row of media slots, each backed by one MediaMissionModel in
 * dataList and paired by index with a VideoSpec in videoSpecList that supplies the duration label.
 * A slot whose model is flagged as set and has a file path shows a rounded cover, a delete button
 * and a shade. Cover taps pass the slot index to the listener. A delete clears the slot's flag,
 * moves the focus highlight to the first empty slot, redraws and then tells the listener.
 * replaceItem fills a slot and moves focus the same way. Binding indexes videoSpecList by
 * position, so it must be set and hold an entry for every data slot before the first bind.
 */
package com.dordeno.vivacut.gallery.board.onekeyreplace;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.util.GalleryUtils;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;

import java.util.ArrayList;

public final class SimpleReplaceBoardAdapter extends RecyclerView.Adapter {

    private final Context context;
    private OnItemActionListener listener;
    private ArrayList<VideoSpec> videoSpecList;
    private ArrayList<MediaMissionModel> dataList;
    /**
     * Index of the highlighted slot; starts at 0 and becomes -1 once every slot is filled, in
     * which case no row matches and none is highlighted.
     */
    private int focusPosition;
    /**
     * A 4dp radius with zero margin on all corners, shared by both cover-loading paths in
     * bindItemView.
     */
    private RoundedCornersTransformation roundedCornersTransform;

    public SimpleReplaceBoardAdapter(Context context) {
        this.context = context;
        roundedCornersTransform = new RoundedCornersTransformation(DensityUtils.dipToPxRounded(context, 4.0F),
                0, RoundedCornersTransformation.CornerType.ALL
        );
    }

    /**
     * Static entry point that lets the anonymous delete listener reach the private search for the
     * first empty slot.
     */
    public static final int findFirstUnsetIndexOf(SimpleReplaceBoardAdapter adapter) {
        return adapter.findFirstUnsetIndex();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public final ArrayList<VideoSpec> getVideoSpecList() {
        return this.videoSpecList;
    }

    /**
     * Does not trigger a redraw, so set this before setDataList, whose notify will then bind with
     * the matching specs.
     */
    public final void setVideoSpecList(ArrayList<VideoSpec> arrayList) {
        this.videoSpecList = arrayList;
    }

    public final ArrayList<MediaMissionModel> getDataList() {
        return this.dataList;
    }

    /**
     * The list is kept by reference, so replaceItem and the delete button change the caller's list
     * in place.
     */
    public final void setDataList(ArrayList<MediaMissionModel> arrayList) {
        this.dataList = arrayList;
        notifyDataSetChanged();
    }

    public final void setListener(OnItemActionListener l) {
        this.listener = l;
    }

    public final OnItemActionListener getListener() {
        return this.listener;
    }

    public final int getFocusPosition() {
        return this.focusPosition;
    }

    /**
     * No redraw happens here; the caller must notify for the highlight to move.
     */
    public final void setFocusPosition(int position) {
        this.focusPosition = position;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.gallery_simple_replace_recy_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        ArrayList<MediaMissionModel> arrayList = this.dataList;
        // A null list yields zero rows, so nothing is bound before setDataList.
        return arrayList != null ? arrayList.size() : 0;
    }

    public void bindItemView(ItemViewHolder holder, int position) {
        final ArrayList<MediaMissionModel> arrayList = this.dataList;
        if (arrayList != null) {
            // Uses the same index into videoSpecList; a null or shorter spec list throws here.
            String formatDuration = GalleryUtils.formatDuration(this.videoSpecList.get(position).getLength());
            holder.getDurationView().setText(formatDuration);

            final String filePath = arrayList.get(position).getFilePath();
            // A slot counts as empty when its flag is off or its path is empty. Visibility is set
            // in both branches so a recycled row never keeps the previous slot's overlay.
            if (!arrayList.get(position).isDataSetted() || TextUtils.isEmpty(filePath)) {
                holder.getCoverView().setVisibility(View.GONE);
                holder.getDeleteView().setVisibility(View.GONE);
                holder.getShadowView().setVisibility(View.GONE);
            } else {
                holder.getCoverView().setVisibility(View.VISIBLE);
                holder.getDeleteView().setVisibility(View.VISIBLE);
                holder.getShadowView().setVisibility(View.VISIBLE);

                GRange rangeInFile = arrayList.get(position).getRangeInFile();
                // A missing range or a start of 0 loads the file directly; otherwise a frame at
                // the start offset is shown, e.g. a position of 1500 is passed as 1500000.
                if (rangeInFile == null || rangeInFile.getPosition() == 0) {
                    loadCover(filePath, holder.getCoverView(), roundedCornersTransform);
                } else {
                    // Show the frame at the clip's start position (milliseconds to microseconds)
                    Context context = this.context;
                    ImageView coverView = holder.getCoverView();
                    GalleryUtils.loadCenterCrop(context, coverView, arrayList.get(position).getFilePath(), rangeInFile.getPosition() * 1000L, roundedCornersTransform);
                }
            }

        }
        // Both click handlers capture the bind-time position; every data change here calls
        // notifyDataSetChanged, which rebinds rows with fresh indices.
        holder.getCoverView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OnItemActionListener listener = getListener();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        holder.getDeleteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ArrayList<MediaMissionModel> arrayList = getDataList();
                if (arrayList != null) {
                    MediaMissionModel mediaMissionModel = arrayList.get(position);
                    if (mediaMissionModel != null) {
                        mediaMissionModel.setDataSetted(false);
                    }
                }
                // The flag is cleared before the search, so focus lands on this slot or on an
                // earlier empty one. With slots set, set, empty, deleting slot 1 moves focus to 1.
                setFocusPosition(findFirstUnsetIndexOf(SimpleReplaceBoardAdapter.this));
                SimpleReplaceBoardAdapter.this.notifyDataSetChanged();
                // The listener is told only after the flag, focus and redraw are done.
                OnItemActionListener listener = getListener();
                if (listener != null) {
                    listener.onItemDelete(position);
                }
            }
        });

        // The background is set on every bind so a recycled row drops an old highlight.
        if (position == this.focusPosition) {
            holder.getLayoutView().setBackgroundResource(R.drawable.gallery_simple_media_board_focus_shape);
        } else {
            holder.getLayoutView().setBackgroundResource(R.color.color_212121);
        }
    }

    public final static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView durationView;
        private RelativeLayout layoutView;
        private ImageView deleteView;
        private View shadowView;

        public ItemViewHolder(View view) {
            super(view);

            this.coverView = (ImageView) view.findViewById(R.id.cover);
            this.durationView = (TextView) view.findViewById(R.id.duration);
            this.layoutView = (RelativeLayout) view.findViewById(R.id.layout);
            this.deleteView = (ImageView) view.findViewById(R.id.delete);
            this.shadowView = view.findViewById(R.id.shadow);
        }

        public final ImageView getCoverView() {
            return this.coverView;
        }

        public final TextView getDurationView() {
            return this.durationView;
        }

        public final RelativeLayout getLayoutView() {
            return this.layoutView;
        }

        public final ImageView getDeleteView() {
            return this.deleteView;
        }

        public final View getShadowView() {
            return this.shadowView;
        }
    }

    public interface OnItemActionListener {
        void onItemClick(int pos);

        void onItemDelete(int pos);
    }

    /**
     * Does nothing when the view is null or its Activity is finishing or destroyed. CenterCrop
     * runs before the given transformation, so corners are rounded on the cropped bitmap, and
     * RESOURCE caches that transformed result on disk.
     */
    public final void loadCover(String url, ImageView coverView, Transformation<Bitmap> transformation) {
        if (coverView == null) {
            return;
        }
        if (isActivityGone(coverView.getContext())) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), transformation);
        RequestOptions cachingOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(coverView.getContext()).load(url).apply(cachingOptions).into(coverView);
    }

    public final boolean isActivityGone(Context context) {
        // A context that is not an Activity is always treated as still alive.
        return ((context instanceof Activity) && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()));
    }

    // Index of the first slot that has no media yet, or -1 when all are filled
    private int findFirstUnsetIndex() {
        if (dataList != null) {
            for (int i = 0, len = dataList.size(); i < len; i++) {
                if (!dataList.get(i).isDataSetted()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Counts non-null slots whose flag is set; a null list gives 0.
     */
    public final int countSetItems() {
        int count = 0;
        if (dataList != null) {
            for (MediaMissionModel model : dataList) {
                if (model != null && model.isDataSetted()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Marks the model set, then swaps it in with remove and add at the same index, keeping size
     * and order; position must be inside the list or remove throws. Focus then moves to the first
     * empty slot, e.g. with slots set, empty, empty, replacing slot 1 moves focus to 2. With a
     * null list the model is still flagged and focus becomes -1.
     */
    public final void replaceItem(int position, MediaMissionModel model) {
        model.setDataSetted(true);
        if (dataList != null) {
            dataList.remove(position);
        }
        if (dataList != null) {
            dataList.add(position, model);
        }
        focusPosition = findFirstUnsetIndex();
        notifyDataSetChanged();
    }

}
