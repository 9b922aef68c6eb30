/*
 * Feeds a RecyclerView that shows a search bar, a fixed header row, and then one tile per
 * StickerItem in dataList. Binding a tile loads its thumbnail and checks the cache to decide
 * whether to show the download icon. It also attaches a DownloadClickListener and a drag source
 * that both use the same MD5-based cache file. Search text, clear taps and chosen stickers all go
 * through the single BoardListener. The listeners created here read it when an event happens, so
 * setting it later still takes effect.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.ImageLoaderUtils;
import com.dordeno.vivacut.editor.util.KeyboardUtils;
import com.dordeno.vivacut.gallery.media.MediaDragHelper;
import com.dordeno.vivacut.giphy.StickerItem;
import com.dordeno.vivacut.giphy.util.FileNameUtils;
import com.dordeno.vivacut.giphy.util.GiphyCache;
import com.dordeno.vivacut.ui.util.HoverUtils;
import com.dordeno.jallarix.sdk.utils.FileUtils;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public final class GiphyStickerBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Rows for stickers. The adapter reads this list directly, so replacing or changing it shows
     * only after the caller notifies the adapter.
     */
    private ArrayList<StickerItem> dataList = new ArrayList<>();
    private BoardListener listener;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder. Any id other
     * than search or head creates a sticker tile.
     */
    private final int VIEW_TYPE_ITEM = 3;
    private final int VIEW_TYPE_HEAD = 2;
    private final int VIEW_TYPE_SEARCH = 1;

    /**
     * Receives board events: onSearch with non-empty query text, onClear after the close icon
     * empties the field, and onStickerChosen with a cached file name.
     */
    public interface BoardListener {
        void onClear();

        void onSearch(String str);

        void onStickerChosen(String str);
    }

    public GiphyStickerBoardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, so edits made through it change what the adapter shows.
     */
    public final ArrayList<StickerItem> getDataList() {
        return this.dataList;
    }

    /**
     * Only swaps the reference and calls no notify method, so the caller must refresh the view.
     */
    public final void setDataList(ArrayList<StickerItem> arrayList) {
        this.dataList = arrayList;
    }

    public final void setListener(BoardListener boardListener) {
        this.listener = boardListener;
    }

    public final BoardListener getListener() {
        return this.listener;
    }

    /**
     * Inflates one of three layouts without attaching it to the parent, because RecyclerView
     * attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        RecyclerView.ViewHolder viewHolder;
        if (i == this.VIEW_TYPE_SEARCH) {
            inflate = LayoutInflater.from(this.context).inflate(R.layout.editor_giphy_sticker_search_item_layout, viewGroup, false);
            viewHolder = new SearchViewHolder(inflate);
        } else if (i == this.VIEW_TYPE_HEAD) {
            inflate = LayoutInflater.from(this.context).inflate(R.layout.editor_giphy_sticker_head_item_layout, viewGroup, false);
            viewHolder = new HeadViewHolder(inflate);
        } else {
            inflate = LayoutInflater.from(this.context).inflate(R.layout.editor_giphy_sticker_board_item_layout, viewGroup, false);
            viewHolder = new ItemViewHolder(inflate);
        }
        return viewHolder;
    }

    // Position 0 is the search bar, position 1 the header, the rest are stickers.
    @Override
    public int getItemViewType(int i) {
        if (i == 0) {
            return this.VIEW_TYPE_SEARCH;
        }
        if (i != 1) {
            return this.VIEW_TYPE_ITEM;
        }
        return this.VIEW_TYPE_HEAD;
    }

    @Override
    public int getItemCount() {
        // The two fixed rows are added to the count, so an empty dataList still shows the search
        // bar and header; 10 stickers give 12 rows.
        return this.dataList.size() + 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Position 1, the header, binds nothing.
        if (i != 0) {
            if (i != 1) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                // Sticker items start after the search bar and the header.
                StickerItem stickerItem = CollectionsKt.getOrNull(this.dataList, i - 2);
                // getOrNull gives null instead of throwing when i - 2 is past the end of dataList,
                // and the holder is then left unbound.
                if (stickerItem == null) {
                    return;
                }
                // Loading, progress and pro views are reset to GONE because a recycled holder
                // may still show an earlier download state.
                itemViewHolder.getLoadingIcon().setVisibility(View.GONE);
                itemViewHolder.getDownloadingCover().setVisibility(View.GONE);
                itemViewHolder.getProgressText().setVisibility(View.GONE);
                itemViewHolder.getProIcon().setVisibility(View.GONE);
                String thumbUrl = stickerItem.getUrl();
                // With no thumbnail URL, this bind gives the tile no image, click listener or drag
                // source.
                if (thumbUrl != null) {
                    ImageLoaderUtils.INSTANCE.loadImageWithPlaceholder(thumbUrl, itemViewHolder.getStickerImage(), R.drawable.ic_editor_sticker_place_holder);
                    // The local file name comes from the original URL. The download icon is GONE
                    // only when that file already exists in the repository, and VISIBLE otherwise.
                    String urlName = GiphyCache.COMPANION.cleanGiphyUrl(stickerItem.getOriginalUrl());
                    // The same original URL always yields the same name, and DownloadClickListener
                    // downloads under that name and checks for it.
                    String fileName = FileNameUtils.COMPANION.toMd5FileName(urlName);
                    if (FileUtils.isFileExisted(GiphyCache.COMPANION.getFilePath(fileName))) {
                        itemViewHolder.getDownloadIcon().setVisibility(View.GONE);
                    } else {
                        itemViewHolder.getDownloadIcon().setVisibility(View.VISIBLE);
                    }
                    // A new listener is created on every bind, replacing the one a recycled holder
                    // carried.
                    itemViewHolder.getStickerImage().setOnClickListener(new DownloadClickListener(fileName, this, viewHolder, stickerItem, itemViewHolder));
                    // The drag source gets the cache path and a CachedCheckFunction that reports
                    // whether that file exists each time it is invoked.
                    String filePath = GiphyCache.COMPANION.getFilePath(fileName);
                    // 88 is the default-argument mask of the Kotlin helper.
                    MediaDragHelper.startDrag$default(itemViewHolder.getStickerImage(), this.context, filePath, 3, null, null, new CachedCheckFunction(filePath), null, 88, null);
                }
            }
        } else {
            // The search bar's listeners are set again on each bind, replacing the earlier ones.
            final SearchViewHolder searchViewHolder = (SearchViewHolder) viewHolder;
            searchViewHolder.getSearchEdit().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Empty text never searches, and returning true consumes every action, so the
                    // keyboard's default handling never runs.
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) && !TextUtils.isEmpty(searchViewHolder.getSearchEdit().getText())) {
                        GiphyStickerBoardAdapter.BoardListener listener = GiphyStickerBoardAdapter.this.getListener();
                        if (listener != null) {
                            listener.onSearch(searchViewHolder.getSearchEdit().getText().toString());
                        }
                        KeyboardUtils.hideKeyboard(searchViewHolder.getSearchEdit());
                    }
                    return true;
                }
            });
            searchViewHolder.getCloseIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clearing the text also fires SearchTextWatcher, which hides the close icon.
                    searchViewHolder.getSearchEdit().setText("");
                    GiphyStickerBoardAdapter.BoardListener listener = GiphyStickerBoardAdapter.this.getListener();
                    if (listener != null) {
                        listener.onClear();
                    }
                }
            });
            // Plain clicks on the search field go to the shared no-op listener.
            searchViewHolder.getSearchEdit().setOnClickListener(EmptyClickListener.INSTANCE);
        }
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        private View background;
        private View downloadingCover;
        private ImageView downloadIcon;
        private ImageView loadingIcon;
        private ImageView proIcon;
        private TextView progressText;
        private ImageView stickerImage;

        /**
         * Views are looked up once here, and bind code reuses them through the getters.
         */
        public ItemViewHolder(View view) {
            super(view);
            HoverUtils.setHoverCursor(view);
            this.stickerImage = (ImageView) view.findViewById(R.id.iv_sticker);
            this.downloadIcon = (ImageView) view.findViewById(R.id.iv_download);
            this.proIcon = (ImageView) view.findViewById(R.id.iv_pro);
            this.loadingIcon = (ImageView) view.findViewById(R.id.iv_loading);
            this.progressText = (TextView) view.findViewById(R.id.tv_progress);
            this.background = view.findViewById(R.id.background);
            this.downloadingCover = view.findViewById(R.id.downloading_cover);
        }

        public final ImageView getStickerImage() {
            return this.stickerImage;
        }

        public final ImageView getDownloadIcon() {
            return this.downloadIcon;
        }

        public final ImageView getProIcon() {
            return this.proIcon;
        }

        public final ImageView getLoadingIcon() {
            return this.loadingIcon;
        }

        public final TextView getProgressText() {
            return this.progressText;
        }

        public final View getDownloadingCover() {
            return this.downloadingCover;
        }
    }

    public static final class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View view) {
            super(view);
        }
    }

    public static final class SearchViewHolder extends RecyclerView.ViewHolder {
        private ImageView closeIcon;
        private EditText searchEdit;

        public SearchViewHolder(View view) {
            super(view);
            this.searchEdit = (EditText) view.findViewById(R.id.edt_search_sticker);
            this.closeIcon = (ImageView) view.findViewById(R.id.img_close_sticker);
            // The watcher is added once per holder here, not in onBindViewHolder, so rebinding
            // never stacks watchers.
            this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        }

        public final EditText getSearchEdit() {
            return this.searchEdit;
        }

        public final ImageView getCloseIcon() {
            return this.closeIcon;
        }
    }
}
