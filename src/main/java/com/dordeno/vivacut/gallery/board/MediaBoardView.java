/*
 * A horizontal strip of selected media that the user can reorder by dragging and delete item by
 * item, with a next button and a quick-cut button. Items come in through addMediaMission or
 * setMediaMissionList and leave through the adapter's delete callback or removeByFilePath. Each
 * change refreshes the button label, its alpha and the quick-cut visibility through
 * updateNextButton. Both buttons are throttled and routed through small handler classes back to
 * onNextClick and onQuickCutClick, which pass the adapter's list to the MediaBoardCallback.
 * Additions also post a delayed scroll to the last item.
 */
package com.dordeno.vivacut.gallery.board;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.analytics.GalleryAnalytics;
import com.dordeno.vivacut.gallery.board.adapter.ClipItemDecoration;
import com.dordeno.vivacut.gallery.board.adapter.DragItemTouchCallback;
import com.dordeno.vivacut.gallery.board.adapter.MediaBoardAdapter;
import com.dordeno.vivacut.gallery.board.adapter.SmoothLayoutManager;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.util.HoverUtils;

import java.util.List;

/**
 * 带删除功能的列表
 */
public class MediaBoardView extends RelativeLayout {
    RecyclerView mRecyclerView;
    private MediaBoardAdapter adapter;
    private RecyclerView.SmoothScroller smoothScroller;
    private MediaBoardCallback boardCallback;
    TextView nextButton;
    View nextContainer;
    TextView quickCutText;
    View quickCutContainer;
    /**
     * Set by setRequestCode and 0 by default; onNextClick sends extra analytics only when it is
     * 103 or 109.
     */
    private int requestCode;

    public MediaBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.gallery_media_board_view_layout, this, true);
        quickCutText = findViewById(R.id.quick_cut_tv);
        quickCutContainer = findViewById(R.id.fl_quick_cut_tv);
        nextButton = findViewById(R.id.btn_next);
        nextContainer = findViewById(R.id.fl_next);
        HoverUtils.setHoverCursor(quickCutContainer);
        HoverUtils.setHoverCursor(nextContainer);

        setupRecyclerView();
        // Starts with a count of 0, so the label shows zero, the button is half transparent and
        // quick cut is hidden, because boardCallback is still null here.
        updateNextButton(0);

        ClickThrottle.throttleClicks(new NextClickHandler(this), nextContainer);

        ClickThrottle.throttleClicks(new QuickCutClickHandler(this), quickCutContainer);
    }

    /**
     * Calls the host before the analytics are built, so the host always gets the list first. The
     * analytics join the non-empty video ids with commas and count videos, images and gifs.
     * Example: a video "a", an image with no id and a category-3 video "b" give "a,b", one video,
     * one image and one gif.
     */
    final void onNextClick(View v) {
        ViewAnimations.playSink(nextButton);
        List<MediaMissionModel> medias = getMediaMissionList();
        if (this.boardCallback != null) {
            this.boardCallback.onNextClicked(medias);
        }
        StringBuilder sb = new StringBuilder();
        int videoCount = 0, imageCount = 0, gifCount = 0;
        if (medias != null) {
            for (MediaMissionModel model : medias) {
                if (!TextUtils.isEmpty(model.getVideoId())) {
                    sb.append(model.getVideoId()).append(",");
                }
                // category 3 is counted as gif
                if (model.isVideo()) {
                    videoCount++;
                    // Moving a category-3 item from its video or image count into gifCount keeps
                    // the three counts adding up to the list size.
                    if(model.getCategory() == 3){
                        gifCount ++;
                        videoCount--;
                    }
                } else {
                    imageCount++;
                    if(model.getCategory() == 3){
                        gifCount ++;
                        imageCount--;
                    }
                }
            }
            // Drops only the trailing comma the loop leaves. If no item had a video id, this step
            // is skipped and an empty string is sent.
            if (!TextUtils.isEmpty(sb)) {
                sb.deleteCharAt(sb.lastIndexOf(","));
            }
        }
        // The false event is always sent. A requestCode of 103 adds a second event with true and
        // the same data, and 109 adds a multi-select event that carries only the video and image
        // counts.
        GalleryAnalytics.trackNextClick(false, medias == null ? 0 : medias.size(), videoCount, gifCount, imageCount, sb.toString());
        if (requestCode == 103) {
            GalleryAnalytics.trackNextClick(true, medias == null ? 0 : medias.size(), videoCount, gifCount, imageCount, sb.toString());
        }
        if (requestCode == 109) {
            GalleryAnalytics.trackMultiSelectNext(videoCount, imageCount);
        }
    }

    /**
     * Hands over the same adapter list as next, but sends no analytics.
     */
    final void onQuickCutClick(View v) {
        ViewAnimations.playSink(quickCutText);
        List<MediaMissionModel> list = getMediaMissionList();
        if (boardCallback != null) {
            boardCallback.onQuickCutClicked(list);
        }
    }

    private void setupRecyclerView() {
        mRecyclerView = findViewById(R.id.rc_view);
        // The list is horizontal and not reversed, so the last adapter index is the far end that
        // scrollToEnd aims at.
        mRecyclerView.setLayoutManager(new SmoothLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new ClipItemDecoration(DimenUtils.dpToPx(14.0F)));


        adapter = new MediaBoardAdapter(getContext());
        adapter.setDeleteListener(new MediaItemListener(this));
        mRecyclerView.setAdapter(adapter);
        DragItemTouchCallback callback = new DragItemTouchCallback(adapter, true);
        callback.setDragStateListener(new DragItemTouchCallback.DragStateListener() {
            @Override
            public void onDragStart(View view, int position) {
                // Vibrates for 120 ms when a drag starts; the end of a drag needs no extra step
                // here.
                Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(120);
                }
            }

            @Override
            public void onDragEnd(int fromPos, int endPos) {
            }
        });
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecyclerView);

        // With SNAP_TO_END the smooth scroll stops with the target item aligned to the list's end
        // edge, so that item ends up fully in view.
        smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_END;
            }
        };
    }

    /**
     * Reached through MediaItemListener when an item's delete is tapped. It refreshes the button
     * from the new adapter count.
     */
    final void onItemRemoved(int position) {
        adapter.removeMediaAt(position);
        updateNextButton(adapter.getItemCount());
    }

    public void setMediaBoardCallback(MediaBoardCallback callback) {
        boardCallback = callback;
    }

    /**
     * Adds or updates one item in the adapter, then posts a scroll to the last item 100 ms later.
     */
    public void addMediaMission(MediaMissionModel model) {
        if (adapter != null) {
            adapter.addOrUpdateMedia(model);
            updateNextButton(adapter.getItemCount());
        }

        mRecyclerView.postDelayed(new ScrollToEndTask(this), 100);
    }

    /**
     * Passes the whole list to the adapter's addAllMedia, then does the same count refresh and
     * delayed scroll as addMediaMission.
     */
    public void setMediaMissionList(List<MediaMissionModel> list) {
        if (adapter != null) {
            adapter.addAllMedia(list);
            updateNextButton(adapter.getItemCount());
        }

        mRecyclerView.postDelayed(new ScrollToEndTask(this), 100);
    }

    /**
     * The label carries the count, and the button is half transparent only at zero. Quick cut
     * shows only with two or more items and a callback whose canQuickCut returns true, so a count
     * of 1 always hides it. setMediaBoardCallback does not call this, so the callback takes effect
     * at the next count change.
     */
    private void updateNextButton(int count) {
        nextButton.setText(AppHolder.getApplication().getString(R.string.gallery_board_import_title, String.valueOf(count)));
        nextButton.setAlpha(count > 0 ? 1f : 0.5f);
        quickCutContainer.setVisibility(count > 1 && null != boardCallback && boardCallback.canQuickCut() ? View.VISIBLE : View.GONE);
    }

    /**
     * If the last item is already the last visible one, a plain smoothScrollToPosition to it is
     * used. Otherwise the snap-to-end scroller targets the last index. An IllegalArgumentException
     * from starting that scroll is ignored, and the list stays where it is.
     */
    final void scrollToEnd() {
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // With an empty list this would return NO_POSITION (-1); that case has already returned
        // above.
        if (lastVisible == adapter.getItemCount() - 1) {
            mRecyclerView.smoothScrollToPosition(lastVisible);
            return;
        }
        try {
            smoothScroller.setTargetPosition(adapter.getItemCount() - 1);
            layoutManager.startSmoothScroll(smoothScroller);
        }catch (IllegalArgumentException ignored){}
    }

    /**
     * Returning true consumes every touch that reaches the board itself, so the touch is not
     * passed on to its parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Returns whatever getMediaList gives; it is null only when there is no adapter.
     */
    public List<MediaMissionModel> getMediaMissionList() {
        if (adapter != null) {
            return adapter.getMediaList();
        }
        return null;
    }

    /**
     * Removes at most the first item whose path equals filePath or ends with it, so "b.mp4"
     * matches "/x/b.mp4". The count refresh runs even when nothing matched.
     */
    public void removeByFilePath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (adapter != null && adapter.getMediaList() != null) {
            List<MediaMissionModel> list = adapter.getMediaList();
            for (int i = 0; i < list.size(); i++) {
                MediaMissionModel item = list.get(i);
                if (item != null && item.getFilePath() != null && (item.getFilePath().equals(filePath) || item.getFilePath().endsWith(filePath))) {
                    adapter.removeMediaAt(i);
                    break;
                }
            }
            updateNextButton(adapter.getItemCount());
        }
    }

    public int getSelectedMediaMissionCount() {
        if (adapter != null) {
            return adapter.getItemCount();
        }
        return 0;
    }

    public void setRequestCode(int mRequestCode) {
        requestCode = mRequestCode;
    }
}
