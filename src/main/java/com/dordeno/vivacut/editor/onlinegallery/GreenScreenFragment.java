/*
 * Shows green-screen audio templates as a horizontal strip of category tabs above a two-column
 * content grid. It hands loading to a GreenScreenManager and acts as that presenter's GalleryView:
 * the presenter calls back with category and content item lists and asks it to build items. Tab
 * clicks move the highlight with Boolean payloads, tell the presenter the chosen category and
 * scroll the strip to center the tab. EventBus messages update mission state and clear the used
 * flag of deleted audio. A category passed in the arguments is resolved once, the first time the
 * selected id is looked up after categories exist.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.vivacut.editor.EditorTracker;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.LocalFontLoader;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.gallery.board.adapter.SmoothLayoutManager;
import com.dordeno.vivacut.gallery.item.MissionModelHolder;
import com.dordeno.vivacut.gallery.item.StatusItem;
import com.dordeno.vivacut.gallery.selection.MissionHolder;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemActionListener;
import com.dordeno.jallarix.sdk.utils.CollectionUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GreenScreenFragment extends Fragment implements GalleryView {
    RecyclerView categoryRecyclerView;
    RecyclerView contentRecyclerView;
    private CustomRecyclerViewAdapter categoryAdapter;
    private CustomRecyclerViewAdapter contentAdapter;
    /**
     * Built together with the fragment and given this view for callbacks; it is released in
     * onDestroy.
     */
    private GreenScreenManager presenter = new AudioTemplateRepository(this);
    /**
     * Position in categoryAdapter of the highlighted tab. It starts at 0, so the first tab is
     * chosen when no categoryId argument matches.
     */
    private int selectedCategoryIndex = 0;
    private String fromSource;
    /**
     * A pending category id from the arguments. getSelectedCategoryId turns it into a position
     * once and then sets it to null.
     */
    private String categoryId;
    private View emptyView;

    public static Fragment newInstance(String from, String categoryId) {
        Fragment fragment = new GreenScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read on attach, so fromSource and categoryId are set before any view or
        // presenter callback runs.
        readArguments();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.editor_online_gallery_fragment, container, false);
        // The views and adapters are set up before the download starts, because presenter
        // callbacks write into those adapters.
        initViews(rootView);
        presenter.startDownload();
        // The check avoids registering the same subscriber twice when the view is created again
        // during the fragment's life; EventBus rejects a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void readArguments() {
        if (getArguments() != null) {
            fromSource = getArguments().getString("from", "");
            categoryId = getArguments().getString("categoryId", "");
        }
    }

    private void initViews(View rootView) {
        contentRecyclerView = rootView.findViewById(R.id.online_gallery_rec);
        contentRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2,
                RecyclerView.VERTICAL, false));
        contentAdapter = new CustomRecyclerViewAdapter();
        categoryAdapter = new CustomRecyclerViewAdapter();
        contentRecyclerView.setAdapter(contentAdapter);
        contentRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // The side that gets spacing depends on the item's adapter position. Top and
                // bottom each get half the spacing (integer division), so
                // rows are separated by roughly the full amount.
                int position = parent.getChildAdapterPosition(view);
                int spacing = DensityUtils.dipToPxInt(AppHolder.getApplication(), 2);
                // In a two-column grid where each item takes one cell, even positions sit in the
                // left column. Position 0 then gets a right gap and position 1 a left gap. At
                // density 3, spacing is 6px, so the columns are 12px apart and top and bottom get
                // 3px each.
                if (position % 2 == 0) {
                    outRect.right = spacing;
                } else {
                    outRect.left = spacing;
                }
                outRect.bottom = outRect.top = spacing / 2;
            }
        });
        // Advance the selected category's progress once an attached item is ready
        contentAdapter.setItemAttachListener(new CustomRecyclerViewAdapter.OnItemAttachListener() {
            @Override
            public void onItemAttached(int position, RecyclerItem item) {
                // Skipped when no category is selected, for example before categories load, or
                // while that category is still downloading.
                String selected = getSelectedCategoryId();
                if (TextUtils.isEmpty(selected)) {
                    return;
                }
                if (presenter.isDownloading(selected)) {
                    return;
                }
                if (presenter.isReady(selected, position)) {
                    int progress = presenter.getProgress(selected) + 1;
                    presenter.saveProgress(selected, progress);
                }
            }
        });
        categoryRecyclerView = rootView.findViewById(R.id.online_gallery_class);
        categoryRecyclerView.setAdapter(categoryAdapter);
        // 10dp between neighbouring tabs (5dp on each side) and 8dp at both ends of the strip.
        RecyclerView.ItemDecoration tabDecoration = new TabItemHorizontalDecoration(DensityUtils.dipToPxInt(
                AppHolder.getApplication(), 10), DensityUtils.dipToPxInt(AppHolder.getApplication(), 8));
        categoryRecyclerView.addItemDecoration(tabDecoration);
        SmoothLayoutManager categoryLayoutManager = new SmoothLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);
        emptyView = rootView.findViewById(R.id.green_screen_empty_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
        EventBus.getDefault().unregister(this);
        // Cancels every pending request of the AndroidNetworking client, not only those this
        // fragment started.
        AndroidNetworking.cancelAll();
    }

    private void scrollToCategory(int categoryIndex) {
        RecyclerView.LayoutManager layoutManager = categoryRecyclerView.getLayoutManager();
        // Returns null for a tab that is not laid out, and then the strip does not scroll.
        View view = layoutManager.findViewByPosition(categoryIndex);
        if (view != null) {
            int viewLeft = view.getLeft();
            int viewRight = view.getRight();
            int viewCenter = (viewLeft + viewRight) / 2;
            int recyclerCenter = categoryRecyclerView.getWidth() / 2;
            // For a tab spanning 300 to 400 in a strip 400 wide, viewCenter is 350 and
            // recyclerCenter 200, so the strip scrolls 150px to the left and the tab ends up
            // centered.
            int scrollX = viewCenter - recyclerCenter;
            // scroll to position which the category clicked
            categoryRecyclerView.smoothScrollBy(scrollX, 0);
        }
    }

    public void showContent(List<RecyclerItem> data, String questionId) {
        contentAdapter.setData(data);
        // The empty view shows for a null or empty list.
        setEmptyVisible(CollectionUtils.isEmpty(data));
    }

    @Override
    public void onDataLoaded(Object data) {
        // The data must be a List; anything else fails the cast.
        showCategories((List<RecyclerItem>) data);
    }

    @Override
    public void onStatusChanged(Object data, String questionType) {
        showContent((List<RecyclerItem>) data, questionType);
    }

    public void showCategories(List<RecyclerItem> data) {
        categoryAdapter.setData(data);
        // Looking up the selected id here resolves any pending categoryId against the tabs just
        // loaded before the presenter is told which category to show.
        selectCategory(getSelectedCategoryId());
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void showLoading() {
        // Starting to load cancels the presenter's current download.
        presenter.cancelDownload();
    }

    @Override
    public void onQueryChanged(String questionType) {
        // Resets the stored progress for that type to 1.
        presenter.saveProgress(questionType, 1);
    }

    @Override
    public void onFileChanged(String fileName) {
        setEmptyVisible(true);
    }

    @Override
    public void hideLoading() {
        setEmptyVisible(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(MissionModelHolder missionHolder) {
        // Runs on the main thread, because ThreadMode.MAIN makes EventBus deliver there.
        presenter.onMissionUpdated(missionHolder.getMission());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaBoardDelete(MissionHolder missionHolder) {
        // Finds the first audio item whose hashed file name ends the deleted mission's path, marks
        // it unused and refreshes just that row. Rows that are not GreenScreenAudioItem are
        // skipped, and the search stops at the first match.
        MediaMissionModel mission = missionHolder.mission;
        if (mission != null) {
            List<RecyclerItem> data = contentAdapter.getItems();
            for (int i = 0; i < data.size(); ++i) {
                RecyclerItem item = data.get(i);
                if (!(item instanceof GreenScreenAudioItem)) {
                    continue;
                }
                TemplateAudioInfo content = ((GreenScreenAudioItem) item).getData();
                String fullPath = LocalFontLoader.toHashedFileName(content.audioUrl);
                if (mission.getFilePath() != null && mission.getFilePath().endsWith(fullPath)) {
                    content.used = false;
                    contentAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    private void setEmptyVisible(boolean visible) {
        int visibility = View.VISIBLE;
        if (!visible) {
            visibility = View.GONE;
        }
        emptyView.setVisibility(visibility);
    }

    private void selectCategory(String categoryIndex) {
        // The presenter gets the category's index string, while the scroll uses the stored
        // selected position.
        presenter.setCurrentFile(categoryIndex);
        scrollToCategory(selectedCategoryIndex);
    }

    /**
     * Forwards a chosen audio mission to other screens as a StatusItem on EventBus.
     */
    private MissionCallback contentClickListener = new MissionCallback() {
        @Override
        public void reportMission(MediaMissionModel missionModel, String renderId, String qSid) {
            EventBus.getDefault().post(new StatusItem(missionModel, renderId, qSid));
        }
    };

    private OnItemActionListener<TemplateAudioCategory> categoryClickListener
            = new OnItemActionListener<TemplateAudioCategory>() {

        @Override
        public void onItemClick(int position, TemplateAudioCategory object, View view) {
            // Clicking the tab that is already selected does nothing, which also avoids a second
            // tracking event.
            if (position == selectedCategoryIndex) {
                return;
            }
            if (selectedCategoryIndex >= 0) {
                // The Boolean payloads reach CategoryTabItem.onBindItemWithPayloads, which only
                // flips the selected state of the old and new tab.
                categoryAdapter.notifyItemChanged(selectedCategoryIndex, false);
            }
            selectedCategoryIndex = position;
            categoryAdapter.notifyItemChanged(selectedCategoryIndex, true);
            selectCategory(object.index);
            EditorTracker.trackGreenScreenCategoryClick(object.name, fromSource);
        }

        @Override
        public void onItemLongClick(int position, TemplateAudioCategory object, View view) {
        }

        @Override
        public void onDataCleared() {
        }
    };

    /**
     * Lets each CategoryTabItem ask whether its position is the selected one when it binds.
     */
    private ItemFilter selectionChecker = new TabSelectionChecker(this);

    final boolean isSelectedPosition(int position) {
        return selectedCategoryIndex == position;
    }

    private String getSelectedCategoryId() {
        // On the first call with a pending id the position is resolved and the id cleared, so
        // later calls use selectedCategoryIndex alone. If no tab matches, the earlier position
        // stays.
        if (!TextUtils.isEmpty(categoryId)) {
            selectedCategoryIndex = findCategoryPosition(categoryId);
            categoryId = null;
        }
        // Out of range, for example when no categories are loaded yet and the count is 0, gives
        // null.
        if (selectedCategoryIndex < 0 || selectedCategoryIndex >= categoryAdapter.getItemCount()) {
            return null;
        }
        return ((TemplateAudioCategory) categoryAdapter.getItemAt(selectedCategoryIndex).getData()).index;
    }

    private int findCategoryPosition(String categoryId) {
        int itemCount = categoryAdapter.getItemCount();
        for (int i = 0; i < itemCount; ++i) {
            TemplateAudioCategory data = (TemplateAudioCategory) categoryAdapter.getItemAt(i).getData();
            if (TextUtils.equals(data.index, categoryId)) {
                return i;
            }
        }
        // With tabs whose index values are "a", "b" and "c", the id "b" gives 1, while an id with
        // no match returns the current selection.
        return selectedCategoryIndex;
    }

    @Override
    public RecyclerItem createItemAdapter(TemplateAudioInfo itemModel) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // Returns null while the fragment is not attached to an activity, and does the same
            // for category items.
            return null;
        }
        // Each audio item gets the selected position and the presenter's local path for the item's
        // category.
        return new GreenScreenAudioItem(activity, contentClickListener, itemModel,
                fromSource, selectedCategoryIndex, presenter.getLocalPath(itemModel.categoryIndex));
    }

    @Override
    public RecyclerItem createCategoryAdapter(TemplateAudioCategory categoryModel) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        return new CategoryTabItem(activity, categoryModel, categoryClickListener, selectionChecker);
    }

    @Override
    public int getPageCount() {
        return selectedCategoryIndex;
    }

    @Override
    public String getTabName(int index) {
        int itemCount = categoryAdapter.getItemCount();
        if (index >= 0 && index < itemCount) {
            // Gives the category's index string for a valid position and null otherwise.
            return ((TemplateAudioCategory) categoryAdapter.getItemAt(index).getData()).index;
        }
        return null;
    }

    @Override
    public void selectTab(int index) {
        // Passes this fragment as the payload for a partial rebind of that content row.
        contentAdapter.notifyItemChanged(index, this);
    }
}
