/*
 * Shows media folder groups as list rows, each with a cover image, a title and an item count.
 * setGroups copies the given groups into the adapter's own list and reloads the folder-name map,
 * and onBindViewHolder reads both. Each bind attaches an ItemClickListener that calls back into
 * onItemClicked. onItemClicked resolves the holder's current position and passes that group to the
 * OnGroupClickListener set through setItemClickListener.
 */
package com.dordeno.vivacut.gallery.folder;

import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.explorer.b.ExplorerItemGroup;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.vivacut.explorer.utils.FolderNameUtils;
import com.dordeno.vivacut.gallery.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.AlbumViewHolder> {

    /**
     * Shared Glide options: center crop, then 2dp rounded corners. The placeholder is applied on
     * each bind, depending on whether the group holds videos.
     */
    private final RequestOptions requestOptions;
    private Context mContext;
    /**
     * Owned by the adapter. setGroups replaces its contents but never the reference, so the list
     * returned by getGroups stays the same object.
     */
    private List<MediaGroupItem> groups = new ArrayList<>();
    /**
     * Maps a parent folder path to a string resource id for the shown folder name. It is reloaded
     * on every non-null setGroups call.
     */
    private Map<String, Integer> parentPathNames;
    private OnGroupClickListener itemClickListener;

    public FolderAdapter(Context context) {
        mContext = context;
        requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCornersTransformation(DimenUtils.dpToPixel(2f), 0));
    }

    /**
     * A null argument is ignored and the current rows stay. An empty list clears all rows. The
     * items are copied into the adapter's own list, so later adds or removes on the caller's list
     * don't change the rows.
     */
    public void setGroups(List<MediaGroupItem> pGroups) {
        if (pGroups == null) {
            return;
        }
        parentPathNames = FolderNameUtils.getFolderNameMap();
        groups.clear();
        groups.addAll(pGroups);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy. Changing it changes the adapter's data without
     * any notify call.
     */
    public List<MediaGroupItem> getGroups() {
        return groups;
    }

    public void setItemClickListener(OnGroupClickListener listener) {
        itemClickListener = listener;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.gallery_folder_item_layout, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        // The listener is attached before the null check, so even a blank row is clickable. It
        // captures the holder rather than the position, so the position is read at click time.
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder));

        MediaGroupItem group = groups.get(position);
        if (group == null) {
            return;
        }

        ExtMediaItem mediaItem = null;
        // Only the group's first item is used as the cover source.
        if (group.mediaItemList.size() > 0) {
            mediaItem = group.mediaItemList.get(0);
        }
        // With no first item and no cover URL, the title, count and cover of this row are cleared.
        if (mediaItem == null && TextUtils.isEmpty(group.coverPhotoUrl)) {
            holder.titleView.setText(null);
            holder.itemNumView.setText(null);
            com.bumptech.glide.Glide.with(holder.coverView.getContext()).clear(holder.coverView);
            holder.coverView.setImageDrawable(null);
            return;
        }

        // On a hit, the group's display name is overwritten with the resource string. This change
        // stays on the shared MediaGroupItem. A missing resource is logged and leaves the old
        // name.
        Integer groupDisplayName = parentPathNames.get(group.strParentPath);
        // With no context, the method returns before the title, count or cover are set, so a
        // recycled row keeps what it last showed.
        if (mContext == null) {
            return;
        }
        if (groupDisplayName != null) {
            try {
                group.strGroupDisplayName = mContext.getResources().getString(groupDisplayName);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        holder.titleView.setText(group.strGroupDisplayName);
        int video = ExplorerItemGroup.getVideoCount(group);
        int count = ExplorerItemGroup.getPictureCount(group);
        // One video is enough to pick the video placeholder. Otherwise the picture placeholder is
        // used.
        int placeHolder = video > 0 ? R.drawable.gallery_default_video_cover : R.drawable.gallery_default_pic_cover;
        count = count + video;

        // The count is videos plus pictures, e.g. 2 videos and 5 pictures show 7. When both are 0,
        // the raw list size is shown instead, e.g. 3.
        if (count == 0) {
            holder.itemNumView.setText(String.valueOf(group.mediaItemList.size()));
        } else {
            holder.itemNumView.setText(String.valueOf(count));
        }
        // The cover source is the first item's path, then the group's cover URL. If neither is
        // set, no load starts and the view keeps its previous image.
        if (mediaItem != null && !TextUtils.isEmpty(mediaItem.path)) {
            com.bumptech.glide.Glide.with(holder.coverView.getContext())
                    .load(mediaItem.path)
                    .apply(requestOptions.placeholder(placeHolder))
                    .into(holder.coverView);
        } else if (!TextUtils.isEmpty(group.coverPhotoUrl)) {
            com.bumptech.glide.Glide.with(holder.coverView.getContext())
                    .load(group.coverPhotoUrl)
                    .apply(requestOptions.placeholder(placeHolder))
                    .into(holder.coverView);
        }
    }

    /**
     * The position is read when the click happens, so a row that moved since binding still maps to
     * its current group. NO_POSITION (-1) or an index past the end is dropped without a callback.
     */
    void onItemClicked(AlbumViewHolder viewHolder, View v) {
        if (itemClickListener == null) {
            return;
        }
        int position = viewHolder.getAdapterPosition();
        boolean positionValid = position >= 0 && position < groups.size();

        if (!positionValid) {
            return;
        }

        MediaGroupItem group = groups.get(position);
        itemClickListener.onGroupClicked(group);
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Looks up the cover, title and count views once per created row, so binds don't search the
     * layout again.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView itemNumView;

        AlbumViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.edit_album_cover);
            titleView = itemView.findViewById(R.id.edit_album_title);
            itemNumView = itemView.findViewById(R.id.edit_album_item_num);
        }
    }

    public interface OnGroupClickListener {
        void onGroupClicked(MediaGroupItem groupItem);
    }
}
