package com.dordeno.vivacut.editor.music;

import com.dordeno.vivacut.editor.music.adapter.MusicCategoryTabAdapter;

/**
 * A top tab of the music library (online, downloaded). The tabs are child fragments of
 * XYMusicFragment, which hands its hidden state down through onParentHiddenChanged. categoryAdapter
 * holds the tab's category pages, for a tab that has them.
 */
public abstract class MusicBaseFragment extends MusicSubBaseFragment {

    protected MusicCategoryTabAdapter categoryAdapter;

    /**
     * Shown again, the visible tab reloads its list (tracks may have been downloaded or added
     * meanwhile).
     */
    public void onParentHiddenChanged(boolean hidden) {
        if (!hidden && mRootView != null && getUserVisibleHint()) {
            loadData();
        }
    }
}
