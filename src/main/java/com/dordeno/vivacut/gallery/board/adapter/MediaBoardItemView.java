/*
 * A compound item view for the media board that inflates its layout once and looks up the cover,
 * type mark, duration and delete button views. bind fills these from a MediaMissionModel. A video
 * shows the video mark, an optional clock-formatted duration, and a cover image or a frame taken
 * from its range start. An image hides the duration and shows its cover, either rotated or resized
 * with rounded corners.
 */
package com.dordeno.vivacut.gallery.board.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.image.ImageLoaderUtils;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.util.GalleryUtils;
import com.dordeno.vivacut.gallery.util.RotateTransformation;
import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;

public class MediaBoardItemView extends RelativeLayout {
    ImageView coverView;
    ImageView mediaMarkView;
    TextView durationView;
    ImageButton deleteBtn;
    /**
     * Built in init with a 2dp corner radius, zero margin and all corners rounded.
     */
    private RoundedCornersTransformation imageOptions = null;

    /**
     * Computed once, when the class loads, and shared by all instances as both the width and
     * height of resized covers.
     */
    private static final int coverSize = DimenUtils.dipToPx(27.5f);

    public MediaBoardItemView(Context context) {
        this(context, null);
    }

    public MediaBoardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaBoardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's children become children of this view and can be
        // found by findViewById just after.
        LayoutInflater.from(getContext()).inflate(R.layout.gallery_board_item_view_layout, this, true);
        coverView = findViewById(R.id.iv_cover);
        mediaMarkView = findViewById(R.id.iv_media_mark);
        durationView = findViewById(R.id.tv_duration);
        deleteBtn = findViewById(R.id.btn_delete);
        imageOptions = new RoundedCornersTransformation(DensityUtils.dipToPxRounded(getContext(), 2f), 0,
                RoundedCornersTransformation.CornerType.ALL);
    }

    public void bind(MediaMissionModel model) {
        if (model == null) {
            return;
        }
        if (model.isVideo()) {
            mediaMarkView.setImageResource(R.drawable.gallery_media_video_type_icon);
            mediaMarkView.setVisibility(View.VISIBLE);
            // A duration of zero or less hides the duration text.
            if (model.getDuration() > 0) {
                durationView.setVisibility(VISIBLE);
                durationView.setText(GalleryUtils.formatClock(model.getDuration()));
            } else {
                durationView.setVisibility(View.GONE);
            }
            GRange gRange = model.getRangeInFile();
            // With no range, or a range starting at 0, a resized cover is loaded with a default
            // video placeholder. Otherwise a center-cropped frame is loaded at the range position
            // scaled by 1000.
            if (gRange == null || gRange.getPosition() == 0) {
                GalleryUtils.loadResizedTransformed(coverSize, coverSize,
                        R.drawable.gallery_default_video_cover, model.getFilePath(), coverView,
                        imageOptions);
            } else {
                GalleryUtils.loadCenterCrop(getContext(), coverView, model.getFilePath(),
                        gRange.getPosition() * 1000, imageOptions);
            }

        } else {
            // Both indicators are hidden first because views are reused between binds; the mark is
            // then shown again only for file type 302.
            mediaMarkView.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            if (MediaFileUtils.getFileType(model.getFilePath()) == 302) {
                mediaMarkView.setImageResource(R.drawable.gallery_media_gif_type_icon);
                mediaMarkView.setVisibility(View.VISIBLE);
            }
            // Rotated images use RotateTransformation at their natural size, without the rounded
            // corners or fixed size used below.
            if (model.getRotation() > 0) {
                ImageLoaderUtils.loadImage(R.drawable.gallery_default_pic_cover, model.getFilePath(), coverView,
                        new RotateTransformation(model.getRotation()));
            } else {
                GalleryUtils.loadResizedTransformed(coverSize, coverSize,
                        R.drawable.gallery_default_pic_cover, model.getFilePath(), coverView,
                        imageOptions);
            }
        }
    }

    public ImageButton getDeleteBtn() {
        return deleteBtn;
    }

}
