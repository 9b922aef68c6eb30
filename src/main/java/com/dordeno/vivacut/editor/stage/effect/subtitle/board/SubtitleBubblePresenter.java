/*
 * Loads bubble subtitle templates from the template repository and pushes them to a
 * SubtitleBoardContract view. loadTemplates fetches packages with their items and turns the
 * package keys into deduplicated tabs, selectPackage fetches one group's items, and
 * requestDownload checks permission before downloadTemplate fetches a chosen item and reports
 * start, success or failure to the view by position. Every repository call runs on the io
 * scheduler and delivers on the main thread, and each subscription is kept in one
 * CompositeDisposable that release disposes and clears.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.template.download.TemplateDownloader;
import com.dordeno.mobile.platform.template.download.TemplateDownloaderImpl;
import com.dordeno.mobile.platform.template.api.TemplateCallback;
import com.dordeno.mobile.platform.template.api.TemplateDataRepository;
import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.TemplateEntityMapper;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.device.DeviceHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleBubblePresenter {
    /**
     * Tracks the repository subscriptions so release can cancel them; after release it is null,
     * and later subscriptions still run but are no longer tracked.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private SubtitleBoardContract bubbleView;
    /**
     * Looked up lazily in requestDownload and cached for later calls.
     */
    private IPermissionDialog permissionDialog;
    public SubtitleBubblePresenter(SubtitleBoardContract subtitleBubble) {
        Intrinsics.checkNotNullParameter(subtitleBubble, "subtitleBubble");
        bubbleView = subtitleBubble;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    public final void loadTemplates() {
        // Without a connection this returns silently: no loading indicator is shown and the view
        // gets no data.
        if (!NetworkUtils.isNetworkConnected(false)) {
            return;
        }
        // The repository emits a map from each package to its items; no TemplateCallback is
        // passed. Work runs on io and results arrive on the main thread, where the view may be
        // touched.
        io.reactivex.disposables.Disposable disposable = TemplateDataRepository.getPackagesWithDetails(TemplateGroupType.BUBBLE, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode(), (TemplateCallback) null).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                handleTemplates((LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>) o);
            }
            public final void handleTemplates(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> map) {
                // Loading is shown first and hidden again at once when the map is null or empty;
                // for a non-empty map this handler does not hide it.
                bubbleView.showLoading();
                if (map == null || map.isEmpty()) {
                    bubbleView.hideLoading();
                    return;
                }
                buildTabs(map);
            }
        }, (io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                // A failed load only hides the loading indicator; the error itself is not reported
                // to the view.
                SubtitleBubblePresenter.this.bubbleView.hideLoading();
            }
        });
        io.reactivex.disposables.CompositeDisposable composite = disposables;
        // The field is null after release, so a load started later is not added to it.
        if (composite != null) {
            composite.add(disposable);
        }
    }

    /**
     * Builds one TemplateTabItem per package key in the map's insertion order, skipping any that
     * equals a tab already collected, and hands the list to the view; the item lists in the values
     * are not used here. Example: keys A, B and another equal to A give tabs [A, B].
     */
    private final void buildTabs(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> map) {
        if (map.keySet().size() == 0) {
            return;
        }
        ArrayList<TemplateTabItem> list = new ArrayList<>();
        Iterator<QETemplatePackage> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            QETemplatePackage qetp = iterator.next();
            TemplateTabItem tabItem = new TemplateTabItem(qetp);
            if (list.contains(tabItem)) {
                continue;
            }
            list.add(tabItem);
        }
        bubbleView.setTabData(list);
    }

    public final void selectPackage(QETemplatePackage qetp) {
        // A null package passes a null group code on to the repository.
        loadGroupChildren(qetp != null ? qetp.groupCode : null);
    }

    private final void loadGroupChildren(String groupCode) {
        // Fetches the group's template infos off the main thread, maps them to BUBBLE
        // TemplateItems and passes them to the view; SubtitleErrorIgnorer drops errors, so the
        // view is not told of a failure.
        io.reactivex.disposables.Disposable disposable = TemplateDataRepository.getPackageDetailList(groupCode, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                applyChildren((List<QETemplateInfo>) o);
            }
            public final void applyChildren(List<QETemplateInfo> list) {
                ArrayList<TemplateItem> childList = TemplateEntityMapper.toTemplateItems(list, TemplateGroupType.BUBBLE);
                bubbleView.setSpecificsCategoryData(childList);
            }
        }, (io.reactivex.functions.Consumer) SubtitleErrorIgnorer.INSTANCE);
        io.reactivex.disposables.CompositeDisposable composite = disposables;
        if (composite != null) {
            composite.addAll(disposable);
        }
    }

    /**
     * Disposing stops pending callbacks from reaching the view; nulling the field afterwards means
     * later loads skip tracking instead of being added to a disposed composite, which would
     * dispose them at once.
     */
    public final void release() {
        io.reactivex.disposables.CompositeDisposable composite = disposables;
        if (composite != null && !composite.isDisposed()) {
            composite.dispose();
        }
        disposables = (io.reactivex.disposables.CompositeDisposable) null;
    }

    /**
     * The download starts only from onGrant; a denial does nothing, and if no permission component
     * is found the request is dropped without a message.
     */
    public final void requestDownload(int position, TemplateItem templateChild) {
        Intrinsics.checkNotNullParameter(templateChild, "templateChild");
        if (permissionDialog == null) {
            permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        }
        IPermissionDialog permissionDialog = this.permissionDialog;
        if (permissionDialog != null) {
            permissionDialog.checkPermission(bubbleView.getHostActivity(), (PermissionCallback) new PermissionCallback() {
                @Override
                public void onGrant() {
                    downloadTemplate(position, templateChild);
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }

    public final void downloadTemplate(int position, TemplateItem data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Without a connection the user gets a network-inactive toast and the view is not told of
        // any download.
        if (!NetworkUtils.isNetworkConnected(false)) {
            ToastUtils.showResToast((Context) AppHolder.getApplication(), R.string.ve_network_inactive, 0);
            return;
        }
        SubtitleBoardContract subtitleBoardContract = bubbleView;
        QETemplateInfo info = data.getTemplateInfo();
        // The view gets the position and download URL before the download starts; an item without
        // template info gives a null URL.
        subtitleBoardContract.onTabSelected(position, info != null ? info.downUrl : null);
        TemplateDownloaderImpl.getInstance().download(data, (TemplateDownloader.DownloadCallback) new TemplateDownloader.DownloadCallback() {

            @Override
            public void onProgress(TemplateItem item) {
            }

            @Override
            public void onSuccess(TemplateItem item) {
                // Success reports the downloaded item at the position captured when the download
                // was requested.
                bubbleView.onTemplateSelected(position, item);
            }

            @Override
            public void onError(TemplateItem item, int errorCode, String message) {
                QETemplateInfo itemInfo;
                String downUrl;
                // On failure the view gets the position and the item's download URL, or null when
                // the item or its info is missing; errorCode and message are not passed on.
                if (item != null && (itemInfo = item.getTemplateInfo()) != null) {
                    downUrl = itemInfo.downUrl;
                } else {
                    downUrl = null;
                }
                bubbleView.onTabDataLoaded(position, downUrl);
            }
        });
    }
}
