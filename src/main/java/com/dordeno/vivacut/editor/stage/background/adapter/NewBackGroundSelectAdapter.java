/*
 * Drives a RecyclerView list of background choices: none, blur, solid or gradient color, bundled
 * pictures, a custom-picture entry and dividers. getItemViewType maps each BackGroundSelectItem's
 * type to a view type, and onCreateViewHolder inflates the matching layout and holder. The full
 * onBindViewHolder then fills the row and attaches its click listener. Clicks report to the
 * optional SelectCallback, and every click except the custom-picture entry also calls selectItem.
 * selectItem flips the selected flag on the old and new items and posts Boolean payloads so that
 * only updateSelection reruns. selectedPosition and selectPicPosition are shared state, with -1
 * meaning none.
 */
package com.dordeno.vivacut.editor.stage.background.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.image.ImageLoaderUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.background.model.BackGroundSelectItem;
import com.dordeno.vivacut.editor.stage.background.model.BackGroundSelectType;
import com.dordeno.vivacut.editor.stage.mode.template.ThumbnailLoader;
import com.dordeno.vivacut.ui.colorlwheel.ColorStatusItem;
import com.dordeno.vivacut.ui.rclayout.RCRelativeLayout;
import com.dordeno.vivacut.ui.util.HoverUtils;

import kotlin.text.StringsKt;

import java.util.List;

public final class NewBackGroundSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion companion = new Companion();

    // Callback interface for handling different selection events
    public interface SelectCallback {
        void onNoneSelected();
        void onBlurSelected();
        /**
         * Receives a one-element array for a solid color and the item's full gradient array for a
         * gradient row.
         */
        void onColorSelected(int[] colors);
        /**
         * Called after selectItem, with the item's image path, which may be null.
         */
        void onPictureSelected(String imagePath);
        /**
         * Fired by the custom-picture entry without moving the selection; that entry is
         * highlighted only through reapplySelectPic.
         */
        void onCustomPicSelected();
    }

    public interface BlurSourceProvider {
        /**
         * May return null, in which case the blur row loads no thumbnail.
         */
        String getBlurImagePath();
    }

    private Context context;
    /**
     * The caller's list itself, not a copy. Items carry their own selected flag, which selectItem
     * edits in place, and getItemCount reads the list's size on each call.
     */
    private List<BackGroundSelectItem> dataList;
    /**
     * Index of the highlighted row, or -1 before any selection. It is stored even when it lies
     * outside the list.
     */
    private int selectedPosition;
    /**
     * Position where the custom-picture row was last bound, or -1 until that row has been bound
     * once.
     */
    private int selectPicPosition;
    private NewBackGroundSelectAdapter.SelectCallback selectCallback;  // Reference to the callback
    private BlurSourceProvider blurSource;

    public static final class Companion {
        private Companion() {}
    }

    // blurSource supplies the image shown in the blur item
    public NewBackGroundSelectAdapter(Context context, List<BackGroundSelectItem> dateList, BlurSourceProvider blurSource) {
        super();
        this.context = context;
        dataList = dateList;
        this.blurSource = blurSource;
        // getOrNull turns -1 into null, so the first selectItem has no previous item to clear and
        // getSelectedType reports TYPE_NONE.
        selectedPosition = -1;
        selectPicPosition = -1;
    }

    // Setter method to assign callback
    public final void setSelectCallback(SelectCallback callback) {
        selectCallback = callback;
    }

    public final SelectCallback getSelectCallback() {
        return selectCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == BackGroundSelectType.TYPE_NONE.getType()) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_clip_background_item_center_img, parent, false);
            return (RecyclerView.ViewHolder) new NoneViewHolder(view);
        } else if (viewType == BackGroundSelectType.TYPE_BLUR.getType()) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_clip_background_item_blur, parent, false);
            return (RecyclerView.ViewHolder) new BlurViewHolder(view);
        } else if (viewType == BackGroundSelectType.TYPE_COLOR.getType()
                || viewType == BackGroundSelectType.TYPE_COLOR_GRADIENT.getType()) {
            // Solid and gradient colors share one layout and holder; onBindViewHolder tells them
            // apart by the item's type.
            View view = LayoutInflater.from(context).inflate(R.layout.view_clip_background_color_item, parent, false);
            return (RecyclerView.ViewHolder) new ColorViewHolder(view);
        } else if (viewType == BackGroundSelectType.TYPE_PICTURE.getType()) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_clip_background_item_full_img, parent, false);
            return (RecyclerView.ViewHolder) new PictureViewHolder(view);
        } else if (viewType == BackGroundSelectType.TYPE_CUSTOM_PICTURE.getType()) {
            // Same layout as the none row but a different holder class, which is how bind and
            // updateSelection route this row to the custom-picture branches.
            View view = LayoutInflater.from(context).inflate(R.layout.view_clip_background_item_center_img, parent, false);
            return (RecyclerView.ViewHolder) new SelectPicViewHolder(view);
        } else {
            // Any view type not matched above, divider rows included, gets the divider layout.
            View view = LayoutInflater.from(context).inflate(R.layout.view_clip_background_item_divider, parent, false);
            return (RecyclerView.ViewHolder) new DividerViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list asks for a full bind; non-empty lists come from the
        // notifyItemChanged calls in selectItem.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Payloads can pile up before one bind, and applying each Boolean in order leaves the
            // last one in effect. For example, reselecting the current row posts false and then
            // true, so the row ends selected. Payloads of other types are ignored.
            for (Object obj : payloads) {
                if (obj instanceof Boolean) {
                    updateSelection(holder, ((Boolean)obj).booleanValue(), position);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // getOrNull yields null for an index outside the list; such a row is left unbound and
        // keeps any listener from its earlier use.
        final BackGroundSelectItem item = kotlin.collections.CollectionsKt.getOrNull(this.dataList, position);
        if (item == null) {
            return;
        }
        if (holder instanceof NoneViewHolder) {
            // Each listener captures the position at bind time, so after items move the rows must
            // be rebound before clicks target the right entry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    SelectCallback callback = NewBackGroundSelectAdapter.this.getSelectCallback();
                    if (callback != null) {
                        callback.onNoneSelected();
                    }
                    NewBackGroundSelectAdapter.this.selectItem(position);
                }
            });
        } else if (holder instanceof BlurViewHolder) {
            // The thumbnail loads only when both the provider and its path exist; otherwise the
            // image view is left unchanged.
            BlurSourceProvider blurSource = this.blurSource;
            if (blurSource != null) {
                String blurImagePath = blurSource.getBlurImagePath();
                if (blurImagePath != null) {
                    (new ThumbnailLoader())
                            .loadRoundedThumbnail(120, 120, 0, blurImagePath,
                                    ((BlurViewHolder)holder).getCenterImage());
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    SelectCallback callback = NewBackGroundSelectAdapter.this.getSelectCallback();
                    if (callback != null) {
                        callback.onBlurSelected();
                    }
                    NewBackGroundSelectAdapter.this.selectItem(position);
                }
            });
        } else if (holder instanceof SelectPicViewHolder) {
            // Recording the position here is what lets reapplySelectPic find this row later.
            selectPicPosition = position;
            ((SelectPicViewHolder)holder).getCenterImage().setImageResource(R.drawable.ic_clip_bg_sel_pic);
            // This click does not call selectItem, so the current highlight stays until
            // reapplySelectPic or another click moves it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    SelectCallback callback = NewBackGroundSelectAdapter.this.getSelectCallback();
                    if (callback != null) {
                        callback.onCustomPicSelected();
                    }
                }
            });
        } else if (holder instanceof PictureViewHolder) {
            // With a null path the corners and image are left as they were, but the click listener
            // below is still attached.
            String imagePath = item.getImagePath();
            if (imagePath != null) {
                int radiusDirection = item.getRadiusDirection();
                int topLeftRadius = 0;
                int topRightRadius = 0;
                int bottomLeftRadius = 0;
                int bottomRightRadius = 0;

                // A radius direction of 1 rounds the two left corners by 4dp and 4 rounds the two
                // right corners. Any other value leaves all four square, and updateSelection picks
                // a matching selection background.
                if (radiusDirection == 1) {
                    topLeftRadius = DensityUtils.dipToPxInt(context, 4);
                    bottomLeftRadius = DensityUtils.dipToPxInt(context, 4);
                } else if (item.getRadiusDirection() == 4) {
                    topRightRadius = DensityUtils.dipToPxInt(context, 4);
                    bottomRightRadius = DensityUtils.dipToPxInt(context, 4);
                }

                PictureViewHolder pictureHolder = (PictureViewHolder)holder;
                // All four radii are set on every bind because a recycled holder may still carry
                // the corners of another item.
                pictureHolder.getCardLayout().setTopLeftRadius(topLeftRadius);
                pictureHolder.getCardLayout().setTopRightRadius(topRightRadius);
                pictureHolder.getCardLayout().setBottomLeftRadius(bottomLeftRadius);
                pictureHolder.getCardLayout().setBottomRightRadius(bottomRightRadius);

                ImageLoaderUtils.loadImage(toAssetUrl(imagePath), pictureHolder.getCenterImage());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // Here the selection moves before the callback fires, the reverse of the none,
                    // blur and color rows.
                    NewBackGroundSelectAdapter.this.selectItem(position);
                    SelectCallback callback = NewBackGroundSelectAdapter.this.getSelectCallback();
                    if (callback != null) {
                        callback.onPictureSelected(item.getImagePath());
                    }
                }
            });
        } else if (holder instanceof ColorViewHolder) {
            if (item.getType() == BackGroundSelectType.TYPE_COLOR) {
                Integer color = item.getColor();
                // A solid row with a null color gets neither a color nor a click listener.
                if (color != null) {
                    int colorValue = color.intValue();
                    ((ColorViewHolder)holder).getColorItem().setSelectedColor(colorValue);
                    holder.itemView.setOnClickListener(new SolidColorClickListener(colorValue, this, holder, position));
                }
            }
            else if (item.getType() == BackGroundSelectType.TYPE_COLOR_GRADIENT) {
                int[] gradientColors = item.getGradientColors();
                if (gradientColors != null) {
                    // Three colors get stops at 0, 0.5 and 1, and two colors get stops at 0 and 1.
                    // Any other length draws no gradient but still gets the click listener below.
                    if (gradientColors.length == 3) {
                        float[] positions = {0.0f, 0.5f, 1.0f};
                        int size = DensityUtils.dipToPx(56.0f);
                        ((ColorViewHolder)holder).getColorItem().setGradient(gradientColors, positions, size);
                    } else if (gradientColors.length == 2) {
                        float[] positions = {0.0f, 1.0f};
                        int size = DensityUtils.dipToPx(56.0f);
                        ((ColorViewHolder)holder).getColorItem().setGradient(gradientColors, positions, size);
                    }
                    holder.itemView.setOnClickListener(new GradientColorClickListener(gradientColors, this, holder, position));
                }
            }
            ((ColorViewHolder)holder).getColorItem().setRadiusDirection(item.getRadiusDirection());
        }
        // Takes the highlight from the item's own selected flag, so a recycled holder does not
        // keep another item's state; divider holders match no branch there.
        updateSelection(holder, item.getSelected(), position);
        // Dividers get no hover cursor.
        if (!(holder instanceof DividerViewHolder)) {
            HoverUtils.setHoverCursor(holder.itemView);
        }
    }

    /**
     * Changes only backgrounds, icons or the color item's state, so payload binds avoid reloading
     * images. position is read only by the picture branch, to choose the corner shape of the
     * selection background.
     */
    private final void updateSelection(RecyclerView.ViewHolder holder, boolean isSelect, int position) {
        if (holder instanceof NoneViewHolder) {
            // The none row swaps both its background and its icon between the selected and plain
            // looks.
            if (isSelect) {
                ((NoneViewHolder)holder).getItemBackground()
                        .setBackgroundResource(R.drawable.clip_background_select_bg);
                ((NoneViewHolder)holder).getCenterImage()
                        .setImageResource(R.drawable.ic_clip_bg_none_select);
            } else {
                ((NoneViewHolder)holder).getItemBackground()
                        .setBackgroundResource(R.color.color_2e333d);
                ((NoneViewHolder)holder).getCenterImage()
                        .setImageResource(R.drawable.ic_clip_bg_none);
            }
        } else if (holder instanceof BlurViewHolder) {
            if (isSelect) {
                ((BlurViewHolder)holder).getItemBackground()
                        .setBackgroundResource(R.drawable.clip_background_select_all_corner_bg);
            } else {
                ((BlurViewHolder)holder).getItemBackground()
                        .setBackgroundResource(R.color.transparent);
            }
        } else if (holder instanceof SelectPicViewHolder) {
            if (isSelect) {
                ((SelectPicViewHolder)holder).getItemBackground()
                        .setBackgroundResource(R.drawable.clip_background_select_bg);
            } else {
                ((SelectPicViewHolder)holder).getItemBackground()
                        .setBackgroundResource(R.color.color_2e333d);
            }
        } else if (holder instanceof PictureViewHolder) {
            if (isSelect) {
                // If the item is gone, the background is left as it was.
                BackGroundSelectItem item = kotlin.collections.CollectionsKt.getOrNull(this.dataList, position);
                if (item != null)  {
                    if (item.getRadiusDirection() == 1) {
                        ((PictureViewHolder)holder).getItemBackground()
                                .setBackgroundResource(R.drawable.clip_background_select_left_corner_bg);
                    } else if (item.getRadiusDirection() == 4) {
                        ((PictureViewHolder)holder).getItemBackground()
                                .setBackgroundResource(R.drawable.clip_background_select_right_corner_bg);
                    } else {
                        ((PictureViewHolder)holder).getItemBackground()
                                .setBackgroundResource(R.drawable.clip_background_select_no_corner_bg);
                    }
                }
            } else {
                ((PictureViewHolder)holder).getItemBackground()
                        .setBackgroundResource(R.color.transparent);
            }
        } else if (holder instanceof ColorViewHolder) {
            ((ColorViewHolder)holder).getColorItem().setEnable(isSelect);
            ((ColorViewHolder)holder).getColorItem().setSelected(isSelect);
        }
    }

    /**
     * Clears the old item's flag, sets the new one's and posts false and true payloads so each row
     * redraws only its highlight. With selectedPosition at -1 or out of range there is nothing to
     * clear. With position out of range nothing is set, yet selectedPosition still takes that
     * value. Reselecting the current row clears and then resets the same item, which ends
     * selected.
     */
    public final void selectItem(int position) {
        BackGroundSelectItem lastItem = kotlin.collections.CollectionsKt.getOrNull(this.dataList, this.selectedPosition);
        BackGroundSelectItem currentItem = kotlin.collections.CollectionsKt.getOrNull(this.dataList, position);
        if (lastItem != null) {
            lastItem.setSelected(false);
            notifyItemChanged(selectedPosition,false);
        }
        if (currentItem != null)  {
            currentItem.setSelected(true);
            notifyItemChanged(position, true);
        }
        selectedPosition = position;
    }

    public final void reapplySelectPic() {
        // Does nothing until the custom-picture row has been bound, since selectPicPosition stays
        // -1 until then.
        if (selectPicPosition != -1) {
            selectItem(selectPicPosition);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing item, or one with a null type, is reported as TYPE_NONE, so onCreateViewHolder
        // gives it the none layout.
        BackGroundSelectItem item = kotlin.collections.CollectionsKt.getOrNull(this.dataList, position);
        BackGroundSelectType type = (item != null) ? item.getType() : null;
        if (type == null) {
            type = BackGroundSelectType.TYPE_NONE;
        }
        return type.getType();
    }

    /**
     * The result is the Android asset-folder file URL prefix followed by whatever StringsKt.a returns for
     * the path.
     */
    private final String toAssetUrl(String path) {
        return "file:///android_asset/" + StringsKt.replace(path, "assets_android://", "", false);
    }

    public final BackGroundSelectType getSelectedType() {
        // With no selection (-1) or an out-of-range index this falls back to TYPE_NONE, the same
        // default getItemViewType uses.
        BackGroundSelectItem item = kotlin.collections.CollectionsKt.getOrNull(this.dataList, selectedPosition);
        BackGroundSelectType type = (item != null) ? item.getType() : null;
        if (type == null) {
            type = BackGroundSelectType.TYPE_NONE;
        }
        return type;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    // ViewHolder class for None view type
    public static final class NoneViewHolder extends RecyclerView.ViewHolder {
        private ImageView centerImage;
        private View itemBackground;

        /**
         * Views are looked up once here. A cast throws at construction if the inflated layout
         * holds a different view class under these ids.
         */
        public NoneViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.iv_center);
            centerImage = (ImageView) findViewById;
            findViewById = view.findViewById(R.id.fl_item_bg);
            itemBackground = findViewById;
        }

        public final ImageView getCenterImage() {
            return centerImage;
        }
        public final View getItemBackground() {
            return itemBackground;
        }
    }

    // ViewHolder class for blur view type
    public static final class BlurViewHolder extends RecyclerView.ViewHolder {
        private ImageView centerImage;
        private View itemBackground;

        /**
         * Uses the same ids as the none holder, but reads them from the blur layout.
         */
        public BlurViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.iv_center);
            centerImage = (ImageView) findViewById;
            findViewById = view.findViewById(R.id.fl_item_bg);
            itemBackground = findViewById;
        }

        public final ImageView getCenterImage() {
            return centerImage;
        }
        public final View getItemBackground() {
            return itemBackground;
        }
    }

    // ViewHolder class for colors view type
    public static final class ColorViewHolder extends RecyclerView.ViewHolder {
        private ColorStatusItem colorItem;

        /**
         * Serves both solid and gradient color rows.
         */
        public ColorViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.color_item);
            colorItem = (ColorStatusItem) findViewById;
        }
        public final ColorStatusItem getColorItem() {
            return colorItem;
        }
    }

    // ViewHolder class for divider view type
    public static final class DividerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Has no views to fill: bind attaches no listener to it and skips the hover cursor.
         */
        public DividerViewHolder(View view) {
            super(view);
        }
    }

    // ViewHolder class for select pic view type
    public static final class SelectPicViewHolder extends RecyclerView.ViewHolder {
        private ImageView centerImage;
        private View itemBackground;

        public SelectPicViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.iv_center);
            centerImage = (ImageView) findViewById;
            findViewById = view.findViewById(R.id.fl_item_bg);
            itemBackground = findViewById;
        }

        public final ImageView getCenterImage() {
            return centerImage;
        }
        public final View getItemBackground() {
            return itemBackground;
        }
    }

    // ViewHolder class for full picture view type
    public static final class PictureViewHolder extends RecyclerView.ViewHolder {
        private ImageView centerImage;
        private RCRelativeLayout cardLayout;
        private View itemBackground;

        /**
         * cardLayout carries the corner radii set during bind, while itemBackground shows the
         * selection outline.
         */
        public PictureViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.iv_center);
            centerImage = (ImageView) findViewById;
            findViewById = view.findViewById(R.id.card);
            cardLayout = (RCRelativeLayout) findViewById;
            findViewById = view.findViewById(R.id.fl_item_bg);
            itemBackground = findViewById;
        }

        public final ImageView getCenterImage() {
            return centerImage;
        }
        public final RCRelativeLayout getCardLayout() {
            return cardLayout;
        }
        public final View getItemBackground() {
            return itemBackground;
        }
    }
}
