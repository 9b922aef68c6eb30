/*
 * Shows one page per template. setData swaps the whole list and refreshes every page; each holder
 * builds a PreviewPlayer on its TextureView once, and each bind sets the title and gives that
 * player the template's feed URL. getVideoUrl looks up the same URL by position for callers and
 * returns null outside the list.
 */
package com.dordeno.vivacut.editor.projecttemplate.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.projecttemplate.preview.b.PreviewPlayer;

import java.util.List;

/**
 * One full-height page per template of the preview: its title and the texture its video (the feed
 * URL) plays on, through a PreviewPlayer bound to the page.
 */
public class TemplatePreviewAdapter extends RecyclerView.Adapter<TemplatePreviewAdapter.ItemHolder> {

    private final Context context;
    /**
     * Null until setData is called; the given list is kept as it is, not copied.
     */
    private List<SpecificProjectTemplateGroupResponse.DataBean.Data> dataList;

    public TemplatePreviewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SpecificProjectTemplateGroupResponse.DataBean.Data> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    public List<SpecificProjectTemplateGroupResponse.DataBean.Data> getDataList() {
        return dataList;
    }

    /** The video of the template at the position; null outside the list. */
    public String getVideoUrl(int position) {
        // Example: with three templates, position 3 or -1 gives null.
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position).feedUrl;
    }

    @Override
    public int getItemCount() {
        // No data yet counts as zero pages.
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_template_preview, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Only reached when getItemCount is above zero, so dataList is set here.
        SpecificProjectTemplateGroupResponse.DataBean.Data data = dataList.get(position);
        holder.title.setText(data.title);
        // A missing feed URL is passed as an empty path.
        holder.player.setVideoPath(data.feedUrl == null ? "" : data.feedUrl);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final PreviewPlayer player;
        final TextView title;

        ItemHolder(View itemView) {
            super(itemView);
            TextureView textureView = itemView.findViewById(R.id.texture_view);
            // One player per holder, reused when the holder is recycled and given the new page's
            // path on rebind.
            player = new PreviewPlayer(itemView.getContext(), textureView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
