/*
 * Presenter for a sticker board that loads sticker template packages and GIPHY stickers and hands
 * the results to a StickerBoardCallback. loadTemplateTabs fetches all sticker packages off the
 * main thread, and buildTabs caches them in packageTemplates, sends a tab list with a GIPHY tab at
 * index 0 to the board, and starts the GIPHY trending load. selectPackage serves a tab's items
 * from that cache or fetches them by group code; the first template tab is shown at once if resume
 * has run, otherwise it is held until resume. Downloads go through a permission check, then report
 * progress per list position. release disposes all tracked subscriptions and nulls the container,
 * so later loads still run but are no longer tracked.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker.board;

import io.reactivex.functions.Consumer;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.template.api.TemplateCallback;
import com.dordeno.mobile.platform.template.api.TemplateDataRepository;
import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.TemplateEntityMapper;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.download.TemplateDownloader;
import com.dordeno.mobile.platform.template.download.TemplateDownloaderImpl;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.FilePathValidator;
import com.dordeno.vivacut.editor.util.Utils;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.vivacut.giphy.GiphyStickerLoader;
import com.dordeno.vivacut.giphy.StickerItem;
import com.dordeno.vivacut.giphy.StickerListener;
import com.dordeno.vivacut.giphy.util.StickerEventTracker;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.vivacut.router.model.GRange;
import com.dordeno.vivacut.router.model.MediaMissionModel;
import com.dordeno.jallarix.sdk.utils.MediaDurationUtils;
import com.dordeno.jallarix.sdk.EditorManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StickerTemplatePresenter {
    private StickerBoardCallback stickerBoard;
    private GiphyStickerLoader searchManager;
    /**
     * Set by selectPackage and sent as the category in every download tracking event; null until a
     * package is selected.
     */
    private String currentCategoryTitle;
    private final String giphyTabTitle = "GIPHY";
    /**
     * Nulled by release, which is why each add site checks it for null first.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Insertion order is kept, so tab order follows the order of the loaded map; lookups depend on
     * QETemplatePackage equals and hashCode.
     */
    private final LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packageTemplates = new LinkedHashMap<>();
    /**
     * First template tab's package, saved when tabs are built before resume; resume selects it.
     */
    private QETemplatePackage defaultPackage;
    /**
     * Only resume sets this, and the shown code never clears it.
     */
    private boolean resumed = false;
    private IPermissionDialog permissionDialog;

    public StickerTemplatePresenter(StickerBoardCallback stickerBoard) {
        Intrinsics.checkNotNullParameter(stickerBoard, "stickerBoard");
        this.stickerBoard = stickerBoard;
    }

    public final void loadTemplateTabs() {
        if (!NetworkUtils.isNetworkAvailable(false)) {
            stickerBoard.showLoadFailed();
            return;
        }
        // Packages are fetched on the io scheduler and delivered on the main thread, so the board
        // callbacks below run on the UI thread.
        io.reactivex.disposables.Disposable disposable = TemplateDataRepository.getPackagesWithDetails(TemplateGroupType.STICKER, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode(), (TemplateCallback) null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        onTemplatesLoaded((LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>) o);
                    }

                    // hideLoading runs before the emptiness check, so the spinner stops both when
                    // a failure is shown and when tabs are built.
                    public final void onTemplatesLoaded(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> map) {
                        stickerBoard.hideLoading();
                        if (map == null || ((Map<?, ?>) map).isEmpty()) {
                            stickerBoard.showLoadFailed();
                            return;
                        }
                        buildTabs(map);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        stickerBoard.showLoadFailed();
                    }
                });
        io.reactivex.disposables.CompositeDisposable disposables = this.disposables;
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * The GIPHY loader is created on the first call and reused; its listener forwards loaded and
     * updated sticker lists straight to the board.
     */
    public final void loadCategory(int categoryId) {
        if (searchManager == null) {
            searchManager = new GiphyStickerLoader(new StickerListener() {
                @Override
                public void onStickersLoaded(ArrayList<StickerItem> list) {
                    Intrinsics.checkNotNullParameter(list, "list");
                    stickerBoard.onGiphyStickersLoaded(list);
                }

                @Override
                public void onStickersUpdated(ArrayList<StickerItem> list) {
                    Intrinsics.checkNotNullParameter(list, "list");
                    stickerBoard.onGiphyStickersUpdated(list);
                }
            });
        }
        if (searchManager != null) {
            searchManager.loadTrending(categoryId);
        }
    }

    /**
     * Does nothing until loadCategory has created the loader, which happens at the latest when
     * buildTabs runs.
     */
    public final void search(int categoryId, String keyword) {
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        if (searchManager != null) {
            searchManager.search(categoryId, keyword);
        }
    }

    /**
     * Returns null while the GIPHY loader has not been created.
     */
    public final MediaMissionModel getMediaMission(String stringPath) {
        Intrinsics.checkNotNullParameter(stringPath, "stringPath");
        if (searchManager != null) {
            return searchManager.createMediaMission(stringPath);
        }
        return null;
    }

    /**
     * The cache is replaced as a whole, not merged. Example: three packages give three tabs, GIPHY
     * is then inserted at index 0, and index 1 holds the first template package.
     */
    private final void buildTabs(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> map) {
        if (map.keySet().size() == 0) {
            return;
        }
        packageTemplates.clear();
        packageTemplates.putAll(map);
        ArrayList<TemplateTabItem> list = new ArrayList<>();
        for (QETemplatePackage qetp : map.keySet()) {
            TemplateTabItem tab = new TemplateTabItem(qetp);
            // Duplicates are decided by TemplateTabItem equality; the first occurrence keeps its
            // place.
            if (list.contains(tab)) {
                continue;
            }
            list.add(tab);
        }

        // The GIPHY tab always comes first
        QETemplatePackage giphyPackage = new QETemplatePackage();
        giphyPackage.title = giphyTabTitle;
        list.add(0, new TemplateTabItem(giphyPackage));
        stickerBoard.setTabData(list);
        // GIPHY stickers are requested as soon as tabs exist, whichever tab ends up selected,
        // from the first batch; the board's offset then points at the next one.
        loadCategory(0);
        // Show the first template tab now if already resumed, otherwise keep it for resume()
        if (list.size() > 1) {
            if (resumed) {
                selectPackage(list.get(1).getTemplatePackage());
            } else {
                defaultPackage = list.get(1).getTemplatePackage();
            }
        }
    }

    /**
     * A null package is ignored. The title is recorded before any load so that tracking events
     * name this category.
     */
    public final void selectPackage(QETemplatePackage qetp) {
        if (qetp == null) {
            return;
        }
        currentCategoryTitle = qetp.title;
        if (packageTemplates.isEmpty()) {
            loadPackageTemplates(qetp.groupCode);
            return;
        }
        // The package must equal a cached key; an unequal instance falls through to a network
        // fetch by groupCode.
        ArrayList<TemplateItem> list = packageTemplates.get(qetp);
        if (list == null) {
            loadPackageTemplates(qetp.groupCode);
            return;
        }
        stickerBoard.setSpecificsCategoryData(list);
    }

    /**
     * Fetched items go straight to the board and are not written into packageTemplates, so
     * selecting the same uncached package again fetches it again.
     */
    private final void loadPackageTemplates(String groupCode) {
        io.reactivex.disposables.Disposable disposable = TemplateDataRepository.getPackageDetailList(groupCode, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        onTemplateInfoLoaded((List<QETemplateInfo>) o);
                    }

                    public final void onTemplateInfoLoaded(List<QETemplateInfo> list) {
                        ArrayList<TemplateItem> templateItems = TemplateEntityMapper.toTemplateItems(list, TemplateGroupType.STICKER);
                        stickerBoard.setSpecificsCategoryData(templateItems);
                    }
                }, IgnoreErrorConsumer.IGNORE_ERROR);
        io.reactivex.disposables.CompositeDisposable disposables = this.disposables;
        if (disposables != null) {
            disposables.addAll(disposable);
        }
    }

    /**
     * Returns null when the item, its XytInfo or its file path is null. Otherwise the engine reads
     * the duration and the whole file becomes the range; a duration of 3000 gives GRange(0, 3000).
     */
    public final MediaMissionModel getMissionFromTemplate(TemplateItem item) {
        XytInfo info = item != null ? item.getXytInfo() : null;
        String path = info != null ? info.filePath : null;
        if (path != null) {
            int duration = MediaDurationUtils.getDuration(EditorManager.getInstance().getEngine(), path);
            return new MediaMissionModel.Builder()
                    .filePath(path)
                    .duration(duration)
                    .rawFilepath(path)
                    .isVideo(false)
                    .rangeInFile(new GRange(0, duration))
                    .build();
        }
        return null;
    }

    /**
     * Returns true only for a non-null item whose file is present. A missing file starts the
     * permission and download flow and returns false, so the caller has to check again later.
     */
    public final boolean isFileReady(int position, TemplateItem item) {
        if (item != null) {
            if (FilePathValidator.isMissingFile(item.getXytInfo())) {
                requestPermission(position, item);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog component is looked up once and cached; if none is registered, nothing happens. A
     * denied permission has no effect.
     */
    private final void requestPermission(int position, TemplateItem templateInfo) {
        if (permissionDialog == null) {
            permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        }
        if (permissionDialog != null) {
            permissionDialog.checkPermission(stickerBoard.getHostActivity(), new PermissionCallback() {
                @Override
                public void onGrant() {
                    startDownload(position, templateInfo);
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }

    /**
     * Without a network only a toast is shown and no board callback fires. The position travels
     * through every callback so the board can update that cell.
     */
    public final void startDownload(int position, TemplateItem data) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (NetworkUtils.isNetworkAvailable(false)) {
            StickerBoardCallback stickerBoardCallback = stickerBoard;
            QETemplateInfo info = data.getTemplateInfo();
            stickerBoardCallback.onDownloadStart(position, info != null ? info.downUrl : null);
            StickerEventTracker.TRACKER.trackDownloadStart("VCM", currentCategoryTitle, data.getTemplateInfo() != null ? data.getTemplateInfo().templateCode : null);
            TemplateDownloaderImpl.getInstance().download(data, new TemplateDownloader.DownloadCallback() {
                @Override
                public void onSuccess(TemplateItem templateInfo) {
                    stickerBoard.onDownloadSuccess(position, templateInfo);
                    StickerEventTracker.TRACKER.trackDownloadSuccess("VCM", currentCategoryTitle, templateInfo != null && templateInfo.getTemplateInfo() != null ? templateInfo.getTemplateInfo().templateCode : null);
                }

                @Override
                public void onError(TemplateItem templateInfo, int resultCode, String message) {
                    stickerBoard.onDownloadFailed(position, templateInfo != null && templateInfo.getTemplateInfo() != null ? templateInfo.getTemplateInfo().downUrl : null);
                    // Example: resultCode 3 with message timeout gives
                    // {errorCode:3,errorMsg:timeout}.
                    String errorCode = "{errorCode:" + resultCode + ",errorMsg:" + message + "}";
                    // Falls back to an empty string so Utils.getHost always gets a non-null URL.
                    String url = (templateInfo != null && templateInfo.getTemplateInfo() != null && templateInfo.getTemplateInfo().downUrl != null) ? templateInfo.getTemplateInfo().downUrl : "";
                    String host = Utils.getHost(url);
                    StickerEventTracker.TRACKER.trackDownloadFail("VCM", currentCategoryTitle, templateInfo != null && templateInfo.getTemplateInfo() != null ? templateInfo.getTemplateInfo().templateCode : null, errorCode, url, host);
                }

                @Override
                public void onProgress(TemplateItem templateInfo) {
                    // Progress is reported as 0 when the callback item is null.
                    stickerBoard.onDownloadProgress(position, templateInfo != null ? templateInfo.getProgress() : 0, templateInfo != null && templateInfo.getTemplateInfo() != null ? templateInfo.getTemplateInfo().downUrl : null);
                }
            });
        } else {
            ToastUtils.showResToast(AppHolder.getApplication(), R.string.ve_network_inactive, 0);
        }
    }

    // Pads the list with one empty item per adapter span
    public final ArrayList<TemplateItem> addPlaceholders(ArrayList<TemplateItem> templateInfoList) {
        // The input list is copied, not changed; null input returns null. Example: 10 items with a
        // span count of 4 give 14 items.
        if (templateInfoList != null) {
            ArrayList<TemplateItem> list = new ArrayList<>(templateInfoList);
            for (int i = 0, len = stickerBoard.getAdapterSpanCount(); i < len; i++) {
                list.add(new TemplateItem(new XytInfo()));
            }
            return list;
        }
        return null;
    }

    /**
     * defaultPackage is not cleared, so every call to resume selects it again.
     */
    public final void resume() {
        resumed = true;
        if (defaultPackage != null) {
            selectPackage(defaultPackage);
        }
    }

    /**
     * After this, add calls skip tracking because disposables is null. The GIPHY loader is
     * released but not nulled, so search still forwards to it.
     */
    public final void release() {
        io.reactivex.disposables.CompositeDisposable disposables = this.disposables;
        if (disposables != null) {
            if (!disposables.isDisposed()) {
                disposables.dispose();
            }
        }
        this.disposables = null;
        if (searchManager != null) {
            searchManager.release();
        }
    }

    /**
     * True until buildTabs has filled the cache from a non-empty map.
     */
    public final boolean isTemplateCacheEmpty() {
        return packageTemplates.isEmpty();
    }

    /**
     * Shared no-op error handler. Passing an error consumer stops RxJava from sending the error to
     * its default missing-handler path.
     */
    static final class IgnoreErrorConsumer<T> implements Consumer<Throwable> {
        public static final IgnoreErrorConsumer IGNORE_ERROR = new IgnoreErrorConsumer();

        @Override
        public final void accept(Throwable e) {
        }
    }
}
