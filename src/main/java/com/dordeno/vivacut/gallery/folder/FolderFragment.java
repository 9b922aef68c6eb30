/*
 * Shows the folder groups provided by MediaController as a vertical list, with an empty view and a
 * loading frame. initView reads the source type from the arguments, builds the list and adapter,
 * then creates the controller, passing this fragment as its MediaListListener. The callbacks
 * onDataReady, setEmptyState and onUpdateFinished then update the adapter, the empty view and the
 * loading frame. Folder taps run from the adapter through FolderItemListener to onGroupSelected
 * and on to FolderListener. FolderListener also receives root-view taps and hidden-state changes.
 */
package com.dordeno.vivacut.gallery.folder;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.analytics.GalleryAnalytics;
import com.dordeno.vivacut.gallery.observer.GalleryListener;
import com.dordeno.vivacut.gallery.inter.AbstractGalleryFragment;
import com.dordeno.vivacut.gallery.media.WrapContentLinearLayoutManager;
import com.dordeno.vivacut.gallery.media2.MediaController;
import com.dordeno.vivacut.gallery.media2.MediaListListener;

import java.util.List;

public class FolderFragment extends AbstractGalleryFragment implements MediaListListener {

    FrameLayout loadingFrame;
    RecyclerView recyclerView;
    FolderAdapter adapter;
    private FolderListener listener;
    private MediaController presenter;
    private LinearLayout emptyLayout;
    private TextView emptyDescView;
    private ImageView emptyBgView;

    /**
     * The source type is kept in the arguments Bundle, where initView reads it back.
     */
    public static FolderFragment newInstance(int pSourceType) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_source_type", pSourceType);
        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        if (getArguments() != null) {
            // Falls back to 4 when the key is absent. With no arguments at all, mSourceType keeps
            // its existing value.
            mSourceType = getArguments().getInt("bundle_key_source_type", 4);
        }
        initRecyclerView();
        loadingFrame = rootView.findViewById(R.id.fl_loading);

        presenter = new MediaController(this);
        presenter.init(getContext());
        // The source type is given to the controller after init. loadData applies it again on
        // later loads.
        presenter.setSourceType(mSourceType);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContainerClick();
                }
            }
        });
    }

    private void initRecyclerView() {
        emptyLayout = rootView.findViewById(R.id.gallery_empty_layout);
        emptyDescView = rootView.findViewById(R.id.gallery_empty_desc);
        emptyBgView = rootView.findViewById(R.id.gallery_empty_bg);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The adapter gets FolderItemListener so that row taps reach onGroupSelected on this
        // fragment.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FolderAdapter(getContext());
        adapter.setItemClickListener(new FolderItemListener(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.gallery_folder_fragment_layout;
    }

    @Override
    public void loadData() {
        super.loadData();
        if (presenter != null) {
            presenter.setSourceType(mSourceType);
        }
    }

    @Override
    public void onDataReady() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        // The empty view is hidden before the rows arrive. A null list from the controller is
        // ignored by setGroups, which keeps the old rows.
        List<MediaGroupItem> groupItemArrayList = presenter.getMediaGroupList();
        if (adapter != null) {
            adapter.setGroups(groupItemArrayList);
        }
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        if (emptyLayout == null) {
            return;
        }

        if (isEmpty && emptyLayout.getVisibility() == View.GONE) {
            if (adapter == null || adapter.getGroups() == null || adapter.getGroups().isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        if (!isEmpty) {
            if (adapter == null || adapter.getGroups() == null || adapter.getGroups().isEmpty()) {
                for (GalleryListener galleryListener : listeners.getObservers()) {
                    galleryListener.showLoading();//显示加载框
                }
            }
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
        }

        if (emptyDescView == null) {
            return;
        }
        // Source type 1 gets the no-video tip and background. Any other value gets the no-picture
        // ones.
        if (mSourceType == 1) {
            emptyDescView.setText(R.string.gallery_preview_no_video_tips);
        } else {
            emptyDescView.setText(R.string.gallery_preview_no_picture_tips);
        }

        if (emptyBgView == null) {
            return;
        }
        if (mSourceType == 1) {
            emptyBgView.setImageResource(R.drawable.editor_gallery_empty_no_video_bg);
        } else {
            emptyBgView.setImageResource(R.drawable.editor_gallery_empty_no_picture_bg);
        }
    }

    @Override
    public void onUpdateFinished() {
        if (loadingFrame != null) {
            loadingFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing once detached from the activity. The analytics event is logged only when a
     * listener is there to receive the selection.
     */
    final void onGroupSelected(MediaGroupItem item) {
        if (getActivity() == null) {
            return;
        }
        if (listener != null) {
            GalleryAnalytics.trackAlbumChooseAlbumClick();
            listener.onGroupSelected(item);
        }
    }

    public void setListener(FolderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (listener != null) {
            listener.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        // After the base teardown, clears the controller's view and drops the RecyclerView
        // reference. The adapter field stays set.
        super.onDestroyView();
        if (presenter != null) {
            presenter.clearView();
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
    }


    /**
     * Receives the chosen folder group, taps on the fragment's root view, and hidden-state
     * changes.
     */
    public interface FolderListener {
        public abstract void onGroupSelected(MediaGroupItem item);

        public abstract void onContainerClick();

        public abstract void onHiddenChanged(boolean isHidden);
    }
}
