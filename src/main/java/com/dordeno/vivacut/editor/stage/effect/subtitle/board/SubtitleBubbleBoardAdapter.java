/*
 * Binds a RecyclerView list of subtitle bubble templates, with row 0 as a "none" entry, keeping a
 * single selection and showing download badges. A full bind fills each row's images and badges
 * from its TemplateItem. It puts a click handler on the row's bubble layout that notifies the
 * listener and then calls refreshSelection, which flags only the clicked item and rebinds every
 * row. Download progress comes in as TemplateDownloadState payloads, which the three-argument
 * onBindViewHolder applies to the loading and download badges of the row whose URL matches.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.image.DrawableLoader;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionTemplateUtils;
import com.dordeno.vivacut.editor.util.ImageLoaderUtils;
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleBubbleBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Index 0 must hold an item. The none row is drawn from fixed resources, but its select flag
     * is read from here.
     */
    @NonNull
    private ArrayList<TemplateItem> dataList = new ArrayList<>();
    private SubtitleBubbleItemListener itemClickListener;

    public SubtitleBubbleBoardAdapter(@NonNull Context context) {
        this.context = context;
    }

    public final ArrayList<TemplateItem> getDataList() {
        return dataList;
    }

    /**
     * Keeps the caller's list itself and does not notify, so the caller must refresh the adapter
     * after setting it.
     */
    public final void setDataList(ArrayList<TemplateItem> list) {
        this.dataList = list;
    }

    public final void setItemClickListener(SubtitleBubbleItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final SubtitleBubbleItemListener getItemClickListener() {
        return this.itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.editor_subtitle_bubble_board_item_layout, parent, false);
        return new SubtitleBubbleBoardAdapter.ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SubtitleBubbleBoardAdapter.ItemViewHolder itemVH = (SubtitleBubbleBoardAdapter.ItemViewHolder) holder;
        // Row 0 is the none entry: the download, loading and bubble images are hidden, and only
        // the none image is shown.
        if (position == 0) {
            itemVH.getDownloadImage().setVisibility(View.GONE);
            itemVH.getLoadingImage().setVisibility(View.GONE);
            itemVH.getNoneImage().setVisibility(View.VISIBLE);
            itemVH.getBubbleImage().setVisibility(View.GONE);
            DrawableLoader.load(R.drawable.clip_speed_curve_none_nrm, itemVH.getNoneImage());
            // Clicks go to the bubble layout rather than the whole item view, so the click target
            // and the view that gets the selected background are the same.
            itemVH.getBubbleLayout().setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    SubtitleBubbleBoardAdapter.SubtitleBubbleItemListener listener = SubtitleBubbleBoardAdapter.this.getItemClickListener();
                    if (listener != null) {
                        // The listener gets a fresh TemplateItem wrapping an empty XytInfo, not
                        // the list's item 0.
                        listener.onItemClick(position, new TemplateItem(new XytInfo()));
                    }
                    // Uses the position captured at bind time. The listener is called before the
                    // selection flags change.
                    refreshSelection(position);
                }
            });

            itemVH.getVipImage().setVisibility(View.GONE);
        } else {
            Object item = this.dataList.get(position);
            final TemplateItem templateItem = (TemplateItem) item;
            final QETemplateInfo info = templateItem.getTemplateInfo();
            itemVH.getNoneImage().setVisibility(View.GONE);
            itemVH.getLoadingImage().setVisibility(View.GONE);
            // Other rows load the template's icon URL into the bubble image and clear any loading
            // badge left from a payload update.
            itemVH.getBubbleImage().setVisibility(View.VISIBLE);
            ImageLoaderUtils.Companion imageLoader = ImageLoaderUtils.INSTANCE;
            String templateText = info.iconFromTemplate;
            imageLoader.loadImage(templateText, itemVH.getBubbleImage());
            // The download badge is hidden whenever the item has any XytInfo and shown only when
            // it is null. No file check is made here.
            if (templateItem.getXytInfo() != null) {
                itemVH.getDownloadImage().setVisibility(View.GONE);
            } else {
                itemVH.getDownloadImage().setVisibility(View.VISIBLE);
            }
            itemVH.getBubbleLayout().setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    SubtitleBubbleBoardAdapter.SubtitleBubbleItemListener listener = SubtitleBubbleBoardAdapter.this.getItemClickListener();
                    if (listener != null) {
                        listener.onItemClick(position, templateItem);
                    }
                    refreshSelection(position);
                }
            });
            // The VIP badge follows isTemplateLocked and is set on each bind, since recycled
            // holders keep the previous row's visibility.
            templateText = info.templateCode;
            if (this.isTemplateLocked(templateText)) {
                itemVH.getVipImage().setVisibility(View.VISIBLE);
            } else {
                itemVH.getVipImage().setVisibility(View.GONE);
            }
        }
        // Selection styling applies to every row after either branch. Unselected rows get the
        // default background back, which recycled holders need.
        TemplateItem currentItem = this.dataList.get(position);
        if (currentItem.isSelect()) {
            itemVH.getBubbleLayout().setBackgroundResource(R.drawable.clip_speed_curve_template_slc);
            // Only row 0 switches its none image to the selected drawable. Other rows load the
            // normal drawable into a none image that stays hidden for them.
            if (position == 0) {
                DrawableLoader.load(R.drawable.clip_speed_curve_none_slc, itemVH.getNoneImage());
            } else {
                DrawableLoader.load(R.drawable.clip_speed_curve_none_nrm, itemVH.getNoneImage());
            }
        } else {
            itemVH.getBubbleLayout().setBackgroundResource(R.drawable.editor_subtitle_bubble_item_bg);
        }
        HoverUtils.setHoverCursor(holder.itemView);
    }

    /**
     * Clears every item's select flag and then flags position, so exactly one item is selected
     * after a click. notifyDataSetChanged rebinds all rows so both the old and the new highlight
     * redraw. An index outside the list throws IndexOutOfBoundsException.
     */
    private final void refreshSelection(int position) {
        int size = dataList.size();

        Object item;
        for (int i = 0; i < size; ++i) {
            item = this.dataList.get(i);
            ((TemplateItem) item).setSelect(false);
        }

        item = this.dataList.get(position);
        ((TemplateItem) item).setSelect(true);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, which the two-argument overload handles.
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
        } else {
            SubtitleBubbleBoardAdapter.ItemViewHolder itemViewHolder = (SubtitleBubbleBoardAdapter.ItemViewHolder) holder;

            for (Object payload : payloads) {
                // Only TemplateDownloadState payloads are handled, and only when their URL equals
                // the row's downUrl.
                if (payload instanceof TemplateDownloadState) {
                    TemplateDownloadState templateDownloadState = (TemplateDownloadState) payload;
                    CharSequence downloadUrl = templateDownloadState.getUrl();
                    Object item = this.dataList.get(position);
                    QETemplateInfo templateInfo = ((TemplateItem) item).getTemplateInfo();
                    String itemUrl;
                    // With no template info, the row compares against null. TextUtils.equals
                    // returns true for two nulls, so a state with a null URL still matches.
                    if (templateInfo != null) {
                        itemUrl = templateInfo.downUrl;
                    } else {
                        itemUrl = null;
                    }

                    if (!TextUtils.equals(downloadUrl, itemUrl)) {
                        // This return ends the whole loop, so payloads after a mismatching one are
                        // not applied in this bind.
                        return;
                    }

                    // Progress 100 hides both badges, an in-progress state shows the spinner, and
                    // a failed state brings back the download badge. Any other state changes
                    // nothing.
                    if (templateDownloadState.getProgress() == 100) {
                        itemViewHolder.getLoadingImage().setVisibility(View.GONE);
                        itemViewHolder.getDownloadImage().setVisibility(View.GONE);
                    } else if (templateDownloadState.isDownloading()) {
                        // Loads the spinner drawable only when it first becomes visible, not on
                        // each progress update.
                        if (itemViewHolder.getLoadingImage().getVisibility() != View.VISIBLE) {
                            itemViewHolder.getLoadingImage().setVisibility(View.VISIBLE);
                            DrawableLoader.load(R.drawable.loading_icon, itemViewHolder.getLoadingImage());
                        }
                    } else if (templateDownloadState.isDownloadFailed()) {
                        itemViewHolder.getLoadingImage().setVisibility(View.GONE);
                        itemViewHolder.getDownloadImage().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * True only for a user who is not pro and a code that TransitionTemplateUtils reports as paid.
     */
    public final boolean isTemplateLocked(@NonNull String templateCode) {
        return !IapRouter.isProUser() && TransitionTemplateUtils.isPaidTemplate(templateCode);
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView bubbleImage;
        private RelativeLayout bubbleLayout;
        private ImageView loadingImage;
        private ImageView noneImage;
        private ImageView downloadImage;
        private ImageView vipImage;

        /**
         * Finds each child view once per holder. Each cast throws ClassCastException if the
         * layout's view under that ID has another type.
         */
        public ItemViewHolder(@NonNull View view) {
            super(view);
            View child = view.findViewById(R.id.subtitle_bubble_img);
            this.bubbleImage = (ImageView) child;
            child = view.findViewById(R.id.subtitle_bubble_rl);
            this.bubbleLayout = (RelativeLayout) child;
            child = view.findViewById(R.id.subtitle_loading_img);
            this.loadingImage = (ImageView) child;
            child = view.findViewById(R.id.subtitle_none_img);
            this.noneImage = (ImageView) child;
            child = view.findViewById(R.id.subtitle_download_img);
            this.downloadImage = (ImageView) child;
            child = view.findViewById(R.id.subtitle_vip_img);
            this.vipImage = (ImageView) child;
        }

        public final ImageView getBubbleImage() {
            return bubbleImage;
        }

        public final RelativeLayout getBubbleLayout() {
            return bubbleLayout;
        }

        public final ImageView getLoadingImage() {
            return loadingImage;
        }

        public final ImageView getNoneImage() {
            return noneImage;
        }

        public final ImageView getDownloadImage() {
            return downloadImage;
        }

        public final ImageView getVipImage() {
            return vipImage;
        }
    }

    public interface SubtitleBubbleItemListener {
        void onItemClick(int position, @NonNull TemplateItem templateItem);
    }
}
