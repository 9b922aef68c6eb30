package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.httpcore.HttpCoreApi;
import com.dordeno.mobile.platform.httpmetrics.KvEventListener;
import com.dordeno.mobile.platform.template.api.TemplateCallback;
import com.dordeno.mobile.platform.template.api.TemplateDataRepository;
import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.api.model.TemplateResponseInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.subtitle.board.SubtitleBoardView2;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.vivacut.editor.widget.template.widget.TabThemeLayout;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.sdk.constant.SdkConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;

/**
 * 字幕编辑器内嵌的文字面板内容管理类。
 * 持有文字面板的所有视图引用，处理 Tab 切换、字体列表加载、字体选择等。
 */
public class FontPanel {

    public static final String FONT_DIR = StorageInfoManager.getInstance().getStoragePath("fonts/");
    /**
     * Shared forwarder handed to the HTTP client builder, so its key-value metrics events reach
     * the user-behaviour analytics helper.
     */
    private static final KvEventListener kvListener = KvEventForwarder.KV_LISTENER;

    private SubtitleBoardView2 board;

    private View emptyView;
    private TabThemeLayout tabLayout;
    private RecyclerView mRecyclerView;
    private CustomRecyclerViewAdapter adapter;

    private CompositeDisposable compositeDisposable;

    private String currentFontPath = SdkConstants.DEFAULT_FONT_PATH;
    /**
     * Adapter position of the highlighted font. In package mode position 0 is the default-font
     * entry, so the font at index i of the package list sits at i + 1. In local mode it equals the
     * index in the local list.
     */
    private int selectedIndex = 0;

    /**
     * Backing list for the adapter. Every entry added here is a SubtitleFontAdapter, and the casts
     * in the click and selection code rely on that.
     */
    private ArrayList<RecyclerItem> fontItems = new ArrayList<>();

    /**
     * Maps a font's local file path, built from its hashed download URL, to the group code of the
     * tab that offers it. Each local font's downloadUrl maps to "Local". selectFontByUrl uses this
     * map to decide which tab to switch to.
     */
    private ArrayMap<String, String> urlToGroupCode = new ArrayMap<>();
    /**
     * Set by onItemClick and reported back through getSelectedPosition; nothing else in this class
     * reads it.
     */
    private int pendingPosition = -1;
    private int copyrightPosition = -1;
    /**
     * Index of the trailing local-description entry in local mode, or -1. It equals the number of
     * local fonts.
     */
    private int localDescPosition = -1;
    /**
     * True while the custom (local) tab is active. It switches both the lookup in findFontIndex
     * and the URL matching in selectItemByUrl.
     */
    private boolean localMode = false;

    private FontItemListener itemListener = new FontItemListener() {
        @Override
        public void onFontClick(String fontPath, int position, SubtitleFontAdapter.FontItemType type) {
            if (board != null) {
                board.applyFont(fontPath);
                updateTitle(position);
            }

            int copyrightIdx = -1;
            boolean copyrightRemoved = false;
            for (Iterator itItem = fontItems.iterator(); itItem.hasNext(); ) {
                copyrightIdx = (copyrightIdx == -1) ? 0 : copyrightIdx + 1;
                SubtitleFontAdapter item = (SubtitleFontAdapter) itItem.next();
                if (item.getItemType() == SubtitleFontAdapter.FontItemType.COPYRIGHT) {
                    itItem.remove();
                    copyrightRemoved = true;
                    break;
                }
            }

            if (copyrightRemoved && copyrightIdx > 0 && copyrightIdx < position) {
                position--;
            }
            if (copyrightRemoved && copyrightIdx > 0 && copyrightIdx < selectedIndex) {
                selectedIndex--;
            }

            int lastIndex = selectedIndex;
            selectedIndex = position;
            adapter.notifyItemChanged(selectedIndex, new Object());
            adapter.notifyItemChanged(lastIndex, new Object());
            showCopyrightItem(position, copyrightRemoved);
        }

        @Override
        public boolean isSelected(String fontPath, int position) {
            // The highlight comes from whether the board already uses this font file, not from
            // selectedIndex.
            if (board == null) return false;
            return board.hasFontFile(fontPath);
        }

        @Override
        public void onItemClick(int position) {
            pendingPosition = position;
        }

        @Override
        public int getSelectedPosition() {
            return pendingPosition;
        }
    };

    /**
     * Looks up the three views in panelView, prepares the grid and tabs, then configures the
     * networking client. The tabs stay empty until refreshOnline starts a fetch.
     */
    public FontPanel(View panelView, SubtitleBoardView2 board) {
        this.board = board;
        emptyView = panelView.findViewById(R.id.font_empty_view);
        tabLayout = (TabThemeLayout) panelView.findViewById(R.id.font_tabs);
        mRecyclerView = (RecyclerView) panelView.findViewById(R.id.font_ops);
        initViews();

        // Builds an HTTP client with 30-second connect, read and write timeouts that reports
        // metrics to kvListener, and installs it as the AndroidNetworking client on each panel
        // construction.
        OkHttpClient.Builder builder = HttpCoreApi.createHttpClientBuilder(kvListener, DeviceHelper.getDeviceIdOrNull())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        if (!(builder instanceof OkHttpClient.Builder)) {
            OkHttpClient okHttpClient = builder.build();
            AndroidNetworking.initialize(AppHolder.getApplication(), okHttpClient);
        } else {
            // A non-null OkHttpClient.Builder takes this branch, which builds the client through
            // the OkHttp3Instrumentation wrapper.
            OkHttpClient okHttpClient2 = OkHttp3Instrumentation.build(builder);
            AndroidNetworking.initialize(AppHolder.getApplication(), okHttpClient2);
        }
    }

    /**
     * The only path in this class that fills the tabs: fetch, then onFontListLoaded, then
     * setupTabs.
     */
    public void refreshOnline() {
        fetchOnlineFonts();
    }

    /**
     * Sets up the two-column vertical grid, its spacing rules and the tab listener. It must run
     * before any load, because loads add to compositeDisposable and feed adapter.
     */
    private void initViews() {
        compositeDisposable = new CompositeDisposable();
        adapter = new CustomRecyclerViewAdapter();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(AppHolder.getApplication(), 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // A 5dp inner gap between the two columns and 16dp outer edge padding, converted to
        // pixels.
        int itemMargin = DimenUtils.dpToPixel(5.0f);
        int padding16 = DimenUtils.dpToPixel(16.0f);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                // The local-description entry gets 16dp on both sides. It gets a top margin only
                // when it is first, that is, when there are no local fonts.
                if (pos == localDescPosition) {
                    if (pos == 0) {
                        outRect.top = padding16;
                    }
                    outRect.right = padding16;
                    outRect.left = padding16;
                    return;
                }
                // Positions 0 and 1 form the first row, so both get the top padding.
                if (pos == 0 || pos == 1) {
                    outRect.top = padding16;
                }
                if (pos == copyrightPosition) {
                    outRect.right = padding16;
                    outRect.left = padding16;
                } else if (pos >= copyrightPosition && copyrightPosition != -1) {
                    if (parent.getChildAdapterPosition(view) % 2 == 0) {
                        outRect.left = itemMargin;
                        outRect.right = padding16;
                    } else {
                        outRect.right = itemMargin;
                        outRect.left = padding16;
                    }
                } else if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = itemMargin;
                    outRect.left = padding16;
                } else {
                    outRect.left = itemMargin;
                    outRect.right = padding16;
                }
            }
        });
        mRecyclerView.setAdapter(adapter);

        tabLayout.setListener(new TabThemeLayout.TemplateSelectListener() {
            @Override
            public void onTemplateSelected(boolean isFavorite, QETemplatePackage selectedGroup) {
                copyrightPosition = -1;
                localDescPosition = -1;
                if (isFavorite) {
                    localMode = true;
                    loadLocalFonts();
                } else {
                    localMode = false;
                    loadPackageFonts(selectedGroup);
                }
            }
        });
    }

    /**
     * Shows a toast and the empty view when offline. Otherwise it requests all font packages with
     * details for the current locale and country.
     */
    private void fetchOnlineFonts() {
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(false);
        if (!hasNetwork) {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_network_inactive, 0);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        String locale = LocaleUtils.getDefaultLocale();
        String countryCode = DeviceHelper.getCountryCode();

        Disposable disposable = TemplateDataRepository
                .getPackagesWithDetails(TemplateGroupType.FONT, locale, countryCode, (TemplateCallback) null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(Object packageDetailMap) throws Exception {
                        return toTabItems((LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>) packageDetailMap);
                    }

                    public List<TemplateTabItem> toTabItems(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packageDetailMap) {
                        Iterator iterator = packageDetailMap.keySet().iterator();
                        List<TemplateTabItem> tabItems = new ArrayList();
                        while (iterator.hasNext()) {
                            QETemplatePackage pkg = (QETemplatePackage) iterator.next();
                            TemplateTabItem tabItem = new TemplateTabItem(pkg);
                            // A package whose tab equals one already added is skipped, along with
                            // its fonts.
                            if (tabItems.contains(tabItem)) continue;

                            tabItems.add(tabItem);

                            List<TemplateItem> templateItems = (List) packageDetailMap.get(pkg);
                            if (templateItems != null) {
                                Iterator itemIterator = templateItems.iterator();

                                while (itemIterator.hasNext()) {
                                    TemplateItem item = (TemplateItem) itemIterator.next();
                                    // Only fonts with template info, a non-empty download URL and
                                    // a package are indexed. The key is the local path from the
                                    // hashed URL, the same form findFontIndex compares with
                                    // board.getFontPath().
                                    if (item.getTemplateInfo() != null
                                            && !TextUtils.isEmpty(item.getTemplateInfo().downUrl)
                                            && tabItem.getTemplatePackage() != null) {
                                        String fileName = LocalFontLoader.toHashedFileName(item.getTemplateInfo().downUrl);
                                        String fontPath = LocalFontLoader.getFontPath(fileName);
                                        urlToGroupCode.put(fontPath, tabItem.getTemplatePackage().groupCode);
                                    }
                                }
                            }
                        }

                        // Local fonts are keyed by their raw downloadUrl, which is also what local
                        // mode compares against.
                        if (LocalFontLoader.fontList != null) {
                            Iterator localIterator = LocalFontLoader.fontList.iterator();
                            while (localIterator.hasNext()) {
                                TemplateResponseInfo info = (TemplateResponseInfo) localIterator.next();
                                urlToGroupCode.put(info.downloadUrl, "Local");
                            }
                        }
                        return tabItems;
                    }
                })
                .subscribe(new FontListConsumer(this), ErrorHandler.ERROR_HANDLER);

        compositeDisposable.add(disposable);
    }

    final void onFontListLoaded(List tabItems) throws Exception {
        // A null list leaves the tabs untouched.
        if (tabItems != null) {
            setupTabs(tabItems);
        }
    }

    private void setupTabs(List<TemplateTabItem> tabItems) {
        // The custom tab has no package and is appended last; selectFontByUrl relies on finding it
        // at the last tab index.
        TemplateTabItem customTab = new TemplateTabItem(null);
        customTab.setLocalTab(true);
        customTab.setTypeName(AppHolder.getApplication()
                .getResources()
                .getString(R.string.ve_editor_subtitle_font_customize));
        tabItems.add(customTab);

        tabLayout.setTemplates(tabItems, false);
        // The list now holds at least the custom tab, so the first tab is loaded. If that tab is
        // the custom one, its null package makes loadPackageFonts return.
        if (tabItems.size() > 0) {
            loadPackageFonts(tabItems.get(0).getTemplatePackage());
        }
    }

    private void loadPackageFonts(QETemplatePackage packageInfo) {
        // Fetches one package's fonts. Results go to applyFontList, and errors are dropped by
        // IgnoreErrorHandler.
        if (packageInfo == null) return;

        String locale = LocaleUtils.getDefaultLocale();
        String countryCode = DeviceHelper.getCountryCode();

        Disposable disposable = TemplateDataRepository
                .getPackageDetailList(packageInfo.groupCode, locale, countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FontPackConsumer(this),
                        IgnoreErrorHandler.IGNORE_ERROR_HANDLER);

        compositeDisposable.add(disposable);
    }

    /**
     * Rebuilds the grid for a package. The board's current font is looked up in templateInfos and
     * shifted by one, because a default-font entry with null info is inserted at index 0.
     */
    final void applyFontList(List templateInfos) throws Exception {
        int fontIndex = findFontIndex(LocalFontLoader.fontList, templateInfos, board.getFontPath());
        // For example, if the board font matches templateInfos[2], selectedIndex is 3; if there is
        // no match (-1), it is 0, the default entry.
        selectedIndex = fontIndex >= 0 ? fontIndex + 1 : 0;

        Activity activity = board.getActivity();
        // Without an activity the list is left as it is, though selectedIndex has already changed.
        if (activity == null) return;

        fontItems.clear();

        for (QETemplateInfo info : (List<QETemplateInfo>) templateInfos) {
            SubtitleFontAdapter adapterItem = new SubtitleFontAdapter(activity, info, itemListener);
            fontItems.add(adapterItem);
        }
        fontItems.add(0, new SubtitleFontAdapter(activity, null, itemListener));
        if (selectedIndex > 0) {
            showCopyrightItem(selectedIndex, true);
            updateTitle(selectedIndex);
        } else {
            setItems(fontItems);
        }
        scrollToSelected();
    }

    /**
     * Builds the local tab: one LOCAL entry per font in LocalFontLoader.fontList, with its name as
     * title and its downloadUrl as path, followed by a single LOCAL_DESC entry.
     */
    private void loadLocalFonts() {
        Activity activity = board.getActivity();
        if (activity == null) return;

        fontItems.clear();

        if (LocalFontLoader.fontList != null) {
            Iterator localIterator = LocalFontLoader.fontList.iterator();
            while (localIterator.hasNext()) {
                TemplateResponseInfo info = (TemplateResponseInfo) localIterator.next();
                QETemplateInfo templateInfo = new QETemplateInfo();
                templateInfo.titleFromTemplate = info.name;
                templateInfo.downUrl = info.downloadUrl;
                SubtitleFontAdapter adapterItem = new SubtitleFontAdapter(activity, templateInfo, itemListener, SubtitleFontAdapter.FontItemType.LOCAL);
                fontItems.add(adapterItem);
            }
        }

        // Recorded before adding, so it is the description's index; with no local fonts it is 0.
        localDescPosition = fontItems.size();
        fontItems.add(new SubtitleFontAdapter(activity, null, itemListener, SubtitleFontAdapter.FontItemType.LOCAL_DESC));

        // No default entry exists here, so the index is used unshifted and stays -1 when the board
        // font is not a local font.
        int fontIndex = findFontIndex(LocalFontLoader.fontList, null, board.getFontPath());
        selectedIndex = fontIndex;

        setItems(fontItems);
        scrollToSelected();
    }

    /**
     * Returns the index of fontPath within the source list, not the adapter, or -1 when fontPath
     * is null or nothing matches. localMode decides which list is searched.
     */
    private int findFontIndex(List<TemplateResponseInfo> localFonts, List<QETemplateInfo> tabFonts, String fontPath) {
        if (fontPath == null) return -1;

        String hashedFileName = null;
        int i;
        if (localMode) {
            for (i = 0; localFonts != null && i < localFonts.size(); ++i) {
                // Local entries match on the raw downloadUrl. They are read from
                // LocalFontLoader.fontList, while localFonts only bounds the loop; both callers
                // pass that same list.
                if (fontPath.equals(LocalFontLoader.fontList.get(i).downloadUrl)) {
                    return i;
                }
            }
        } else if (tabFonts != null && !tabFonts.isEmpty()) {
            for (i = 0; i < tabFonts.size(); i++) {
                // Package entries match on the local path built from the hashed download URL.
                hashedFileName = LocalFontLoader.toHashedFileName(tabFonts.get(i).downUrl);
                if (LocalFontLoader.getFontPath(hashedFileName).equals(fontPath)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void scrollToSelected() {
        // GridLayoutManager extends LinearLayoutManager, so this check passes for the grid set in
        // initViews.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            mRecyclerView.scrollToPosition(selectedIndex);
        }
    }

    /**
     * Selects the font identified by url, which is a font path or a local download URL. If the
     * font belongs to a different tab, only the tab is switched; otherwise the item is selected in
     * the current list.
     */
    public void selectFontByUrl(String url) {
        boolean foundInTab = false;
        if (!TextUtils.isEmpty(url)) {
            String groupCode = urlToGroupCode.get(url);
            if (!TextUtils.isEmpty(groupCode) && !groupCode.equals(tabLayout.getGroupCode())) {
                foundInTab = true;
                // "Local" fonts live in the custom tab, which setupTabs appends last.
                if ("Local".equals(groupCode)) {
                    int lastTabIdx = tabLayout.getTabCount() - 1;
                    tabLayout.setSelected(lastTabIdx);
                } else {
                    tabLayout.setSelected(groupCode);
                }
            }
        }
        // Also reached for an empty url, for a url missing from urlToGroupCode, and when the
        // font's group is the current tab.
        if (!foundInTab) {
            selectItemByUrl(url);
        }
    }

    private void selectItemByUrl(String url) {
        int targetIndex = -1;
        if (adapter.getItemCount() > 0) {
            if (TextUtils.isEmpty(url)) {
                targetIndex = 0;
            } else {
                // Package mode starts at 1 to skip the default entry. Local mode compares raw
                // download URLs; package mode compares the path derived from the hashed URL.
                for (int i = localMode ? 0 : 1; i < adapter.getItemCount(); i++) {
                    RecyclerItem item = adapter.getItemAt(i);
                    QETemplateInfo info = (QETemplateInfo) item.getData();
                    String hashedUrl = info != null ? info.downUrl : "";
                    String fontPath = localMode ? hashedUrl : LocalFontLoader.getFontPath(LocalFontLoader.toHashedFileName(hashedUrl));
                    if (TextUtils.equals(fontPath, url)) {
                        targetIndex = i;
                        break;
                    }
                }
            }
        }

        int copyrightIdx = -1;
        boolean copyrightRemoved = false;
        for (Iterator itItem = fontItems.iterator(); itItem.hasNext(); ) {
            copyrightIdx = (copyrightIdx == -1) ? 0 : copyrightIdx + 1;
            SubtitleFontAdapter item = (SubtitleFontAdapter) itItem.next();
            if (item.getItemType() == SubtitleFontAdapter.FontItemType.COPYRIGHT) {
                itItem.remove();
                copyrightRemoved = true;
                break;
            }
        }

        if (copyrightRemoved && copyrightIdx > 0 && copyrightIdx < targetIndex) {
            targetIndex--;
        }
        if (copyrightRemoved && copyrightIdx > 0 && copyrightIdx < selectedIndex) {
            selectedIndex--;
        }

        int lastIndex = selectedIndex;
        selectedIndex = targetIndex;
        scrollToSelected();
        adapter.notifyItemChanged(selectedIndex, new Object());
        adapter.notifyItemChanged(lastIndex, new Object());
        // With targetIndex -1, showCopyrightItem finds the position out of range and simply resets
        // the adapter data.
        showCopyrightItem(targetIndex, true);
    }

    /**
     * Sends the chosen font's name to the board. LOCAL entries pass an empty string; others pass
     * their template title when it is non-empty. Out-of-range positions do nothing.
     */
    private void updateTitle(int position) {
        if (fontItems != null && position >= 0 && position <= fontItems.size() - 1) {
            SubtitleFontAdapter item = (SubtitleFontAdapter) fontItems.get(position);
            QETemplateInfo info = item.getData();
            if (item.getItemType() == SubtitleFontAdapter.FontItemType.LOCAL) {
                board.applyFontFile("");
            } else {
                if (info != null && !TextUtils.isEmpty(info.titleFromTemplate)) {
                    board.applyFontFile(info.titleFromTemplate);
                }
            }
        }
    }

    public void showCopyrightItem(int position, boolean insertNewItem) {
        copyrightPosition = -1;
        if (position >= 0 && position <= fontItems.size() - 1) {
            if (fontItems.get(position) != null && fontItems.get(position).getData() != null) {
                QETemplateInfo info = (QETemplateInfo) fontItems.get(position).getData();
                if (!TextUtils.isEmpty(info.introFromTemplate)) {
                    Activity activity = board.getActivity();
                    if (activity == null) return;

                    // 版权说明项插在所选字体所在行之后（每行两项）
                    SubtitleFontAdapter copyrightItem = new SubtitleFontAdapter(activity, info, itemListener, SubtitleFontAdapter.FontItemType.COPYRIGHT);
                    int insertIdx;
                    // Places the entry at the start of the row after the selection. Index 5 (a
                    // right cell) puts it at 6, index 4 (a left cell) puts it at 6 after its
                    // neighbour, and the last item appends it.
                    if (position == fontItems.size() - 1) {
                        fontItems.add(copyrightItem);
                        insertIdx = fontItems.size() - 1;
                        copyrightPosition = insertIdx;
                    } else if (position % 2 == 1) {
                        fontItems.add(position + 1, copyrightItem);
                        copyrightPosition = position + 1;
                    } else {
                        fontItems.add(position + 2, copyrightItem);
                        copyrightPosition = position + 2;
                    }
                    // Forces the refresh below, so the adapter sees the inserted entry.
                    insertNewItem = true;
                }
            }

            if (insertNewItem) {
                adapter.setData(fontItems);
            }
        } else {
            setItems(fontItems);
        }
    }

    private void setItems(ArrayList<RecyclerItem> items) {
        adapter.setData(items);
    }

    public void reloadIfLocal() {
        // Rebuilds the local list only while the custom tab is active.
        if (localMode) {
            loadLocalFonts();
        }
    }

    public void destroy() {
        // Disposes the pending repository subscriptions, so no consumer calls back into the panel,
        // then cancels all AndroidNetworking requests.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
        AndroidNetworking.cancelAll();
    }

    static void onFontLoadError(Throwable throwable) throws Exception {
        // String.valueOf keeps a null message from failing; the log then shows "null".
        Log.e("font_throwable", String.valueOf(throwable.getMessage()));
    }

    /**
     * Receives package-load errors and drops them.
     */
    static void ignoreFontError(Throwable throwable) throws Exception {
    }

    static void reportKvEvent(String eventType, HashMap params) {
        // Forwards network metric events from KvEventForwarder to user-behaviour analytics.
        UserBehaviourHelper.onKVEvent(eventType, params);
    }
}
