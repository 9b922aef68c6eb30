/*
 * Shows one music category's items in a fragment, loads them once when first visible, and applies
 * playback events from EventBus to the item rows. Subclasses supply the layout, views, loader and
 * item list. onCreateView inflates or reuses the root view, registers for events and tries a load,
 * and setUserVisibleHint retries that load. Event type 4 stops items across this category, and
 * other types go to the one matching item.
 */
package com.dordeno.vivacut.editor.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dordeno.vivacut.editor.music.item.LocalMusicItem;
import com.dordeno.vivacut.editor.music.model.MusicData;
import com.dordeno.vivacut.editor.music.model.MusicProgressEvent;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.jallarix.common.LogUtilsV2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MusicSubBaseFragment extends Fragment {

    /**
     * Makes loadData run at most once, until setDataLoaded(false) clears it.
     */
    private boolean mDataLoaded;
    /**
     * Kept across view recreation, so the inflated tree survives and initViews runs only on first
     * inflation.
     */
    protected View mRootView;

    public abstract int getDisplayType ();
    public abstract String getCategoryId ();
    protected abstract void initViews ();
    protected abstract void loadData ();

    protected abstract List<RecyclerItem> getItemList ();

    protected abstract int getLayoutId ();

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView != null) {
            // A reused view may still be attached to its old container, and Android will not add a
            // view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
        }
        // EventBus throws on registering a subscriber it already holds, and onCreateView can run
        // again for the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadDataIfVisible();
        return mRootView;
    }

    private void loadDataIfVisible () {
        // The visibility hint can arrive before the view exists, so loading waits until both a
        // view and visibility are present.
        if (mRootView != null && getUserVisibleHint() && !mDataLoaded) {
            loadData();
            mDataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint (boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadDataIfVisible();
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // Unregistering here stops events from reaching rows that are no longer shown;
        // onCreateView registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Stops the music items of this category, except paused ones and the one
     * matching the current music data of the event.
     */
    private void refreshCategoryItems (MusicProgressEvent event) {
        if (getItemList() == null || getItemList().size() == 0) {
            return;
        }
        MusicData targetMusic = event.getTargetMusic();

            /*
            1. 判断是否是同一个 categroy 的
             */
        MusicData musicData = event.getMusicData();
        if (targetMusic == null) {
            return;
        }
        // For category "pop" with display type 2, a target with title "pop" and startMs 2 hits.
        boolean hitSame = this.getCategoryId().equals(targetMusic.title) && this.getDisplayType() == targetMusic.startMs;
        if (hitSame) {
            boolean dataHit = false;

            // including targetMusic. targetMusic contains item will be played now.
            // musicData contains item has been played on previous.
            if (musicData != null && musicData.title != null && musicData.title.equals(targetMusic.title) && musicData.startMs == this.getDisplayType()) {
                dataHit = true;
            }

            for (RecyclerItem item : this.getItemList()) {
                if (item != null && item instanceof LocalMusicItem) {
                    LocalMusicItem musicItem = (LocalMusicItem) item;

                    // Continuing the example, if the music data also has title "pop", startMs 2
                    // and artist "7", the item with data index "7" keeps its state. Every other
                    // item not in play state 1 is stopped.
                    if (musicItem.getPlayState() == 1
                            || dataHit && musicData.artist != null && musicData.artist.equals(musicItem.getItemData().index)) {
                        continue;
                    }
                    musicItem.stop();
                }
            }
        }
    }

    /**
     * Called on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread (MusicProgressEvent event) {
        if (event == null) {
            return;
        }

        // Type 4 is handled as a category-wide reset and never reaches the per-item update.
        if (event.getEventType() == 4) {
            refreshCategoryItems(event);
            return;
        }

        updatePlayback(event);
    }

    private void updatePlayback (MusicProgressEvent event) {
        MusicData musicData = event.getMusicData();
        if (musicData == null || musicData.artist == null || musicData.title == null) {
            return;
        }

        // Events for another category or display type are ignored, so each fragment reacts only to
        // its own music.
        if (!musicData.title.equals(this.getCategoryId()) || musicData.startMs != this.getDisplayType()) {
            return;
        }
        for (RecyclerItem item : this.getItemList()) {
            if (!(item instanceof LocalMusicItem)) {
                continue;
            }
            LocalMusicItem musicItem = (LocalMusicItem) item;

            if (musicItem.getPlayState() == 1) {
                continue;
            }

            // The music data's artist is matched against each item's data index to find the item
            // the event concerns.
            if (!musicData.artist.equals(musicItem.getItemData().index)) {
                continue;
            }
            LogUtilsV2.d("Corvin MusicPlayerEvent to Music, " + new Gson().toJson(event));
            // Types other than 1, 2 and 3 leave the matched item unchanged.
            switch (event.getEventType()) {
                case 1:
                    // 回调就开始更新 UI 了
                    musicItem.startPlayback(event.getDuration());
                    break;
                case 2:
                    musicItem.updateProgress(event.getProgress());
                    break;
                case 3:
                    musicItem.pause();
                    break;
            }
        }
    }

    /**
     * Passing false lets the next onCreateView or setUserVisibleHint call made while visible run
     * loadData again.
     */
    protected void setDataLoaded (boolean dataLoaded) {
        mDataLoaded = dataLoaded;
    }
}
