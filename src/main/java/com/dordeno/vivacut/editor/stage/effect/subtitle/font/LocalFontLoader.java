/*
 * Keeps a shared in-memory list of locally installed fonts current, either by rescanning the font
 * directory on a background thread or by restoring the last scan result from a file cache.
 * refreshLocalFonts picks the path. Without storage permission, on a newly created directory, or
 * when the directory's modification time equals the stored one, it falls back to loadCachedFonts.
 * Otherwise it schedules scanFonts through FontScanConsumer, with errors going to ErrorConsumer.
 * scanFonts replaces fontList, saves the same data to the cache and stores the directory time, so
 * the next refresh can skip the scan. An empty or failed cache read resets that stored time to
 * zero, so the next refresh with permission rescans.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import android.text.TextUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.Single;

import com.google.gson.reflect.TypeToken;
import com.dordeno.mobile.component.filecache.FileCache;
import com.dordeno.mobile.component.lifecycle.ComponentManager;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.component.utils.Md5Utils;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.mobile.platform.template.api.model.TemplateResponseInfo;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleEventReporter;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.parser.FontFileUtils;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.jallarix.sdk.utils.FileUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalFontLoader {

    /**
     * Replaced from io-scheduler threads while other code reads it. The copy-on-write list lets
     * readers iterate during clear and addAll, but a reader between those two calls sees it empty.
     */
    public static CopyOnWriteArrayList<TemplateResponseInfo> fontList = new CopyOnWriteArrayList<>();

    // 文件名转为 md5 + 原扩展名
    public static String toHashedFileName(String fontName) {
        // Null or empty input gives "", and a name without any dot is returned unchanged.
        if (TextUtils.isEmpty(fontName)) {
            return "";
        }
        if (!fontName.contains(".")) {
            return fontName;
        }
        int i = fontName.lastIndexOf(".") + 1;
        if (i > fontName.length()) {
            return fontName;
        }
        // The whole original name, extension included, is hashed, and the extension is kept as
        // written. For "Roboto.TTF" the result is md5("Roboto.TTF") + ".TTF", and a trailing dot
        // gives a result ending in ".".
        String suffix = fontName.substring(i);
        fontName = Md5Utils.md5(fontName) + "." + suffix;
        return fontName;
    }

    // 获取字体目录
    public static String getDirPath() {
        return StorageInfoManager.getInstance().getStoragePath("Templates") + File.separator + "fonts";
    }

    // 获取字体文件路径
    public static String getFontPath(String fileName) {
        return getDirPath() + File.separator + fileName;
    }

    // 刷新字体列表
    public static boolean refreshLocalFonts() {
        // Scanning needs storage permission; if the component is absent or lacks it, only the
        // cache is loaded and false is returned.
        IPermissionDialog component = ComponentManager.getComponent(IPermissionDialog.class);
        if (component != null && component.hasSdcardPermission()) {
            // A directory that did not exist is created empty, so there is nothing to scan yet and
            // the cache is used instead.
            if (!FileUtils.isDirectoryExists(FontPanel.FONT_DIR)) {
                FileUtils.createDirectory(FontPanel.FONT_DIR);
                loadCachedFonts();
                return false;
            }
            File fontDirFile = new File(FontPanel.FONT_DIR);
            // A matching modification time means the cached result of the last scan still
            // describes the directory, so no rescan is done.
            if (fontDirFile.lastModified() == FontPrefs.getLastLocalModifyTime()) {
                loadCachedFonts();
                return false;
            }
            // The scan runs asynchronously and true is returned at once, before fontList changes,
            // so callers cannot rely on the new list on return.
            Single.just(true)
                    .observeOn(Schedulers.io())
                    .subscribe(new FontScanConsumer(fontDirFile), ErrorConsumer.INSTANCE);
        } else {
            loadCachedFonts();
            return false;
        }
        return true;
    }

    /**
     * Runs on the io scheduler. A null from parseFontInfos (missing or empty directory) only
     * empties the list; the cache and stored time are left as they were, so the next refresh scans
     * again.
     */
    static void scanFonts(File fontDirFile, Boolean needUpdate) throws Exception {
        String[] fontFiles = FontFileUtils.listFontFiles(FontPanel.FONT_DIR);
        ArrayList<TemplateResponseInfo> fontInfos = FontFileUtils.parseFontInfos(fontFiles, false);
        if (fontInfos == null) {
            fontList.clear();
            return;
        }

        // A non-null but empty result, for example when every file is 5 KB or smaller, still
        // clears, reports, caches and stores the time.
        fontList.clear();
        fontList.addAll(fontInfos);
        SubtitleEventReporter.reportCustomFontAdded();

        // Cache name, relative directory and element type must match loadCachedFonts so it reads
        // back exactly what is saved here.
        Type type = (new TypeToken<List<TemplateResponseInfo>>() {
        }).getType();
        FileCache.Builder builder = new FileCache.Builder(AppHolder.getApplication(), "local_font_cache", type);
        builder.relativeDir("/template/font").configure().build().saveCache(fontInfos);
        // Stored last, so an exception in any earlier step keeps the old time and the next refresh
        // rescans.
        FontPrefs.setLastLocalModifyTime(fontDirFile.lastModified());
    }

    public static void loadCachedFonts() {
        // An existing non-empty list is never overwritten by the cache; only an empty one gets
        // filled.
        if (!fontList.isEmpty()) {
            return;
        }
        Type type = (new TypeToken<List<TemplateResponseInfo>>() {
        }).getType();
        FileCache.Builder builder = new FileCache.Builder(AppHolder.getApplication(), "local_font_cache", type);
        // The read completes later and onNext runs on the io scheduler, so the list may still be
        // empty when this method returns.
        builder.relativeDir("/template/font").configure().build().read().observeOn(Schedulers.io())
                .subscribe(new Observer<List<TemplateResponseInfo>>() {
                    @Override
                    public void onNext(List<TemplateResponseInfo> value) {
                        if (value == null || value.isEmpty()) {
                            // Resetting the stored time to zero keeps a later refresh with
                            // permission from treating the existing directory as unchanged, so it
                            // rescans.
                            FontPrefs.setLastLocalModifyTime(0);
                        } else {
                            fontList.clear();
                            fontList.addAll(value);
                            SubtitleEventReporter.reportCustomFontAdded();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed read resets the stored time too, for the same reason.
                        FontPrefs.setLastLocalModifyTime(0);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }
                });
    }

    static void handleScanError(Throwable throwable) throws Exception {
    }
}
