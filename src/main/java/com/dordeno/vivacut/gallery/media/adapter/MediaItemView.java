/*
 * Renders one thumbnail cell of the media grid. The adapter calls bind for each item. bind sizes
 * the cell from the screen width and the adapter's shared static column count, marks the selected
 * state, loads a photo or video thumbnail, and shows or hides the preview, duration and trim
 * controls by media type and config. It then registers a drag handler whose last callback calls
 * refreshListener. The adapter assigns that listener right after bind, so it must be set before
 * any drag callback runs. The getters expose the click targets the adapter wires up.
 */
package com.dordeno.vivacut.gallery.media.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.gallery.inter.GalleryConfig;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.media.MediaDragHelper;
import com.dordeno.vivacut.gallery.media.MediaRefreshListener;
import com.dordeno.vivacut.gallery.util.GalleryUtils;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.testabconfig.TestABConfigHelper;
import com.dordeno.vivacut.ui.util.HoverUtils;

import kotlin.Unit;

public class MediaItemView extends RelativeLayout {
    RelativeLayout rootLayout;
    RelativeLayout itemLayout;
    ImageView iconView;
    RelativeLayout videoMarkLayout;
    TextView durationText;
    TextView statusText;
    ImageView clickMask;
    RelativeLayout previewLayout;
    ImageView previewButton;
    RelativeLayout trimEnterLayout;
    MediaRefreshListener refreshListener;

    public MediaItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the cell layout into this view and caches its children; later methods use these
     * fields without null checks, so the layout must contain every id looked up here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.gallery_item_ve_media, this, true);
        
        rootLayout = findViewById(R.id.rl_root);
        itemLayout = findViewById(R.id.item_layout);
        iconView = findViewById(R.id.img_icon);
        videoMarkLayout = findViewById(R.id.layout_video_mark);
        durationText = findViewById(R.id.txt_video_duration);
        statusText = findViewById(R.id.chooser_status);
        clickMask = findViewById(R.id.img_click_mask);
        previewLayout = findViewById(R.id.jallarix_gallery_preview_layout);
        previewButton = findViewById(R.id.gallery_preview_btn);
        trimEnterLayout = findViewById(R.id.gallery_enter_trim_view_btn);
        HoverUtils.setHoverCursor(this);
    }

    public void bind(ExtMediaItem mediaItem, int screenWidth) {
        // A null item returns early and leaves the cell showing whatever it was last bound to.
        if (mediaItem == null) {
            return;
        }
        
        int padding = DimenUtils.dpToPx(6f);
        // Each cell gets an equal share of the width left after one padding per column. For
        // example, with 1080 px, 3 columns and an 18 px padding: (1080 - 54) / 3 = 342 px, using
        // integer division.
        int itemSize = (screenWidth - padding * MediaListAdapter.columnCount) / MediaListAdapter.columnCount;
        
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.itemLayout.getLayoutParams();
        layoutParams.height = itemSize;
        layoutParams.width = itemSize;
        this.itemLayout.setLayoutParams(layoutParams);
        
        // The background is cleared explicitly when the item is not chosen, because a recycled
        // view may still carry the selected stroke.
        if (mediaItem.choose) {
            rootLayout.setBackgroundResource(R.drawable.gallery_shape_select_stroke_bg);
        } else {
            rootLayout.setBackground(null);
        }
        
        int mediaType = MediaFileUtils.getMediaType(mediaItem.path);
        boolean isPhoto = MediaFileUtils.isImageType(mediaType);
        
        if (isPhoto) {
            // The thumbnail is requested at half the cell side, for example 171 x 171 for a 342 px
            // cell, with a photo cover drawable as the default image.
            GalleryUtils.loadResized(
                    itemSize / 2, 
                    itemSize / 2, 
                    R.drawable.gallery_default_pic_cover, 
                    mediaItem.path, 
                    iconView);
            
            // In show mode 1 photos get no preview control; in any other mode the preview layout
            // is shown with its icon.
            if (GalleryConfig.getInstance().getShowMode() == 1) {
                previewLayout.setVisibility(View.GONE);
            } else {
                previewLayout.setVisibility(View.VISIBLE);
                previewButton.setImageResource(R.drawable.gallery_img_preview_icon);
            }
            
            // Photos hide every video-only overlay, since the view may have shown a video before.
            videoMarkLayout.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
            trimEnterLayout.setVisibility(View.GONE);
        } else {
            GalleryUtils.loadResized(
                    itemSize / 2, 
                    itemSize / 2, 
                    R.drawable.gallery_default_video_cover, 
                    mediaItem.path, 
                    iconView);
            
            videoMarkLayout.setVisibility(View.VISIBLE);
            
            // The duration is formatted as a clock string and passed through appendNbsp before
            // display.
            String duration = GalleryUtils.formatClock((int) mediaItem.duration);
            duration = GalleryUtils.appendNbsp(duration);
            durationText.setText(duration);
            durationText.setVisibility(View.VISIBLE);
            // Video cells never show the preview control.
            previewLayout.setVisibility(View.GONE);
            
            // The trim entry appears only when all of these hold: video trim is enabled, either
            // the AB flag or the device flavor check passes, the config is not in template mode,
            // and the item is already chosen.
            boolean showTrimLayout = GalleryConfig.getInstance().isVideoTrimEnabled() 
                    && (TestABConfigHelper.isGalleryAddVideoLogicEnabled() 
                            || DeviceHelper.isDomeFlavor()) 
                    && !GalleryConfig.getInstance().isTemplateMode()
                    && mediaItem.choose;
            
            trimEnterLayout.setVisibility(showTrimLayout ? View.VISIBLE : View.GONE);
        }
        
        // The drag handler is registered again on every bind so it always carries the current
        // item's path. The tertiary-button constant, alwaysTrue and a callback that ends in
        // onRefreshRequested are passed to it.
        MediaDragHelper.startDrag(
                this.itemLayout, 
                getContext(), 
                mediaItem.path, 
                MotionEvent.BUTTON_TERTIARY, 
                null, 
                null, 
                MediaItemView::alwaysTrue, 
                () -> {
                    this.onRefreshRequested();
                    return null;
                });
    }
    
    /**
     * Predicate handed to the drag helper; it never returns false.
     */
    static Boolean alwaysTrue() {
        return Boolean.TRUE;
    }

    /**
     * Returns null as the Unit result that the Kotlin function type expects. Calling it before the
     * adapter sets refreshListener throws a NullPointerException.
     */
    final Unit onRefreshRequested() {
        refreshListener.refresh();
        return null;
    }

    public RelativeLayout getItemLayout() {
        return this.itemLayout;
    }

    public RelativeLayout getVideoTrimEnterLayout() {
        return this.trimEnterLayout;
    }

    /**
     * Returns the preview container rather than the inner button, so the whole container is the
     * click target.
     */
    public View getPreviewBtn() {
        return this.previewLayout;
    }
}
