/*
 * Lists downloaded tracks of one music type in a draggable RecyclerView. loadData reads the rows
 * of that type from the audio DAO and keeps those whose file exists. It marks each kept row as
 * downloaded, so its LocalMusicItem starts stopped rather than not downloaded. The items list is
 * shared with the adapter and returned by getItemList, so loadData refills that same list and then
 * notifies the adapter. Becoming visible clears the loaded flag, so loadData runs again.
 */
package com.dordeno.vivacut.editor.music.download;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.MusicBaseFragment;
import com.dordeno.vivacut.editor.music.db.TemplateDBFactory;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.item.LocalMusicItem;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.gallery.board.adapter.DragItemTouchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded tab of the music library: the tracks of this music type the audio table holds
 * whose file is on the device, in their order; the handle of a row drags it to another place.
 * Each time the tab shows, the list is read again.
 */
public class TabDownloadFragment extends MusicBaseFragment {
    /**
     * The adapter, built in initViews, holds this same list, so the list is never replaced, only
     * cleared and refilled.
     */
    private final List<RecyclerItem> items = new ArrayList<>();
    private MusicDragAdapter adapter;
    private TextView emptyTips;

    /**
     * The music type travels in the arguments; loadData falls back to 1 when it is missing.
     */
    public static TabDownloadFragment newInstance(int musicType) {
        TabDownloadFragment fragment = new TabDownloadFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_int_type", musicType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getDisplayType() {
        return 2;
    }

    @Override
    public String getCategoryId() {
        return "downloaded";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jallarix_music_list;
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = mRootView.findViewById(R.id.music_list_recycler);
        emptyTips = mRootView.findViewById(R.id.music_list_empty);
        emptyTips.setText(R.string.ve_music_list_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter must exist before the touch callback that wraps it. The drag listener gets
        // the ItemTouchHelper so that a row's handle can start a drag on it.
        adapter = new MusicDragAdapter(items);
        ItemTouchHelper touchHelper = new ItemTouchHelper(new DragItemTouchCallback(adapter));
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.setDragListener(new TouchHelperDragListener(touchHelper));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The flag is cleared before the base call that receives the new visibility, so a tab
            // that was already loaded reads its list again.
            setDataLoaded(false);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void loadData() {
        // Clearing first keeps rows from an earlier load from being listed twice.
        items.clear();
        int musicType = requireArguments().getInt("extra_int_type", 1);
        for (DBTemplateAudioInfo audioInfo : TemplateDBFactory.getInstance().getTemplateAudioDao().listByType(musicType)) {
            // A row whose file is no longer on the device is skipped and not deleted, so it can be
            // listed again if the file comes back.
            if (FileUtils.isFileExists(audioInfo.musicFilePath)) {
                audioInfo.isDownloaded = true;
                items.add(new LocalMusicItem(this, audioInfo));
            }
        }
        adapter.notifyDataSetChanged();
        // The empty hint follows the refilled list and shows only when no track of this type has a
        // file on the device.
        emptyTips.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected List<RecyclerItem> getItemList() {
        return items;
    }
}
