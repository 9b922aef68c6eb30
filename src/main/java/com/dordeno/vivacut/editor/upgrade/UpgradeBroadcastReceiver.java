/*
 * Listens for connectivity changes and for the in-app upgrade broadcast, shows the upgrade dialog,
 * and downloads and installs the new APK with a progress notification. One shared instance is
 * registered on the application context by register(), and it needs setActivity() before upgrade
 * broadcasts can show UI. The downloadUrl field links the parts: handleProgress sets it while
 * progress arrives, onReceive uses it to resume or pause on network changes, and the completion
 * branch clears it. showDownloadNotification() must run before progress events, since they reuse
 * mBuilder and mNotificationManager. The template-check and download-status subscriptions go into
 * compositeDisposable, which unregister() clears.
 */
package com.dordeno.vivacut.editor.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.mobile.platform.template.db.TemplateDatabase;
import com.dordeno.mobile.platform.template.db.a.TemplateLockStore;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.api.model.AppVersionInfo;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.LocalFontLoader;
import com.dordeno.vivacut.editor.util.ApkInstallUtils;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.widget.UpgradeDialog;
import com.dordeno.vivacut.editor.widget.rate.RateUtils;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.device.DeviceHelper;
import com.dordeno.jallarix.plugin.downloader.Downloader;
import com.dordeno.jallarix.plugin.downloader.entity.DownloadBean;
import com.dordeno.jallarix.plugin.downloader.entity.DownloadEvent;
import com.dordeno.jallarix.plugin.downloader.entity.DownloadStatus;
import com.dordeno.jallarix.sdk.utils.LogUtils2;

import java.io.File;
import java.lang.ref.WeakReference;

public class UpgradeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Created lazily by getInstance(); the private constructor makes every caller share this one
     * receiver and its download state.
     */
    private static UpgradeBroadcastReceiver instance;
    /**
     * Holds the template-check subscription and the current download-status subscription.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set in showDownloadNotification(); updateNotificationProgress() posts nothing while it is
     * null.
     */
    private NotificationManager mNotificationManager;
    /**
     * Reused by every progress event through mBuilder.build(), so the notification must be set up
     * before the status stream is observed.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * Last whole percent drawn in the notification. Its starting value of -1 means nothing has
     * been drawn yet, so even a first 0% event differs and is drawn.
     */
    private int lastProgress = -1;
    /**
     * URL of the unfinished APK download, set from the first progress event and cleared on
     * completion. While it is non-empty, connectivity changes resume or pause that download.
     */
    private String downloadUrl;
    /**
     * Current download-status subscription, kept so that a new observer can replace and dispose
     * the old one.
     */
    private Disposable downloadDisposable;
    /**
     * Held weakly so the long-lived singleton does not keep an activity alive. It starts empty, so
     * upgrade broadcasts are ignored until setActivity() is called.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Synchronized so that two threads calling it first cannot create two instances.
     */
    public static synchronized UpgradeBroadcastReceiver getInstance() {
        if (instance == null) instance = new UpgradeBroadcastReceiver();
        return instance;
    }

    private UpgradeBroadcastReceiver() {
    }

    /**
     * Keeps register() and unregister() from acting twice in a row.
     */
    private boolean registered = false;
    /**
     * Taken once at construction; registration and notifications use it, so neither depends on a
     * particular activity.
     */
    private final Context mContext = AppHolder.getApplication().getApplicationContext();


    /**
     * Handles two actions. On a connectivity change it starts the template check and resumes or
     * pauses an unfinished APK download. For the upgrade action it shows the dialog only if the
     * info asks for a pop-up, names a newer version, and that version was not ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || context == null) {
            return;
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null)
                return;
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Network is usable again. The resume request repeats the directory and hashed file
            // name that startDownload() used, with overwrite off.
            if (info != null && info.isAvailable()) {
                checkTemplateUpgrade();
                //继续下载
                if (!TextUtils.isEmpty(downloadUrl)) {
                    LogUtils2.e("AppUpgrade", "==网络下载发生变化==" + "继续下载");
                    DownloadBean request = new DownloadBean.Builder(downloadUrl)
                            .setOverwrite(false)
                            .setSaveName(getFileName(downloadUrl))
                            .setSavePath(getDownloadDir())
                            .build();
                    Downloader.getInstance(context)
                            .setAutoRetry(true)
                            .download(request)
                            .subscribe();
                    // Re-attaches the progress observer, which disposes the previous one. It does
                    // nothing if the activity is gone.
                    observeDownload(activityRef.get(), downloadUrl);
                }
            } else {
                //暂停下载
                if (!TextUtils.isEmpty(downloadUrl)) {
                    LogUtils2.e("AppUpgrade", "==网络下载发生变化==" + "暂停");
                    // With no usable network the download is paused, and downloadUrl stays set so
                    // that the next available event resumes it.
                    Downloader.getInstance(context)
                            .pause(downloadUrl)
                            .subscribe();
                }
            }
        }
        // A connectivity broadcast also reaches this point and stops at the action check below.
        // Upgrade UI needs a live activity.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (!"vivacut.localBroadcast.action.APK.upgradeDesc".equals(action)) {
            return;
        }
        AppVersionInfo info = intent.getParcelableExtra("UpgradeInfo");
        if (info == null) {
            return;
        }
        // The flags are strings, and only exactly "1" counts as set; null, "0" or any other value
        // means no forced update and no pop-up.
        boolean force = "1".equals(info.forceUpdateFlag);
        boolean popUp = "1".equals(info.show);
        String version = info.version;
        // This local variable shadows the downloadUrl field, which is left untouched here.
        String downloadUrl = info.apkUrl;
        String upgradeMessage = info.desc;

        if (!popUp) {
            return;
        }
        if (!isNewerVersion(version)) {
            return;
        }
        boolean ignored = false;

        // A version stored under this preference key is skipped, so an ignored release stays
        // silent until the server names another version.
        String ignoreCurrent = EditorPreferences.getInstance().getString("upgrade_Ignore_current", "");
        if (!TextUtils.isEmpty(ignoreCurrent)
                && TextUtils.equals(ignoreCurrent, version)) {
            ignored = true;
        }

        if (ignored) {
            return;
        }

        showUpgradeDialog(downloadUrl, upgradeMessage, version, force, activityRef.get());

    }

    /**
     * Runs the lock-store check on the io scheduler, then flatMaps into TemplateUpgradeFunction.
     * Template groups are loaded only when the check emits true.
     */
    private void checkTemplateUpgrade() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                TemplateLockStore store = TemplateDatabase.getInstance().getTemplateLockStore();
                // True only when the store exists and is empty; a missing store counts as no
                // template upgrade needed.
                if (store != null && store.isEmpty()) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(new TemplateUpgradeFunction(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onNext(Object value) {
                handleResult((Boolean) value);
            }

            public void handleResult(Boolean result) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                // Adding the subscription here lets unregister() dispose it.
                if (d != null) {
                    compositeDisposable.add(d);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The dialog's update button goes through UpdateCallback back to onUpdateConfirmed(), with
     * this activity and URL.
     */
    private void showUpgradeDialog(String downloadUrl, String upgradeMessage, String version, boolean forceUpdate,
                                   Activity activity) {
        UpgradeDialog upgradeDialog = new UpgradeDialog(activity, version, forceUpdate);
        upgradeDialog.setContent(upgradeMessage);
        upgradeDialog.setUpdateListener(new UpdateCallback(this, activity, downloadUrl));
        upgradeDialog.show();
    }

    /**
     * DeviceHelper.isDomeFlavor() picks the path. When it is true the APK is downloaded in-app
     * after a permission check; otherwise the app's store page opens.
     */
    final void onUpdateConfirmed(Activity activity, String downloadUrl) {
        if (DeviceHelper.isDomeFlavor()) {
            checkPermissionAndDownload(activity, downloadUrl);
        } else {
            RateUtils.launchMarket(activity, activity.getPackageName());
        }
    }

    /**
     * Looks up the permission dialog component. If none is registered, nothing happens. Only a
     * grant starts the download; a denial changes nothing.
     */
    public void checkPermissionAndDownload(Activity activity, String downloadUrl) {
        IPermissionDialog permissionDialog = ComponentManager.getComponent(IPermissionDialog.class);
        if (permissionDialog != null) {
            permissionDialog.checkPermission(activity, new PermissionCallback() {
                @Override
                public void onGrant() {
                    startDownload(activity, downloadUrl);
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }

    /**
     * Order matters here. The directory must exist before saving, and the notification must be set
     * up before observeDownload(), whose progress events call mBuilder.build().
     */
    private void startDownload(Activity activity, String downloadUrl) {
        String dir = getDownloadDir();
        if (!FileUtils.exists(dir)) {
            FileUtils.createDir(dir);
        }
        showDownloadNotification();
        // The save name is a hash of the URL, so the completion branch can rebuild the file path
        // from the URL alone.
        DownloadBean request = new DownloadBean.Builder(downloadUrl)
                .setOverwrite(false)
                .setSaveName(getFileName(downloadUrl))
                .setSavePath(dir)
                .build();
        Downloader.getInstance(activity.getApplicationContext())
                .setMaxDownloadNumber(1)
                .setAutoRetry(true)
                .download(request).subscribe();
        observeDownload(activity, downloadUrl);
    }

    /**
     * Subscribes on the main thread to the downloader's status stream for this URL and turns
     * events into notification updates, an install, or cleanup. Returns without observing when no
     * activity is given, for example when the weak reference was already cleared.
     */
    private void observeDownload(Activity activity, final String downloadUrl) {
        if (activity == null) {
            return;
        }

        Downloader.getInstance(activity.getApplicationContext())
                .receiveDownloadStatus(downloadUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtils2.d("AppUpgrade", "downloader error" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object value) {
                        handleProgress((DownloadEvent) value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // CompositeDisposable.remove() disposes what it removes, so a resume does
                        // not leave two observers updating the same notification.
                        if (compositeDisposable != null) {
                            if (downloadDisposable != null) {
                                compositeDisposable.remove(downloadDisposable);
                            }
                            downloadDisposable = d;
                            compositeDisposable.add(d);
                        }
                    }

                    public void handleProgress(DownloadEvent msg) {
                        DownloadStatus downloadStatus = msg.getDownloadStatus();
                        // On a progress event, remembers the URL so network changes can resume or
                        // pause it. It then redraws only when the whole percent changes; for
                        // example, 41.2 and 41.8 both give 41, so the second event is skipped.
                        if (msg.getFlag() == 9992) {
                            if (TextUtils.isEmpty(UpgradeBroadcastReceiver.this.downloadUrl)) {
                                UpgradeBroadcastReceiver.this.downloadUrl = downloadUrl;
                            }
                            int currentSize = (int) downloadStatus.getPercentNumber();
                            if (lastProgress != currentSize) {
                                updateNotificationProgress(mBuilder.build(), activity.getApplicationContext(), currentSize);
                            }
                            lastProgress = currentSize;
                        } else if (msg.getFlag() == 9994) {
                            // In the completion branch, cancels the notification posted under id
                            // 1010 and clears downloadUrl so later network changes leave the
                            // download alone. It then resets progress and installs from the same
                            // directory and hashed name that the request used.
                            if (mNotificationManager != null) {
                                mNotificationManager.cancel(1010);
                            }
                            UpgradeBroadcastReceiver.this.downloadUrl = null;
                            lastProgress = -1;
                            String updatePath =
                                    getDownloadDir() + File.separator + getFileName(downloadUrl);
                            ApkInstallUtils.installApk(activity, updatePath);
                        } else if (msg.getFlag() == 9995) {
                            // In the failure branch, the notification is cancelled and progress
                            // resets, but downloadUrl is kept, so the next network-available
                            // broadcast sends the request again.
                            if (mNotificationManager != null) {
                                mNotificationManager.cancel(1010);
                            }
                            lastProgress = -1;
                            LogUtils2.d("AppUpgrade", "downloader failed");
                        }
                    }
                });
    }

    /**
     * Registers once for both the upgrade action and connectivity changes; a second call does
     * nothing while registered.
     */
    public void register() {
        if (mContext != null && !registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("vivacut.localBroadcast.action.APK.upgradeDesc");
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(this, filter);
            }
            registered = true;
            LogUtils2.d("AppUpgrade", "register brocastReceiver");
        }
    }

    /**
     * Clears the tracked subscriptions on every call, even when not registered. It unregisters
     * only after a successful register(), so a second call skips unregisterReceiver().
     */
    public void unregister() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
        if (mContext != null && registered) {
            mContext.unregisterReceiver(this);
            registered = false;
            LogUtils2.d("AppUpgrade", "unregister brocastReceiver");
        }
    }

    /**
     * Must be called with the current activity before upgrade broadcasts can show a dialog or
     * resumed downloads can be observed. Each call replaces the previous reference.
     */
    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns the installed versionName, or "0" when the context is null, the name is empty, or
     * the lookup throws.
     */
    private static String getAppVersion(Context context) {
        if (context == null) {
            return "0";
        }
        String version = "0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            if (version == null || version.length() <= 0) {
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns true when the server version is numerically higher, comparing dot-separated parts
     * from left to right. For example, "1.10" against an installed "1.9": the first parts 1 and 1
     * match, the loop continues with "10" and "9", and 10 > 9 returns true. Equal strings, a null
     * argument, or an exception outside the part parsing give false; if parsing a part throws, the
     * result is true.
     */
    public static boolean isNewerVersion(String version) {
        try {
            String currentVersion = getAppVersion(AppHolder.getApplication().getApplicationContext());
            if (version == null || currentVersion == null) {
                return false;
            }

            if (currentVersion.equals(version))
                return false;

            // Only the server string has '@' characters removed before parsing.
            version = version.replace("@", "");
            boolean result = false;
            // Compare the dot-separated parts from left to right
            while (true) {
                String minorVersion;
                String currentMinorVersion;
                // Each string is split at its first dot. The head is compared now, and the tail
                // becomes the next round's input, or empty when no dot is left.
                int index = version.indexOf('.');
                int preIndex = currentVersion.indexOf('.');

                if (index != -1) {
                    String majorVersion = version.substring(0, index);
                    minorVersion = version.substring(index + 1);
                    version = majorVersion;
                } else {
                    minorVersion = "";
                }

                if (preIndex != -1) {
                    String majorVersion = currentVersion.substring(0, preIndex);
                    currentMinorVersion = currentVersion.substring(preIndex + 1);
                    currentVersion = majorVersion;
                } else {
                    currentMinorVersion = "";
                }

                int serverA;
                int clientA;
				try {
					clientA = NumberUtils.parseInt(currentVersion);
					serverA = NumberUtils.parseInt(version);
				} catch (Exception e) {
					return true;
				}

                // Equal heads end with false when both tails are empty; otherwise the tails are
                // compared next. Any differing head decides the result at once.
                if (serverA == clientA) {
                    if (TextUtils.isEmpty(minorVersion) && TextUtils.isEmpty(currentMinorVersion)) {
                        break;
                    } else {
                        version = minorVersion;
                        currentVersion = currentMinorVersion;
                        continue;
                    }
                } else if (serverA > clientA) {
                    result = true;
                }
                break;
            }

            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores the builder in mBuilder for later progress updates. On API 26 and above it creates
     * the low-importance channel that the builder names before anything is posted, then posts a
     * first 0% progress.
     */
    private void showDownloadNotification() {
        int notificationIcon = R.mipmap.ic_launcher;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationIcon = R.mipmap.ic_launcher;
        }
        if (mContext == null)
            return;
        mBuilder = new NotificationCompat.Builder(mContext, "com.dordeno.vivacut.notification.upgrade");
        mBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setSmallIcon(notificationIcon);
        // Tapping the notification sends a broadcast rather than opening an activity.
        Intent intent = new Intent("com.android.vivaCut.notification.click");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        mBuilder.setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    "com.dordeno.vivacut.notification.upgrade",
                    "Upgrade",
                    NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        updateNotificationProgress(notification, mContext, 0);
    }

    /**
     * Builds fresh remote views on each call, with a bar out of 100 and a text such as "41%". It
     * posts under id 1010, the same id the completion and failure branches cancel.
     */
    private void updateNotificationProgress(Notification notification, Context context, int progress) {
        if ((mNotificationManager != null) && (notification != null) && context != null) {
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.editor_common_notificational);
            contentView.setProgressBar(R.id.progressbar, 100, progress, false);
            contentView.setTextViewText(R.id.content_title, context.getString(R.string.ve_editor_upgrade_notification_title));
            contentView.setTextViewText(R.id.content_text, context.getString(R.string.ve_editor_upgrade_notification_content, progress + "%"));
            try {
                notification.contentView = contentView;
                mNotificationManager.notify(1010, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One directory shared by the first request, the resume request, and the install path.
     */
    private static String getDownloadDir() {
        return StorageInfoManager.getInstance().getStoragePath(".Upgrade");
    }

    /**
     * Hashing gives a stable name, so one URL always maps to the same file in the download
     * directory.
     */
    private static String getFileName(String url) {
        String path = LocalFontLoader.toHashedFileName(url);
        return path;
    }

}
