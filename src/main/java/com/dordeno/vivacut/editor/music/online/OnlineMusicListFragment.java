/*
 * Lists the online tracks of one category. loadData asks TemplateRepository for one page of up to
 * 50 entries, and on the main thread showTracks turns each entry into a DBTemplateAudioInfo
 * wrapped in a LocalMusicItem and hands the rows to the adapter. The music type, category id and
 * category name travel in the arguments bundle that newInstance fills and the getters read, so the
 * fragment must be built through newInstance. A failed fetch clears the loaded flag and shows an
 * error text, and onDestroy drops the pending request so a late response never reaches the views.
 */
package com.dordeno.vivacut.editor.music.online;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.template.api.TemplateRepository;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfoList;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.MusicPaths;
import com.dordeno.vivacut.editor.music.MusicSubBaseFragment;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.item.LocalMusicItem;
import com.dordeno.vivacut.editor.music.util.AudioUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.device.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The tracks of one online category (music or sound effects), as the platform's audio template
 * API lists them. A track counts as downloaded when its file is in the music folder.
 */
public class OnlineMusicListFragment extends MusicSubBaseFragment {
    /**
     * Only page 1 is ever requested, so a category with more than 50 tracks shows its first 50.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * The same list is given to the adapter and returned by getItemList, so both always see the
     * current rows.
     */
    private final List<RecyclerItem> items = new ArrayList<>();
    private final CustomRecyclerViewAdapter adapter = new CustomRecyclerViewAdapter();
    /**
     * Holds the fetch subscription so onDestroy can drop it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextView tips;

    /**
     * These keys must match the ones read back by getMusicType, getCategoryId and toAudioInfo.
     */
    public static OnlineMusicListFragment newInstance(int musicType, String categoryId, String categoryName) {
        OnlineMusicListFragment fragment = new OnlineMusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_int_type", musicType);
        bundle.putString("extra_category_id", categoryId);
        bundle.putString("extra_category_name", categoryName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int getMusicType() {
        // Falls back to type 1 when the key is missing; requireArguments throws if no arguments
        // were set.
        return requireArguments().getInt("extra_int_type", 1);
    }

    @Override
    public int getDisplayType() {
        // The track list reports display type 1 and the tab reports 0; MusicEventHelper sends this
        // value in MusicData.startMs.
        return 1;
    }

    @Override
    public String getCategoryId() {
        // Empty when no id was given; this value is both the fetch's category and the category
        // stored in every track record.
        return requireArguments().getString("extra_category_id", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jallarix_music_list;
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = mRootView.findViewById(R.id.music_list_recycler);
        tips = mRootView.findViewById(R.id.music_list_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // The fetch takes category id, page size, page number 1, music type, locale and country
        // code; results are observed on the main thread because both handlers touch views.
        disposables.add(TemplateRepository.fetchAudioInfoList(getCategoryId(), PAGE_SIZE, 1, getMusicType(),
                        LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTracks, error -> {
                    // shown again when the page becomes visible the next time
                    setDataLoaded(false);
                    // tips is set in initViews, so this relies on initViews having run before the
                    // response arrives.
                    tips.setText(R.string.ve_music_load_failed);
                    tips.setVisibility(View.VISIBLE);
                }));
    }

    private void showTracks(TemplateAudioInfoList list) {
        // Clearing first makes a second load replace the rows instead of appending to them.
        items.clear();
        for (TemplateAudioInfo info : list.audioInfoList) {
            items.add(new LocalMusicItem(this, toAudioInfo(info)));
        }
        adapter.setData(items);
        // Resetting the text replaces an earlier failure message; the tip is shown only when the
        // page has no tracks.
        tips.setText(R.string.ve_music_list_empty);
        tips.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private DBTemplateAudioInfo toAudioInfo(TemplateAudioInfo info) {
        DBTemplateAudioInfo audioInfo = new DBTemplateAudioInfo();
        audioInfo.index = info.index;
        audioInfo.categoryId = getCategoryId();
        // May be null when the caller passed no name.
        audioInfo.categoryName = requireArguments().getString("extra_category_name");
        audioInfo.name = info.name;
        audioInfo.author = info.author;
        audioInfo.audioUrl = info.audioUrl;
        // The local path is the audio folder plus a file name derived from the URL, so the same
        // URL always maps to the same file.
        audioInfo.musicFilePath = MusicPaths.AUDIO_PATH + AudioUtils.getMd5FileName(info.audioUrl);
        audioInfo.duration = info.duration;
        audioInfo.musicType = getMusicType();
        audioInfo.extend = info.extend;
        // Checked once when the row is built; a file that appears later is not reflected until the
        // list is rebuilt.
        audioInfo.isDownloaded = FileUtils.isFileExists(audioInfo.musicFilePath);
        return audioInfo;
    }

    @Override
    protected List<RecyclerItem> getItemList() {
        return items;
    }

    @Override
    public void onDestroy() {
        // Disposes the pending fetch before the fragment goes away.
        disposables.clear();
        super.onDestroy();
    }
}
