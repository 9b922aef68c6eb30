/*
 * RecyclerView adapter for the home draft grid: it shows at most the first three drafts of its own
 * list, each with a duration label, a Glide thumbnail, a delete button and a whole-row click.
 * Clicks go to a DraftActionListener that is read at click time, so it may be set after binding.
 * setData replaces the list and redraws everything, while removeDraft updates single rows. A bound
 * row's height is one third of the screen width less 48dp, computed once and cached.
 */
package com.dordeno.vivacut.editor.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.TimeFormatter;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.mobile.component.utils.widget.RoundCornerImageView;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.widget.DraftCacheTransformation;

import java.util.ArrayList;
import java.util.List;

public final class HomeDraftAdapter extends RecyclerView.Adapter {
    private LayoutInflater layoutInflater;
    private final ArrayList<DraftModel> draftList;
    private final Context mContext;
    /**
     * Cached row height in pixels; -1 means it is not yet computed, see getItemHeight.
     */
    private int itemHeight;
    private DraftActionListener listener;
    private RequestOptions requestOptions;

    public HomeDraftAdapter(Context context) {
        this.mContext = context;
        LayoutInflater from = LayoutInflater.from(context);
        this.layoutInflater = from;
        this.draftList = new ArrayList<>();
        this.itemHeight = -1;
        // The same icon is the placeholder while loading and the error image; centerInside keeps
        // the whole image inside the view.
        RequestOptions centerInside = new RequestOptions().placeholder(R.drawable.editor_draft_item_placeholder_icon).error(R.drawable.editor_draft_item_placeholder_icon).centerInside();
        this.requestOptions = centerInside;
    }

    public final DraftActionListener getListener() {
        return this.listener;
    }

    public final void setListener(DraftActionListener draftActionListener) {
        this.listener = draftActionListener;
    }

    /**
     * Inflates the row without attaching it, since RecyclerView attaches rows itself.
     */
    public DraftViewHolder createDraftViewHolder(ViewGroup parent, int viewType) {
        View view = this.layoutInflater.inflate(R.layout.home_draft_item_layout, parent, false);
        return new DraftViewHolder(view);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // Caps the row count at three: five drafts give three rows, two drafts give two.
        return this.draftList.size() <= 3 ? this.draftList.size() : 3;
    }

    public void bindDraftViewHolder(DraftViewHolder holder, final int position) {
        final DraftModel draft = getDraft(position);
        // A position outside the list leaves the row untouched.
        if (draft == null) {
            return;
        }
        String formatDuration = null;
        if (draft != null) {
            formatDuration = TimeFormatter.formatDuration(draft.duration);
        }
        if (formatDuration != null) {
            holder.getDurationView().setText(formatDuration);
        }
        Context context = this.mContext;
        // With no context or a finishing Activity only the duration is set; the image load, click
        // handlers and height are skipped.
        if (context == null || ((context instanceof Activity) && ((Activity) context).isFinishing())) {
            return;
        }
        String thumbnailPath = draft == null ? null : draft.strPrjThumbnail;
        // An existing thumbnail file is loaded with DraftCacheTransformation on top of the shared
        // options; a missing or null path shows the placeholder icon instead.
        if (FileUtils.isFileExists(thumbnailPath)) {
            Glide.with(this.mContext).load(draft != null ? draft.strPrjThumbnail : null).apply(this.requestOptions).apply(RequestOptions.bitmapTransform(new DraftCacheTransformation()))
                    .into(holder.getThumbView());
        } else {
            Glide.with(this.mContext).load(Integer.valueOf(R.drawable.editor_draft_item_placeholder_icon))
                    .apply(this.requestOptions).into(holder.getThumbView());
        }
        // Throttled delete taps report the bound draft to the listener; nothing happens while no
        // listener is set.
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener<View>() {
            @Override // com.dordeno.mobile.component.utils.concurrent.ClickThrottle.ThrottledClickListener
            public void onClick(View it) {
                if (draft == null) {
                    return;
                }
                HomeDraftAdapter.DraftActionListener listener = HomeDraftAdapter.this.getListener();
                if (listener == null) {
                    return;
                }
                listener.onDeleteClicked(draft);
            }
        }, holder.getDeleteView());
        // Taps on the whole row pass the project path on; a draft with no strPrjURL, or a missing
        // listener, ignores the tap.
        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener<View>() {
            @Override // com.dordeno.mobile.component.utils.concurrent.ClickThrottle.ThrottledClickListener
            public void onClick(View it) {
                if (draft == null) {
                    return;
                }
                String prjUrl = draft.strPrjURL;
                if (prjUrl == null) {
                    return;
                }
                HomeDraftAdapter.DraftActionListener listener = HomeDraftAdapter.this.getListener();
                if (listener == null) {
                    return;
                }
                listener.onUrlClicked(prjUrl);
            }
        }, holder.itemView);
        // A row with no layout params gets new ones of match-parent width and the computed height;
        // otherwise only the height is replaced.
        ViewGroup.LayoutParams layoutParams = holder.getItemLayout().getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(-1, getItemHeight());
        } else {
            layoutParams.height = getItemHeight();
        }
        holder.getItemLayout().setLayoutParams(layoutParams);
    }

    private final int getItemHeight() {
        int i = this.itemHeight;
        // Computed on first use and kept: on a 1080px-wide screen where 48dp is 144px this gives
        // (1080 - 144) / 3 = 312px. A result of zero or less is not cached, so it is computed
        // again next time.
        return i > 0 ? i : (this.itemHeight = (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(48)) / 3);
    }

    private final DraftModel getDraft(int position) {
        // Returns null for any position below zero or at or past the list size.
        if (this.draftList.size() <= position || position <= -1) {
            return null;
        }
        return this.draftList.get(position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDraftViewHolder(parent, viewType);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDraftViewHolder((DraftViewHolder) holder, position);
    }

    /**
     * Holds the four views of home_draft_item_layout, looked up once when the row is created.
     */
    public static final class DraftViewHolder extends RecyclerView.ViewHolder {
        private RoundCornerImageView thumbView;
        private ImageView deleteView;
        private TextView durationView;
        private FrameLayout itemLayout;

        public final RoundCornerImageView getThumbView() {
            return this.thumbView;
        }

        public final ImageView getDeleteView() {
            return this.deleteView;
        }

        public final TextView getDurationView() {
            return this.durationView;
        }

        public final FrameLayout getItemLayout() {
            return this.itemLayout;
        }

        public DraftViewHolder(View view) {
            super(view);
            this.thumbView = (RoundCornerImageView) view.findViewById(R.id.draft_iv_thumb);
            this.deleteView = (ImageView) view.findViewById(R.id.draft_iv_delete);
            this.durationView = (TextView) view.findViewById(R.id.draft_tv_duration);
            this.itemLayout = (FrameLayout) view.findViewById(R.id.home_draft_layout);
        }
    }

    /**
     * Copies the given drafts into the adapter's own list, so later changes to the caller's list
     * do not show; null just empties it. Every row is then redrawn.
     */
    public final void setData(List<DraftModel> list) {
        this.draftList.clear();
        if (list != null) {
            this.draftList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy; changes made through it are not announced to the
     * RecyclerView.
     */
    public final ArrayList<DraftModel> getDraftList() {
        return this.draftList;
    }

    /**
     * Removes the first equal entry and animates its slot away; a draft not shown leaves the rows
     * as they are. Drafts not in the list are ignored.
     */
    public final void removeDraft(DraftModel draftModel) {
        if (this.draftList.contains(draftModel)) {
            int indexOf = this.draftList.indexOf(draftModel);
            if (indexOf <= -1) {
                indexOf = 0;
            }
            this.draftList.remove(draftModel);
            // With four drafts, removing index 1 notifies a removal at 1, and since three remain,
            // an insert at 2; removing index 3 notifies nothing.
            if (indexOf < 3) {
                notifyItemRemoved(indexOf);
                // The fourth draft, if any, moves up into the last shown row.
                if (this.draftList.size() >= 3) {
                    notifyItemInserted(2);
                }
            }
        }
    }

    /**
     * Receives row actions: onDeleteClicked gets the draft whose delete icon was tapped,
     * onUrlClicked gets the project path of a tapped row.
     */
    public interface DraftActionListener {
        void onDeleteClicked(DraftModel draftModel);

        void onUrlClicked(String prjUrl);
    }
}
