/*
 * Shows one media group as a date-grouped list, reports selections and taps to the registered
 * GalleryListeners and keeps a floating date header in step with scrolling. initView reads the
 * newInstance arguments and builds the title bar and the list. It then either loads the current
 * group (folder mode) or passes the source type to a MediaController that was built with this
 * fragment as its MediaListListener. Loading runs on an io thread and hands the group to the
 * adapter on the main thread. The load is tracked in compositeDisposable, so leaving the view
 * cancels it. EventBus registration spans initView to onDestroyView, so media-board deletions
 * reach the adapter.
 */
package com.dordeno.vivacut.gallery.media;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import com.dordeno.mobile.component.utils.animation.ViewAnimations;
import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.explorer.b.ExplorerItemGroup;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;
import com.dordeno.vivacut.explorer.model.GROUP_MEDIA_TYPE;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.vivacut.explorer.utils.MediaFileUtils;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.adapter.SpacingItemDecoration;
import com.dordeno.vivacut.gallery.observer.GalleryListener;
import com.dordeno.vivacut.gallery.inter.AbstractGalleryFragment;
import com.dordeno.vivacut.gallery.inter.GalleryConfig;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.gallery.media.adapter.MediaListAdapter;
import com.dordeno.vivacut.gallery.media2.MediaController;
import com.dordeno.vivacut.gallery.media2.MediaListListener;
import com.dordeno.vivacut.gallery.selection.MissionHolder;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.vivacut.ui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaFragment extends AbstractGalleryFragment implements MediaListListener {

    TextView folderTitle;
    LinearLayout titleLayout;
    ImageButton backIcon;
    RecyclerView recyclerView;
    MediaListAdapter adapter;

    ViewGroup headerLayout;
    private MediaController presenter;

    /**
     * Read from the arguments. When true, the folder title bar is shown and the current group
     * loads immediately.
     */
    private boolean showInFolder;

    /**
     * False means the list sits in a side panel, so the adapter width comes from
     * big_screen_right_slide_width instead of the screen width.
     */
    private boolean fromActivity = true;

    /**
     * Answers selection queries for the adapter. While it is null, the adapter gets null missions
     * and false for isSelectionFull.
     */
    private SelectionCallback callback;

    /**
     * Group being shown; loadMediaItems does nothing while this is null. It is set by showGroup or
     * onDataReady.
     */
    private MediaGroupItem currentGroup;

    private LinearLayout emptyLayout;

    private TextView emptyDesc;

    private ImageView emptyBg;

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void initView() {

        // Without arguments the defaults stay: folder mode off, mSourceType -1, fromActivity true.
        if (getArguments() != null) {
            //初始化所有用到参数
            showInFolder = getArguments().getBoolean("bundle_key_show_in_folder", false);
            // source type: 0 图片, 1 视频
            mSourceType = getArguments().getInt("bundle_key_source_type", 1);
            fromActivity = getArguments().getBoolean("bundle_key_is_from_activity", true);
        }

        initTitleViews();
        initRecyclerView();

        presenter = new MediaController(this);
        presenter.init(getContext(), true);
        // In folder mode the group must already have been set through showGroup; otherwise
        // loadMediaItems returns without loading anything.
        if (showInFolder) {
            loadMediaItems(null);
        } else {
            presenter.setSourceType(mSourceType);
        }
        // Paired with unregister in onDestroyView, so each created view registers exactly once.
        EventBus.getDefault().register(this);
    }

    private void initTitleViews() {
        titleLayout = rootView.findViewById(R.id.media_title_layout);
        backIcon = rootView.findViewById(R.id.back_icon);
        folderTitle = rootView.findViewById(R.id.folder_title);
        titleLayout.setVisibility(showInFolder ? View.VISIBLE : View.GONE);

        // Only backIcon's clicks are throttled and routed to MediaFragmentClickCallback.
        ClickThrottle.throttleClicks(new MediaFragmentClickCallback(MediaFragment.this), new View[]{backIcon});

        emptyLayout = rootView.findViewById(R.id.gallery_empty_layout);
        emptyDesc = rootView.findViewById(R.id.gallery_empty_desc);
        emptyBg = rootView.findViewById(R.id.gallery_empty_bg);
    }

    final void onBackClick(View v) {
        ViewAnimations.playSink(v);
        dismissFragment();
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.gallery_media_top_margin)));
        recyclerView.setHasFixedSize(true);

        // Added before the load-more listener, so on each scroll the header updates first.
        addHeaderScrollListener(recyclerView);

        // Example: a fragment created with fromActivity false sizes items from the side-panel
        // dimension instead of the full screen width.
        int adapterWidth = ScreenUtils.getScreenWidth(getContext());
        if (!fromActivity && getContext() != null) {
            adapterWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.big_screen_right_slide_width);
        }

        adapter = new MediaListAdapter(getContext(), adapterWidth);
        adapter.refreshListener = new MediaFragmentRefreshCallback(MediaFragment.this);
        adapter.setSelectionListener(new MediaSelectionListener() {
            @Override
            public void onItemSelectionChanged(ExtMediaItem item, boolean isSelected, int groupPosition, int childPosition) {
                if (listeners.hasObservers()) {
                    // Each change becomes a new MediaMissionModel with the path, duration, group
                    // and child indices and mSourceType as category. It goes to every listener
                    // together with the new selected state.
                    int type = MediaFileUtils.getFileType(item.path);
                    for (GalleryListener listener : listeners.getObservers()) {
                        listener.updateMission(
                                new MediaMissionModel.Builder()
                                        .isVideo(MediaFileUtils.isVideoType(type))
                                        .filePath(item.path)
                                        .duration(item.duration)
                                        .groupIndex(groupPosition)
                                        .subIndex(childPosition)
                                        .category(mSourceType)
                                        .build(),
                                isSelected
                        );
                    }
                }
            }


            @Override
            public void onMediaItemClick(int position, MediaItemView itemView, ExtMediaItem extMediaItem) {
                if (listeners.hasObservers()) {
                    int type = MediaFileUtils.getFileType(extMediaItem.path);
                    // Taps on pictures go to onItemChanged; taps on videos pass the file path to
                    // showMessage.
                    if (!MediaFileUtils.isVideoType(type)) {
                        for (GalleryListener listener : listeners.getObservers()) {
                            listener.onItemChanged(position, itemView);
                        }
                    } else {
                        for (GalleryListener listener : listeners.getObservers()) {
                            listener.showMessage(extMediaItem.path);
                        }
                    }
                }
            }

            @Override
            public void onDataUpdated(boolean dataEmpty) {
                setEmptyState(!dataEmpty);
            }

            @Override
            public List<MediaMissionModel> getSelectedMissions() {
                if (callback != null) {
                    return callback.getSelectedMissions();
                }
                return null;
            }

            @Override
            public boolean isSelectionFull() {
                if (callback != null) {
                    return callback.isMultiSelect();
                }
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) being false means the list is at its bottom. The
                // controller then receives a callback whose onLoad reloads the current group and
                // whose onSkip does nothing.
                if (!MediaFragment.this.recyclerView.canScrollVertically(1)) {
                    presenter.setListener(getContext(), new ExplorerItemGroup.LoadCallback() {
                        @Override
                        public void onLoad() {
                            loadMediaItems(null);
                        }

                        @Override
                        public void onSkip() {

                        }
                    });
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Forwards to refreshListener, a public field that the owner assigns; nothing in this class
     * sets it.
     */
    final void refresh() {
        refreshListener.refresh();
    }

    public MediaRefreshListener refreshListener;

    /**
     * Lets the adapter react to a mission removed elsewhere; does nothing before the list exists.
     */
    public void removeItem(MediaMissionModel mission) {
        if (adapter != null) {
            adapter.onMissionChanged(mission);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gallery_media_fragment_layout;
    }


    @Override
    public void loadData() {
        super.loadData();
        // presenter is null before initView, so an early call does nothing; after initView it
        // reapplies mSourceType.
        if (presenter != null)
            presenter.setSourceType(mSourceType);
    }

    @Override
    public void onDataReady() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        // Switches to the controller's current group and reloads it with no preselected missions.
        currentGroup = presenter.getCurrentMediaGroupItem();
        loadMediaItems(null);
    }

    @Override
    public void setEmptyState(boolean show) {
        // show raises the empty screen only when it is hidden and the adapter holds no slices.
        // !show asks listeners for a loading indicator while no slices exist yet, and hides the
        // empty screen. The tip text and image follow mSourceType: 1 picks the no-video pair and
        // any other value picks the no-picture pair.
        if (emptyLayout == null) return;
        if (show && emptyLayout.getVisibility() == View.GONE) {
            if (adapter == null || adapter.getGroupSlices() == null || adapter.getGroupSlices().isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
        if (!show) {
            if (adapter == null || adapter.getGroupSlices() == null || adapter.getGroupSlices().isEmpty()) {
                for (GalleryListener listener : listeners.getObservers()) {
                    listener.showLoading();
                }
            }

            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
        }

        if (emptyDesc == null) return;
        final int resId = mSourceType == 1 ? R.string.gallery_preview_no_video_tips : R.string.gallery_preview_no_picture_tips;
        emptyDesc.setText(resId);

        if (emptyBg == null) return;
        final int res = mSourceType == 1 ? R.drawable.editor_gallery_empty_no_video_bg : R.drawable.editor_gallery_empty_no_picture_bg;
        emptyBg.setImageResource(res);
    }

    @Override
    public void onUpdateFinished() {
        // The load observer's onError also calls this, so loading is hidden after a failure.
        for (GalleryListener listener : listeners.getObservers()) {
            listener.hideLoading();
        }
    }


    public void showGroup(MediaGroupItem mediaGroupItem) {
        // Does not load anything; call loadMediaItems afterwards to show the group's items.
        this.currentGroup = mediaGroupItem;
        if (headerLayout != null) headerLayout.setVisibility(View.GONE);
    }

    /**
     * 为媒体筛选器提供回调
     */
    public interface SelectionCallback {
        List<MediaMissionModel> getSelectedMissions();

        boolean isMultiSelect();
    }

    /**
     * 监听滚动和展示悬浮日期标签
     *
     * @param recyclerView List，包含日期标题
     */
    private void addHeaderScrollListener(RecyclerView recyclerView) {
        // If the inflated layout has no header, no header listener is added.
        headerLayout = rootView.findViewById(R.id.layout_header_title);
        if (headerLayout == null) {
            return;
        }

        final TextView headerTitle = headerLayout.findViewById(R.id.header_title);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int startY;
            private boolean atTop;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // atTop holds while item 0 is fully visible, and the title background is cleared
                // then.
                if (layoutManager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
                    atTop = true;
                    headerTitle.setBackgroundResource(0);
                } else {
                    atTop = false;
                }
                // 取标题栏中点下面的元素作为悬浮标题
                View view = recyclerView.findChildViewUnder(headerLayout.getMeasuredWidth() / 2f, 5f);
                // The child near the top edge supplies the header text through its content
                // description. Nothing updates when dy is 0, when the list is hidden, or when the
                // child has no description.
                if (view != null && view.getContentDescription() != null && dy != 0 && recyclerView.isShown()) {
                    boolean isViewGroup = view instanceof ViewGroup;
                    View firstView = null;
                    if (isViewGroup) {
                        firstView = ((ViewGroup) view).getChildAt(0);
                    }

                    // At the top, the header hides and the method returns, which also skips the
                    // push step below.
                    if (atTop) {
                        headerLayout.setVisibility(View.GONE);
                        return;
                    }
                    // When the header reappears, startY records the screen y of the row's first
                    // child as the reference point.
                    if (headerLayout.getVisibility() != View.VISIBLE) {
                        headerLayout.setVisibility(View.VISIBLE);
                        headerTitle.setBackgroundResource(0);
                        if (isViewGroup)
                            startY = getScreenLocation(firstView)[1];
                    }
                    if (firstView != null) {
                        int y = getScreenLocation(firstView)[1];
                        // Once that child has moved more than two thirds of the header height from
                        // startY, the title gets its background. Example: a header height of 90
                        // gives a threshold of 60, so a move from 300 to 230 (70) applies it.
                        if (Math.abs(y - startY) > headerLayout.getMeasuredHeight() * 2 / 3) {
                            if (!atTop) {
                                headerTitle.setBackgroundResource(R.drawable.gallery_froup_header_bg);
                            }
                        }
                    }
                    headerTitle.setText(String.valueOf(view.getContentDescription()));
                }

                // 推挤悬浮框的view
                View nextView = recyclerView.findChildViewUnder(headerLayout.getMeasuredWidth() / 2f, headerLayout.getMeasuredHeight() + 1);
                // The child just below the header pushes it. With tag 2, the header shifts by
                // nextView.top minus the header height while top is positive: top 50 with height
                // 90 gives -40. Tag 3 resets the shift to 0, and other tags leave it as it is. The
                // tag must be an Integer for the cast to succeed.
                if (nextView != null && nextView.getTag() != null) {
                    int tag = (int) nextView.getTag();
                    int dis = nextView.getTop() - headerLayout.getMeasuredHeight();
                    if (tag == 2) {
                        if (nextView.getTop() > 0) {
                            headerLayout.setTranslationY(dis);
                        } else {
                            headerLayout.setTranslationY(0);
                        }
                    } else if (tag == 3) {
                        headerLayout.setTranslationY(0);
                    }
                }
            }
        });
    }

    public void loadMediaItems(List<MediaMissionModel> missions) {

        // Without a group there is nothing to load, and the folder title stays unchanged.
        if (currentGroup == null) {
            return;
        }

        if (folderTitle != null) {
            folderTitle.setText(currentGroup.strGroupDisplayName);
        }

        // Work is subscribed on the io scheduler and observed on the main thread, so the adapter
        // is only touched on the UI thread.
        Observable.create(new MediaLoadSubscriber(this, missions))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {

                @Override
                public void onSubscribe(Disposable disposable) {
                    // Tracking the disposable lets onDestroyView cancel a load that is still
                    // running.
                    if (compositeDisposable != null) {
                        compositeDisposable.add(disposable);
                    }
                }

                @Override
                public void onNext(Object group) {
                    handleGroup((ExplorerItemGroup) group);
                }

                @Override
                public void onError(Throwable e) {
                    // A failed load still hides the loading indicator.
                    onUpdateFinished();
                }

                @Override
                public void onComplete() {

                }

                public void handleGroup(ExplorerItemGroup group) {
                    if (adapter != null) {
                        adapter.setDataSource(mSourceType, group);
                    }
                    // For the picture source (0), GalleryConfig's missions are replaced from
                    // currentGroup's items, not from the emitted group.
                    if (mSourceType == 0) {
                        syncSelectedItems(currentGroup.mediaItemList);
                    }
                }
            });
    }

    /**
     * Builds a date-grouped ExplorerItemGroup for currentGroup, filtered by the mapped source
     * type, flags preselected items and emits it once. currentGroup and the context must be
     * available when this runs.
     */
    final void loadGroupInBackground(List missions, ObservableEmitter it) throws Exception {
        ExplorerItemGroup group = new ExplorerItemGroup();
        group.setGroupMediaType(GROUP_MEDIA_TYPE.GROUP_MEDIA_TYPE_DATE);
        group.loadItems(getContext(), currentGroup, mapSourceToGroupType(mSourceType));
        markChosenItems(group, missions);
        it.onNext(group);
    }


    /**
     * Source 0 maps to 1, source 1 maps to 2, and anything else, including the unset -1, maps to
     * 0.
     */
    private int mapSourceToGroupType(int sourceType) {
        switch (sourceType) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 同步图片列表
     *
     * @param list 仅处理PICTURE类型
     */
    private void syncSelectedItems(ArrayList<ExtMediaItem> list) {
        // A null or empty list still stores a new empty list, replacing any previous missions.
        // Video files are skipped, so only pictures remain, each with isVideo false.
        ArrayList<MediaMissionModel> missionModelList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (ExtMediaItem item : list) {
                int type = MediaFileUtils.getFileType(item.path);
                if (!MediaFileUtils.isVideoType(type)) {
                    missionModelList.add(
                            new MediaMissionModel.Builder()
                                    .filePath(item.path)
                                    .isVideo(false)
                                    .build());
                }
            }
        }
        GalleryConfig.getInstance().setMissions(missionModelList);
    }

    private static int[] getScreenLocation(View view) {
        int[] location = new int[2];
        // A null view yields {0, 0}; a row with no first child therefore sets startY to 0.
        if (view == null) return location;
        view.getLocationOnScreen(location);
        return location;
    }

    private void dismissFragment() {
        // When no manager is attached there is nothing to hide. hide keeps the fragment in its
        // manager so it can be shown again, and commitAllowingStateLoss avoids an exception if
        // state was already saved.
        if (getFragmentManager() == null) {
            return;
        }
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_from_right, R.anim.anim_slide_out_to_right)
                .hide(this)
                .commitAllowingStateLoss();
    }

    public static MediaFragment newInstance(boolean showInFolder, int sourceType, boolean fromActivity) {
        // Keys and value types must match what initView reads.
        Bundle bundle = new Bundle();
        MediaFragment mediaFragment = new MediaFragment();
        bundle.putBoolean("bundle_key_show_in_folder", showInFolder);
        bundle.putInt("bundle_key_source_type", sourceType);
        bundle.putBoolean("bundle_key_is_from_activity", fromActivity);
        mediaFragment.setArguments(bundle);
        return mediaFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaBoardDelete(MissionHolder holder) {
        // Delivered on the main thread; holders without a mission are ignored.
        if (holder.mission != null)
            removeItem(holder.mission);
    }


    @Override
    public void onDestroyView() {
        // super clears the subscriptions and rootView; here the controller drops its view and the
        // EventBus registration from initView ends.
        super.onDestroyView();
        if (presenter != null) {
            presenter.clearView();
        }

        if (titleLayout != null) {
            titleLayout = null;
        }

        EventBus.getDefault().unregister(this);
    }


    public void markChosenItems(ExplorerItemGroup group, List<MediaMissionModel> missions) {
        // Only missions whose data is set are applied. Each marks the item at its path in
        // currentGroup.mediaItemMap as chosen, and paths missing from the map are skipped. The
        // group argument only takes part in the null check.
        if (group == null || missions == null || missions.isEmpty()) {
            return;
        }
        for (MediaMissionModel model : missions) {
            if (!model.isDataSetted()) {
                continue;
            }
            final ExtMediaItem item = currentGroup.mediaItemMap.get(model.getFilePath());
            if (item != null) {
                item.choose = model.isDataSetted();
            }
        }
    }


    public void notifyAdapterChanged() {
        // adapter is created in initView, so call this only after the view exists.
        adapter.onConfigChanged();
    }
}
