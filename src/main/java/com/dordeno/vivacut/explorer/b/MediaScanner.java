/*
 * Walks storage directories on a thread pool and collects files whose extension matches the
 * requested media type, are over 100 bytes and pass a validity check. A progress dialog shows each
 * visited path and then the number found. startScan picks its root paths from the scan type, while
 * scanPaths takes the paths from the caller. Each root path becomes one pool task, and a shared
 * pending counter posts a finish message to the handler when it reaches zero. The dialog's button
 * or a cancel either stops the walk by clearing the scanning flag or, once all tasks are done,
 * calls the listener.
 */
package com.dordeno.vivacut.explorer.b;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.explorer.ExplorerFileTypes;
import com.dordeno.vivacut.explorer.R;
import com.dordeno.vivacut.explorer.c.StoragePaths;
import com.dordeno.vivacut.explorer.model.MediaItem;
import com.dordeno.vivacut.explorer.ui.ScanDialog;
import com.dordeno.vivacut.explorer.utils.MediaItemUtils;
import com.dordeno.vivacut.explorer.utils.MediaPathUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaScanner {

    /**
     * Pool size per scan call; a 4-core device gets 4 * 3 + 2 = 14 threads.
     */
    private static final int threadCount = Runtime.getRuntime().availableProcessors() * 3 + 2;

    /**
     * Computed once at class load; reading the template path also creates the template directory
     * and its .nomedia file.
     */
    private static final String rootPath = StoragePaths.getInstance().getRootPath();
    private static final String dataPath = StoragePaths.getInstance().getDataPath();
    private static final String musicPath = StoragePaths.getInstance().getDataPath() + "/Music";
    private static final String videosPath = StoragePaths.getInstance().getDataPath() + "/Videos";
    private static final String templatesPath = StoragePaths.getInstance().getTemplatePath();

    public interface ScanListener {
        void onScanFinished();
    }

    /**
     * Called only from the dialog, after every task has finished and the user presses the button
     * or cancels.
     */
    public ScanListener listener;

    private ScanDialog progressDialog;
    /**
     * Filled by pool threads through the synchronized addMediaFile and read on the handler thread
     * to report the count.
     */
    private List<File> foundFiles = new ArrayList<>();

    /**
     * Number of root-path tasks not yet finished; reaching zero triggers the finish message.
     */
    private int pendingTasks = 0;

    /**
     * 1 audio, 2 video, 4 image, 6 image or video; selects both the root paths and the accepted
     * extensions.
     */
    private int scanType = 1;
    /**
     * Read on every visited file; clearing it makes the remaining recursive calls return at once.
     */
    private boolean scanning = true;

    private Context mContext;

    /**
     * A Handler built with no Looper binds to the constructing thread's Looper, so the scanner
     * must be created on a thread that has one, normally the UI thread where the dialog lives.
     */
    private ScanHandler handler = new ScanHandler(this);

    public MediaScanner(Context context, int type, ScanListener listener) {
        mContext = context;
        scanType = type;
        this.listener = listener;
    }

    public void startScan() {
        foundFiles.clear();

        List<String> targetPaths = listPathsForType(scanType);

        // The counter is set before any task is submitted, so a task that finishes early cannot
        // bring it to zero while others are still being queued.
        pendingTasks = targetPaths.size();
        boolean shouldScan = pendingTasks > 0;

        // The dialog is shown even with no paths, so the immediate finish message can switch it to
        // a zero-found result.
        showProgressDialog();

        if (shouldScan) {
            ExecutorService executor = Executors.newFixedThreadPool(threadCount);

            for (String path : targetPaths) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            scanFile(new File(path));
                            // The decrement runs on both success and exception, so one failing
                            // root path does not keep the counter above zero.
                            adjustPending(-1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            adjustPending(-1);
                        }
                    }
                });
            }
            // Lets the submitted tasks run to completion and the threads exit; it does not wait
            // for them.
            executor.shutdown();
        } else {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(2));
            }
        }
    }

    public void scanPaths(List<String> paths) {
        foundFiles.clear();
        pendingTasks = paths.size();
        boolean shouldScan = pendingTasks > 0;
        if (shouldScan) {
            showProgressDialog();
            ExecutorService executor = Executors.newFixedThreadPool(threadCount);
            for (String path : paths) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            scanFile(new File(path));
                            adjustPending(-1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            adjustPending(-1);
                        }
                    }
                });
            }
            executor.shutdown();
        } else {
            // With an empty list no dialog is shown and the listener is never called; only a toast
            // appears.
            ToastUtils.showToastWithDuration(mContext, mContext.getString(R.string.explorer_selected_dir_or_file_tip), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Unknown types return an empty list; type 6 combines the video scan paths with extra paths
     * derived from them.
     */
    private List<String> listPathsForType(int type) {
        List<String> paths = new ArrayList<>();
        switch (type) {
            case 1:
                paths = MediaPathUtils.getAudioScanPaths();
                break;
            case 2:
                paths = MediaPathUtils.getVideoScanPaths();
                break;
            case 4:
                paths = MediaPathUtils.getImageScanPaths();
                break;
            case 6:
                List<String> mediaPaths = MediaPathUtils.getVideoScanPaths();
                List<String> otherPaths = MediaPathUtils.getExtraScanPaths(mediaPaths);
                paths.addAll(mediaPaths);
                paths.addAll(otherPaths);
                break;
        }
        return paths;
    }

    public boolean shouldSkip(File file) {
        if (file != null) {
            String path = file.getAbsolutePath();

            // Checked first so the Videos folder is scanned even though it sits under the data
            // path, which is excluded below.
            if (path.contains(videosPath)) {
                return false;
            }

            // Matching is by substring, not prefix: a path such as "/storage/x/legacy_photos"
            // contains "/legacy" and is skipped.
            if (path.contains(rootPath) ||
                    path.contains(dataPath) ||
                    path.contains("/secure") ||
                    path.contains("/asec") ||
                    path.contains("/obb") ||
                    path.contains("/legacy") ||
                    path.contains(musicPath) ||
                    path.contains(templatesPath)) {
                return true;
            }

            // Any path with a segment starting with a dot, such as "/sdcard/.thumbnails/a.jpg", is
            // skipped along with everything below it.
            if (isHiddenPath(path)) {
                return true;
            }
        }

        return false;
    }

    private boolean isHiddenPath(String path) {
        return path.contains("/.");
    }

    /**
     * Type 6 accepts image or video extensions; any type not listed matches nothing.
     */
    private boolean matchesType(String fileName, int type) {
        switch (type) {
            case 1:
                return matchesAnyExtension(fileName, ExplorerFileTypes.getAudioExtensions());
            case 2:
                return matchesAnyExtension(fileName, ExplorerFileTypes.getVideoExtensions());
            case 4:
                return matchesAnyExtension(fileName, ExplorerFileTypes.getImageExtensions());
            case 6:
                return matchesAnyExtension(fileName, ExplorerFileTypes.getImageExtensions()) ||
                        matchesAnyExtension(fileName, ExplorerFileTypes.getVideoExtensions());
        }
        return false;
    }

    private boolean matchesAnyExtension(String fileName, String[] extensions) {
        String ext = FileUtils.getFileExtension(fileName);
        // A file name without an extension never matches.
        if (TextUtils.isEmpty(ext)) {
            return false;
        }

        for (String extension : extensions) {
            // Matching ignores case, so "CLIP.MP4" matches "mp4".
            if (ext.equalsIgnoreCase(extension)) {
                return true;
            }
        }

        return false;
    }

//----------------- dialog & listener ----------------------

    private void showProgressDialog() {
        // Resets a flag that a cancel during an earlier scan may have cleared.
        setScanning(true);
        // Dismisses a dialog left by an earlier scan, so repeated scans do not stack dialogs.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ScanDialog(mContext, new ScanDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClick() {
                // The same button reads Cancel while tasks run and Done after the finish message,
                // so one press either stops the walk or reports completion.
                if (!isAllDone()) {
                    setScanning(false);
                } else {
                    if (listener != null) {
                        listener.onScanFinished();
                    }
                }
            }
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Back or an outside tap follows the same rule as the button.
                if (!isAllDone()) {
                    setScanning(false);
                } else {
                    if (listener != null) {
                        listener.onScanFinished();
                    }
                }
            }
        });
        progressDialog.setPositiveText(R.string.common_msg_cancel);
        progressDialog.show();
    }

//----------------- support function ----------------------

    private void scanFile(File file) {

        // The path is posted before any skip check, so skipped and cancelled paths are also shown
        // as progress.
        handler.sendMessage(handler.obtainMessage(3, file.getPath()));

        if (!scanning) {
            return;
        }

        if (shouldSkip(file)) {
            return;
        }

        if (!file.exists()) {
            return;
        }

        // Files of 100 bytes or less are ignored, and every file returns here so it is never
        // treated as a directory.
        if (file.isFile() && file.length() > 100) {
            if (matchesType(file.getName(), scanType)) {
                addMediaFile(file);
            }
            return;
        }

        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or when the directory cannot be read, so such
            // directories add nothing.
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (File child : files) {
                    scanFile(child);
                }
            }
        }
    }

    /**
     * Synchronized because several pool threads add results at the same time; the validity check
     * receives a MediaItem that holds only the path.
     */
    private synchronized void addMediaFile(File file) {
        if (foundFiles != null) {
            MediaItem mi = new MediaItem();
            mi.path = file.getAbsolutePath();
            if (MediaItemUtils.isMediaFileValid(mContext, mi, 7)) {
                foundFiles.add(file);
            }
        }
    }

    /**
     * Synchronized so concurrent decrements are not lost; with 3 root paths the counter goes 3, 2,
     * 1, 0, and only the step to 0 sends the finish message.
     */
    private synchronized void adjustPending(int delta) {
        pendingTasks = pendingTasks + delta;
        if (pendingTasks == 0) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(2));
            }
        }
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    private boolean isAllDone() {
        return pendingTasks == 0;
    }

//----------------- support class ----------------------

    private static class ScanHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the scanner alive; once it is
         * collected, messages are ignored.
         */
        private final WeakReference<MediaScanner> mContextRef;

        public ScanHandler(MediaScanner imageFileSelection) {
            mContextRef = new WeakReference<MediaScanner>(imageFileSelection);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaScanner selector = mContextRef.get();
            if (selector == null) {
                return;
            }

            switch (msg.what) {
                // Finish: sets the done icon and a plural message with the count, then relabels
                // the button Done so the next press calls the listener.
                case 2: {
                    if (selector.progressDialog != null) {
                        selector.progressDialog.setIcon(R.drawable.explorer_com_scanning_finish);
                        String template = selector.mContext.getResources().getQuantityText(R.plurals.jallarix_str_ve_gallery_file_found_plurals, selector.foundFiles.size()).toString();

                        // Formatting with Locale.US keeps the count in ASCII digits whatever the
                        // device locale.
                        String information = String.format(Locale.US, template, selector.foundFiles.size());

                        selector.progressDialog.setMessage(information);
                        selector.progressDialog.setPositiveText(R.string.common_msg_done);
                    }
                }
                break;
                case 3: {
                    // Drops path updates queued behind this one, so a fast walk does not flood the
                    // UI thread; the next posted path replaces this one.
                    removeMessages(3);
                    String path = (String) msg.obj;
                    if (selector.progressDialog != null) {
                        selector.progressDialog.setMessage(path);
                    }
                }
                break;
            }
        }
    }
}
