package com.dordeno.vivacut.gallery.board.onekeyreplace;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.analytics.GalleryAnalytics;
import com.dordeno.vivacut.gallery.todo.TodoManager;
import com.dordeno.vivacut.gallery.util.BitmapUtils;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.router.todocode.TodoJsonHelper;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SimpleReplaceBoardView extends RelativeLayout {

    /**
     * Used for XML inflation; delegates with a defStyleAttr of 0.
     */
    public SimpleReplaceBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final TextView titleView;

    private final TextView nextButton;

    private final RecyclerView recyclerView;

    private final SimpleReplaceBoardAdapter adapter;

    /**
     * Optional listener; every call site checks it for null first.
     */
    private SimpleReplaceCallback callBack;

    private boolean limitEnabled;

    private int limitCount;

    /**
     * Inflates the layout into this view, then wires the adapter listener, a horizontal list with
     * a first-item inset, and a throttled next button.
     */
    public SimpleReplaceBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.gallery_simple_replace_board_view_layout, this, true);
        this.titleView = (TextView) findViewById(R.id.title_des);
        this.nextButton = (TextView) findViewById(R.id.btn_next);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new SimpleReplaceBoardAdapter(context);
        adapter.setListener(new SimpleReplaceBoardAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int pos) {

            }

            // Unlike replaceItem, this recomputes the button from the minimum count alone; a focus
            // position of -1 does not select it here.
            @Override
            public void onItemDelete(int pos) {
                if (isCountReached()) {
                    nextButton.setSelected(true);
                    nextButton
                            .setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    nextButton.setSelected(false);
                    nextButton
                            .setTextColor(ContextCompat.getColor(context, R.color.opacity_3_white));
                }
                recyclerView.scrollToPosition(adapter.getFocusPosition());
                SimpleReplaceCallback callBack = SimpleReplaceBoardView.this.callBack;
                if (callBack != null) {
                    ArrayList<MediaMissionModel> dataList = adapter.getDataList();
                    // Reports the model found at pos after the adapter handled the delete.
                    callBack.onReplaceItem(pos, dataList != null ? dataList.get(pos) : null);
                }
            }
        });
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the item at adapter position 0 gets the 15dp left inset; all other items
                // keep zero offsets.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DimenUtils.dpToPixel(15.0f);
                }

            }
        });

        ClickThrottle.throttleClicks(new ClickThrottle.ThrottledClickListener() {
            @Override
            public void onClick(Object o) {
                // The throttle delivers the clicked view as Object; this bridges it to the typed
                // overload.
                onClick((View) o);
            }

            public final void onClick(View it) {
                // A disabled click only records a "disable" analytics event and never reaches the
                // callback.
                if (!nextButton.isSelected()) {
                    String todoContent = TodoManager.Companion.getInstance().getTodoContent();
                    GalleryAnalytics.trackTemplateGalleryNextClick(
                            false, "disable", TodoJsonHelper.parser.getDownloadPopName(todoContent), "", todoContent
                    );
                    return;
                }
                // The minimum is reached, but empty slots may remain, so auto-fill runs before
                // handing over.
                if (SimpleReplaceBoardView.this.isCountReached()) {
                    int setCount = adapter.countSetItems();
                    String todoContent = TodoManager.Companion.getInstance().getTodoContent();
                    boolean allDataFilled = SimpleReplaceBoardView.this.autoFillSelection();
                    if (allDataFilled) {
                        SimpleReplaceCallback callBack = SimpleReplaceBoardView.this.callBack;
                        if (callBack != null) {
                            callBack.onReplaceAll(SimpleReplaceBoardView.this.getDataList());
                        }
                    } else {
                        // Some slot found no fitting media, so the button is disabled and the
                        // toast appears 500 ms later.
                        nextButton.setSelected(false);
                        nextButton
                                .setTextColor(ContextCompat.getColor(getContext(), R.color.opacity_3_white));
                        postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_editor_replace_autofilled_length_short, 0);
                            }
                        }, 500L);
                    }
                    // The before/after difference is the number of slots auto-filled; for example,
                    // 3 set before and 5 after reports "2".
                    int setCountAfter = adapter.countSetItems();
                    GalleryAnalytics.trackTemplateGalleryNextClick(
                            allDataFilled,
                            allDataFilled ? "enable" : "disable",
                            TodoJsonHelper.parser.getDownloadPopName(todoContent),
                            String.valueOf(setCountAfter - setCount),
                            todoContent
                    );
                } else {
                    // The button is selected while the minimum is not reached only when
                    // replaceItem saw focus position -1, so the list is handed over unchanged.
                    SimpleReplaceCallback callBack = SimpleReplaceBoardView.this.callBack;
                    if (callBack != null) {
                        callBack.onReplaceAll(SimpleReplaceBoardView.this.getDataList());
                    }
                    String todoContent = TodoManager.Companion.getInstance().getTodoContent();
                    GalleryAnalytics.trackTemplateGalleryNextClick(
                            true, "enable", TodoJsonHelper.parser.getDownloadPopName(todoContent), "", todoContent
                    );
                }
            }
        }, nextButton);
    }

    // Fills empty slots with already chosen media whose length fits the slot; true when no empty slot is left.
    private final boolean autoFillSelection() {
        // A focus position of -1 means there is no slot to fill, so the list counts as complete.
        int focusIndex = getSelectedIndex();
        if (focusIndex == -1) {
            return true;
        }

        ArrayList<MediaMissionModel> dataList = SimpleReplaceBoardView.this.getDataList();
        // Walks a shallow copy, so the loop sees the slots as they were before any auto-fill.
        ArrayList<MediaMissionModel> dataListNew = dataList != null ? new ArrayList<>(dataList) : null;
        ArrayList<VideoSpec> videoSpecList = adapter.getVideoSpecList();
        int videoSpecListSize = videoSpecList != null ? videoSpecList.size() : 0;
        List<MediaMissionModel> setDataList = null;
        // The pool of reusable media is the set slots, in slot order.
        if (dataListNew != null) {
            setDataList = new ArrayList<>();
            for (MediaMissionModel it : dataListNew) {
                if (it.isDataSetted()) {
                    setDataList.add(it);
                }
            }
        }
        Integer setDataSize = setDataList != null ? setDataList.size() : null;
        boolean replaced = false;
        if (dataListNew != null) {
            int offset = 0;
            int index = 0;
            for (Object dataItem : dataListNew) {
                MediaMissionModel mediaModel = (MediaMissionModel) dataItem;
                // Only empty slots that have a spec at the same index are candidates.
                if (mediaModel != null
                        && !mediaModel.isDataSetted()
                        && index >= 0
                        && videoSpecListSize > index) {
                    VideoSpec videoSpec = videoSpecList != null ? videoSpecList.get(index) : null;
                    // Offset cycles through the pool so successive slots reuse different media.
                    // With pool [A, B] and three empty slots, it picks A (offset becomes 1), then
                    // B (offset becomes 2), then 2 % 2 = 0 gives A again.
                    offset = offset % (setDataSize != null ? setDataSize : 0);
                    Pair<Integer, MediaMissionModel> matched = findMatchingMedia(offset, setDataList, videoSpec);
                    if ((matched != null ? matched.getSecond() : null) != null) {
                        // The next search starts just after the pool entry that was used; on no
                        // match the offset stays unchanged.
                        offset = (matched != null ? matched.getFirst() : null) + 1;
                        SimpleReplaceBoardAdapter simpleReplaceBoardAdapter = adapter;
                        MediaMissionModel mediaMissionModel = matched != null ? matched.getSecond() : null;
                        Objects.requireNonNull(mediaMissionModel);
                        simpleReplaceBoardAdapter.replaceItem(index, mediaMissionModel);
                        replaced = true;
                    }
                }
                index = index + 1;
            }
        }
        if (replaced) {
            ToastUtils.showToastWithDuration(
                    AppHolder.getApplication(),
                    getContext().getString(R.string.ve_editor_replace_video_autofilled_tip),
                    Toast.LENGTH_SHORT
            );
        }

        // Re-reads the focus position after filling; any slot still open makes this false.
        return getSelectedIndex() == -1;
    }

    /**
     * Scans the pool from offset to its end without wrapping and takes the first entry that fits
     * the spec. It returns a copy trimmed to the spec length, paired with its pool index, or (-1,
     * null) if none fits. For example, a 5000-long video for a spec of 3000 becomes a copy with
     * duration 3000 and range 0 to 3000.
     */
    private Pair<Integer, MediaMissionModel> findMatchingMedia(int offset, List<? extends MediaMissionModel> mediaList, VideoSpec videoSpec) {
        int mediaListSize = mediaList != null ? mediaList.size() : 0;
        for (int i = offset; i < mediaListSize; i++) {
            MediaMissionModel mediaModel = mediaList != null ? mediaList.get(i) : null;
            if (mediaModel == null || !isMatchingSpec(mediaModel, videoSpec)) {
                continue;
            }
            // A new model is built so the pool entry itself is not altered by the trim below.
            MediaMissionModel mediaMissionModel = new MediaMissionModel.Builder()
                    .isVideo(mediaModel.isVideo())
                    .filePath(mediaModel.getFilePath())
                    .duration(mediaModel.getDuration())
                    .groupIndex(mediaModel.getGroupIndex())
                    .subIndex(mediaModel.getSubIndex())
                    .category(mediaModel.getCategory())
                    .build();
            Objects.requireNonNull(videoSpec);
            int videoSpecLength = videoSpec.length;
            mediaMissionModel.setDuration(videoSpecLength);
            mediaMissionModel.setRangeInFile(new GRange(0, videoSpecLength));
            return new Pair<>(i, mediaMissionModel);
        }
        return new Pair<>(-1, null);
    }

    /**
     * A missing spec or a non-positive length accepts anything, and media that is neither video
     * nor GIF, such as a still image, always fits. A video is checked by its model length, while a
     * GIF's duration is read from its file.
     */
    private boolean isMatchingSpec(MediaMissionModel mediaModel, VideoSpec videoSpec) {
        if (videoSpec == null || videoSpec.getLength() <= 0) {
            return true;
        }
        if (mediaModel != null && mediaModel.isVideo()) {
            return mediaModel.getLength() >= videoSpec.getLength();
        }
        if (BitmapUtils.isGif(
                mediaModel != null ? mediaModel.getFilePath() : null)) {
            String filePath = mediaModel != null ? mediaModel.getFilePath() : null;
            return MediaFileUtils.getMediaDuration(filePath) >= videoSpec.getLength();
        }
        return true;
    }

    /**
     * Must run before slots are filled; it replaces both the specs and the slot list in the
     * adapter.
     */
    public final void setData(ArrayList<VideoSpec> data, boolean isLimit) {
        String todoContent = TodoManager.Companion.getInstance().getTodoContent();
        if (isLimit && !TextUtils.isEmpty(todoContent)) {
            int replaceNum = TodoJsonHelper.parser.getMinScenes(todoContent);
            // A minimum of zero or less leaves the limit off, although the count is still stored.
            limitEnabled = isLimit && replaceNum > 0;
            limitCount = replaceNum;
        }
        adapter.setVideoSpecList(data);
        int i = 0;
        ArrayList<MediaMissionModel> mediaMissionModelList = new ArrayList<>();
        int size = data.size();
        // Each placeholder carries only its spec's length as duration, so it starts unset.
        while (i < size) {
            MediaMissionModel mediaMissionModel = new MediaMissionModel.Builder()
                    .duration(data.get(i).getLength())
                    .build();
            mediaMissionModelList.add(mediaMissionModel);
            i++;
        }

        adapter.setDataList(mediaMissionModelList);
        // With a limit of 3 and 5 specs the title shows "3-5"; without a limit it shows "5".
        if (limitEnabled) {
            String tips = getContext().getString(R.string.xy_viso_album_template_selected_limit, limitCount + "-" + data.size());
            titleView.setText(tips);
        } else {
            String tips = getContext().getString(R.string.xy_viso_album_template_selected_limit, String.valueOf(data.size()));
            titleView.setText(tips);
        }
    }

    /**
     * Matches on group index, sub index and category, and only against slots that already hold
     * data; model must not be null.
     */
    public final boolean containsModel(MediaMissionModel model) {
        ArrayList<MediaMissionModel> dataList = adapter.getDataList();
        if (dataList != null) {
            for (MediaMissionModel item : dataList) {
                if (item.getGroupIndex() == model.getGroupIndex()
                        && item.getSubIndex() == model.getSubIndex()
                        && item.getCategory() == model.getCategory()
                        && item.isDataSetted()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * After replacing, the button turns selected when the minimum is reached or the adapter's
     * focus position is -1, with white text when selected and dimmed text otherwise.
     */
    public final void replaceItem(int pos, MediaMissionModel model) {
        adapter.replaceItem(pos, model);
        recyclerView.scrollToPosition(
                adapter.getFocusPosition()
        );
        nextButton.setSelected(
                isCountReached() || getSelectedIndex() == -1
        );
        if (!nextButton.isSelected()) {
            nextButton
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.opacity_3_white));
        } else {
            nextButton
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    private boolean isCountReached() {
        Integer setSize = adapter != null ? adapter.countSetItems() : null;
        boolean isCountReached = false;
        // With a limit of 3, three set slots give true; a disabled limit always gives false.
        if (limitEnabled && limitCount > 0 && setSize >= limitCount) {
            isCountReached = true;
        }
        return isCountReached;
    }

    /**
     * Returns the adapter's own list, the same reference that getDataList returns.
     */
    public final List<MediaMissionModel> getMediaItems() {
        return (List<MediaMissionModel>) adapter.getDataList();
    }

    private ArrayList<MediaMissionModel> getDataList() {
        return adapter.getDataList();
    }

    /**
     * Callers treat -1 as "no empty slot left to fill".
     */
    public final int getSelectedIndex() {
        return adapter.getFocusPosition();
    }

    public final void setCallBack(SimpleReplaceCallback simpleReplaceCallBack) {
        callBack = simpleReplaceCallBack;
    }

    /**
     * onReplaceItem fires after an item delete, and onReplaceAll fires when the next click hands
     * over the full slot list.
     */
    public interface SimpleReplaceCallback {
        void onReplaceItem(int index, MediaMissionModel model);

        void onReplaceAll(ArrayList<MediaMissionModel> dataList);
    }
}
