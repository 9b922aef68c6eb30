/*
 * Holds the ordered list of MediaMissionModel items shown as MediaBoardItemView rows, and removes
 * duplicates by file path. A video whose path is already listed has its duration, range, spec and
 * length copied onto the existing entry. An image whose path is already listed is ignored. Delete
 * taps go through a throttled DeleteClickHandler to onDeleteClicked, which reports the position
 * and posts a MissionHolder event. As the OnItemMoveListener for DragItemTouchCallback, the
 * adapter reorders or removes entries in place during drags.
 */
package com.dordeno.vivacut.gallery.board.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.gallery.selection.MissionHolder;
import com.dordeno.vivacut.router.model.MediaMissionModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaBoardAdapter extends RecyclerView.Adapter<MediaBoardAdapter.MediaBoardViewHolder>
implements DragItemTouchCallback.OnItemMoveListener{

    private OnDeleteClickListener deleteListener;
    /**
     * getMediaList returns this same instance, so outside edits to it trigger no adapter
     * notifications.
     */
    private List<MediaMissionModel> mediaList = new ArrayList<>();
    private Context context;

    public MediaBoardAdapter(Context context) {
        this.context = context;
    }

    public void setDeleteListener(OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void addOrUpdateMedia(MediaMissionModel model) {
        if (model.isVideo()) { // update video with same file
            for (int i = 0; i < mediaList.size(); i++) {
                MediaMissionModel mediaMissionModel = mediaList.get(i);
                // Entries with a null path never match, so such models are appended on every call.
                if (mediaMissionModel.getFilePath() != null && mediaMissionModel.getFilePath().equals(model.getFilePath())) {
                    mediaMissionModel.setDuration(model.getDuration());
                    mediaMissionModel.setRangeInFile(model.getRangeInFile());
                    mediaMissionModel.setVideoSpec(model.getVideoSpec());
                    mediaMissionModel.setLength(model.getLength());
                    notifyItemChanged(i);
                    return;
                }
            }
        } else {
            for (int i = 0; i < mediaList.size(); i++) {
                MediaMissionModel currentMedia = mediaList.get(i);
                // An image with the same path is already shown, so the method returns without any
                // change.
                if (currentMedia.getFilePath() != null && currentMedia.getFilePath().equals(model.getFilePath())) {
                    return;
                }
            }
        }

        mediaList.add(model);
        // The former last item is re-bound as well, so per-position layout such as
        // ClipItemDecoration's trailing spacing is recomputed for it. For example, adding a third
        // item refreshes index 1 and inserts at index 2.
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 2);
        }
        notifyItemInserted(getItemCount() - 1);
    }

    public void addAllMedia(List<MediaMissionModel> missionModels) {
        // continue nextModel moves on to the next incoming model. Models added earlier in the same
        // batch are already in mediaList, so duplicates within the batch are also caught.
        nextModel:
        for (MediaMissionModel model : missionModels) {
            if (model.isVideo()) { // update video with same file
                for (int i = 0; i < mediaList.size(); i++) {
                    MediaMissionModel mediaMissionModel = mediaList.get(i);
                    if (mediaMissionModel.getFilePath() != null && mediaMissionModel.getFilePath().equals(model.getFilePath())) {
                        mediaMissionModel.setDuration(model.getDuration());
                        mediaMissionModel.setRangeInFile(model.getRangeInFile());
                        mediaMissionModel.setVideoSpec(model.getVideoSpec());
                        mediaMissionModel.setLength(model.getLength());
                        notifyItemChanged(i);
                        continue nextModel;
                    }
                }
                mediaList.add(model);
            } else { // skip image already in the list
                for (int i = 0; i < mediaList.size(); i++) {
                    MediaMissionModel currentMedia = mediaList.get(i);
                    if (currentMedia.getFilePath() != null && currentMedia.getFilePath().equals(model.getFilePath())) {
                        continue nextModel;
                    }
                }
                mediaList.add(model);
            }
        }

        // One full refresh follows the batch, in addition to any notifyItemChanged calls made for
        // updated videos.
        notifyDataSetChanged();
    }

    public void removeMediaAt(int index) {
        // An index out of range is ignored without error.
        if (index >= 0 && index < mediaList.size()) {
            mediaList.remove(index);
            notifyItemRemoved(index);
        }
    }

    public List<MediaMissionModel> getMediaList() {
        return mediaList;
    }

    @NonNull
    @Override
    public MediaBoardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaBoardViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public MediaBoardViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder wraps a new MediaBoardItemView built from the adapter's context, not from
        // the parent.
        MediaBoardItemView itemView = new MediaBoardItemView(context);
        return new MediaBoardViewHolder(itemView);
    }

    public void bindItem(@NonNull MediaBoardViewHolder holder, int position) {
        MediaMissionModel model = mediaList.get(position);
        // A null entry returns early, so the holder keeps whatever content it was last bound to.
        if (model == null) {
            return;
        }
        holder.boardItemView.bind(model);
        ImageButton deleteBtn = holder.boardItemView.getDeleteBtn();
        if (deleteBtn != null) {
            // A new handler is attached on each bind, so the button always targets the model bound
            // at that moment.
            ClickThrottle.throttleClicks(new DeleteClickHandler(this, holder, model), deleteBtn);
        }
    }

    final void onDeleteClicked(@NonNull MediaBoardViewHolder holder,
                         @NonNull MediaMissionModel model, View clickedView) {
        if (deleteListener != null) {
            // The position is read from the holder at click time, so it reflects any drag since
            // binding. The flag reset and the MissionHolder post happen only when a listener is
            // set, and the item itself is not removed here.
            deleteListener.onDeleteClick(holder.getAdapterPosition());
            model.setDataSetted(false);
            EventBus.getDefault().post(new MissionHolder(model));
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Moving by adjacent swaps keeps the order of the other items: moving 0 to 3 in [A,B,C,D]
        // gives [B,C,D,A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mediaList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mediaList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwiped(int position) {
        // Unlike removeMediaAt, this has no bounds check.
        mediaList.remove(position);
        notifyItemRemoved(position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    class MediaBoardViewHolder extends RecyclerView.ViewHolder {
        MediaBoardItemView boardItemView;

        MediaBoardViewHolder(MediaBoardItemView view) {
            super(view);
            boardItemView = view;
        }
    }
}
