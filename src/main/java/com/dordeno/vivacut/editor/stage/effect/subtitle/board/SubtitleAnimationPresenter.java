/*
 * Loads subtitle animation template packages and their item lists from the template repository and
 * passes them to a SubtitleBoardListener, then downloads a chosen item after a permission check.
 * Repository queries run on the io scheduler and deliver their results on the Android main thread.
 * Each subscription is added to a shared CompositeDisposable. The calls build on each other:
 * loadAnimationTemplates builds the tabs, onTemplatePackageSelected fills the item list, and
 * checkPermissionThenDownload or downloadTemplate fetches one item. release cancels pending
 * queries and leaves the presenter without a container.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.board;

import android.content.Context;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.mobile.platform.template.api.TemplateDataRepository;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.download.TemplateDownloader;
import com.dordeno.mobile.platform.template.download.TemplateDownloaderImpl;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.widget.template.TemplateTabItem;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.device.DeviceHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import static com.dordeno.mobile.platform.template.api.TemplateGroupType.ANIMATION;

public final class SubtitleAnimationPresenter {

    private SubtitleBoardListener subtitleAnimation;
    /**
     * Holds every repository subscription so that release can cancel them together; it is null
     * once release has run.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Looked up lazily on the first permission check and reused after that.
     */
    private IPermissionDialog permissionDialog;

    public SubtitleAnimationPresenter(SubtitleBoardListener subtitleAnimation) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(subtitleAnimation, "subtitleAnimation");
        this.subtitleAnimation = subtitleAnimation;
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * When offline, the loading indicator is hidden and no query is made.
     */
    public final void loadAnimationTemplates() {
        if (!NetworkUtils.isNetworkConnected(false)) {
            subtitleAnimation.hideLoading();
            return;
        }

        // Packages are fetched for the ANIMATION group using the default locale and the device
        // country code.
        io.reactivex.disposables.Disposable disposable = TemplateDataRepository.getPackagesWithDetails(ANIMATION, LocaleUtils.getDefaultLocale(),
                        DeviceHelper.getCountryCode(), null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) {
                        onTemplatesLoaded((LinkedHashMap)o);
                    }

                    public final void onTemplatesLoaded(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> templates) {
                        // showLoading runs on every result, and a null or empty map then hides it
                        // again; a non-empty map is turned into tab data instead.
                        subtitleAnimation.showLoading();
                        if (templates == null || templates.isEmpty()) {
                            subtitleAnimation.hideLoading();
                        } else {
                            buildTabData(templates);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    // Any failure of the package query only hides the loading indicator.
                    @Override
                    public final void accept(Throwable throwable) {
                        subtitleAnimation.hideLoading();
                    }
                });

        io.reactivex.disposables.CompositeDisposable compositeDisposable = disposables;
        // After release this container is null, so a query started then runs untracked and a later
        // release cannot cancel it.
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * Turns each package key, in the map's insertion order, into one tab item.
     */
    private void buildTabData(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> templates) {
        if (templates.keySet().size() == 0) {
            return;
        }

        ArrayList<TemplateTabItem> items = new ArrayList<>();
        for (QETemplatePackage qetp : templates.keySet()) {
            TemplateTabItem tabItem = new TemplateTabItem(qetp);
            // Skips any item equal to one already added, as judged by TemplateTabItem's equals, so
            // duplicate packages yield a single tab.
            if (items.contains(tabItem)) {
                continue;
            }
            items.add(tabItem);
        }
        subtitleAnimation.setTabData(items);
    }

    /**
     * A null package leads to a query with a null group code.
     */
    public final void onTemplatePackageSelected(QETemplatePackage packageInfo) {
        loadSpecificsByGroup(packageInfo != null ? packageInfo.groupCode : null);
    }

    private void loadSpecificsByGroup(String groupCode) {
        // Fetches the item list of one package group and maps it to TemplateItem values for the
        // ANIMATION group before it reaches the listener. Errors go to IgnoreErrorConsumer, so
        // after a failed query the listener is not called at all.
        io.reactivex.disposables.Disposable disposable = TemplateDataRepository.getPackageDetailList(groupCode, LocaleUtils.getDefaultLocale(), DeviceHelper.getCountryCode())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) {
                        onChildListLoaded((List)o);
                    }

                    public final void onChildListLoaded(List<com.dordeno.mobile.platform.template.db.entity.QETemplateInfo> list) {
                        ArrayList<TemplateItem> childList = com.dordeno.mobile.platform.template.db.TemplateEntityMapper.toTemplateItems(list, ANIMATION);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(childList, "childList");
                        subtitleAnimation.setSpecificsCategoryData(childList);
                    }
                }, IgnoreErrorConsumer.INSTANCE);

        io.reactivex.disposables.CompositeDisposable compositeDisposable = disposables;
        if (compositeDisposable != null) {
            compositeDisposable.addAll(disposable);
        }
    }

    /**
     * Disposing cancels pending queries. Nulling the field afterwards makes later loads skip
     * tracking rather than add to a disposed container.
     */
    public final void release() {
        io.reactivex.disposables.CompositeDisposable currentDisposables = disposables;
        if (currentDisposables != null && !currentDisposables.isDisposed()) {
            currentDisposables.dispose();
        }
        disposables = null;
    }

    /**
     * The permission component is fetched once. If none is registered, nothing happens. When
     * permission is granted, downloadTemplate runs with the same index and item; denial is
     * ignored.
     */
    public final void checkPermissionThenDownload(int index, TemplateItem data) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "templateChild");

        if (permissionDialog == null) {
            permissionDialog = com.dordeno.mobile.component.lifecycle.ComponentManager.getComponent(IPermissionDialog.class);
        }

        if (permissionDialog != null) {
            permissionDialog.checkPermission(subtitleAnimation.getHostActivity(), new PermissionCallback() {
                @Override
                public void onGrant() {
                    downloadTemplate(index, data);
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }

    public final void downloadTemplate(int index, TemplateItem data) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        // When offline, a toast with the network-inactive string is shown and no download starts.
        if (!NetworkUtils.isNetworkConnected(false)) {
            ToastUtils.showResToast((Context) AppHolder.getApplication(), R.string.ve_network_inactive, 0);
            return;
        }

        QETemplateInfo info = data.getTemplateInfo();
        // The listener is told first which index was picked, along with the item's download URL,
        // or null when the item has no template info.
        subtitleAnimation.onTabSelected(index, info != null ? info.downUrl : null);

        TemplateDownloaderImpl.getInstance().download(data, new TemplateDownloader.DownloadCallback() {
            @Override
            public void onSuccess(TemplateItem result) {
                // On success the downloaded item is handed back with the original index.
                subtitleAnimation.onTemplateSelected(index, result);
            }

            @Override
            public void onError(TemplateItem errorItem, int errorCode, String errorMsg) {
                // On failure the listener gets the index and the failed item's URL, or null when
                // the item or its info is missing. Progress updates are ignored.
                QETemplateInfo errorInfo = errorItem != null ? errorItem.getTemplateInfo() : null;
                subtitleAnimation.onTabDataLoaded(index, errorInfo != null ? errorInfo.downUrl : null);
            }

            @Override
            public void onProgress(TemplateItem progressItem) {
            }
        });
    }
}
