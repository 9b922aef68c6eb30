/*
 * Exposes the template store as static calls that hand off to the TemplateManager singleton. init
 * must run before any other call, because the manager's database helper, version store and
 * TemplateLoader are set only there. The install calls return at once; their work runs in order on
 * one background thread, and the result reaches the InstallCallback. The lookup calls query the
 * database on the caller's thread. findExtraInfo builds on these lookups: it parses a record's
 * extraInfo JSON and points the matching entry at a file beside the template.
 */
package com.dordeno.mobile.component.template;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytExtraInfo;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.template.utils.XytUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateApi {
    /**
     * Only the first call has any effect. Later calls return at once and keep the first loader.
     */
    public static void init(Context context, TemplateLoader templateLoader) {
        TemplateManager.getInstance().init(context, templateLoader);
    }

    /**
     * 解压XytZip安装,路径为xyt压缩包
     *
     * @param xytZip_path
     */
    public static void installFromSdCard(String xytZip_path, InstallCallback callback) {
        // The path must end in ".zip", or the callback gets 101. The zip file is deleted only
        // after its templates are saved.
        TemplateManager.getInstance().installZip(xytZip_path, FromType.SDCard, callback);
    }

    public static void installFromDev(String xytZip_path, InstallCallback callback) {
        TemplateManager.getInstance().installZip(xytZip_path, FromType.DEV, callback);
    }

    /**
     * 安装xyt,路径为xyt文件
     *
     * @param path 路径为xyt文件
     */
    public static void installBatch(List<String> path, FromType fromType, InstallCallback callback) {
        // A path is skipped when it is already stored, does not end in ".xyt", or names no
        // existing file.
        TemplateManager.getInstance().installBatch(path, fromType, callback);
    }

    /**
     * 安装Local模板,路径为xyt文件
     *
     * @param path 路径为xyt文件
     */
    public static void installLocal(List<String> path, InstallCallback callback) {
        // The task is queued only when the app's version code differs from the saved one. When it
        // is skipped, no callback is made.
        TemplateManager.getInstance().installLocal(path, callback);
    }

    /**
     * 根据ttid加载xytInfo
     *
     * @param ttid
     */
    public static XytInfo getInfoById(long ttid) {
        // Returns null when the DAO is absent or no record has this ttid.
        return TemplateManager.getInstance().getInfoById(ttid);
    }

    /**
     * 根据path加载xytInfo
     *
     * @param filePath
     */
    public static XytInfo getInfoByPath(String filePath) {
        return TemplateManager.getInstance().getInfoByPath(filePath);
    }

    /**
     * 根据path加载ttId
     *
     * @param filePath xyt文件路径
     */
    public static long getTtid(String filePath) {
        return XytUtils.getTtid(filePath);
    }

    /**
     * 查找XytExtraInfo
     *
     * @param templeID   templeID
     * @param subPasterId subPasterId
     * @return
     */
    public static XytExtraInfo findExtraInfo(long templeID, int subPasterId, int fileId) {
        XytInfo xytInfo = getInfoById(templeID);
        if (xytInfo == null)
            return null;
        // Both values are needed: the entries come from extraInfo, and their full paths are built
        // from the template's file path.
        if (xytInfo.extraInfo == null || xytInfo.getFilePath() == null) {
            return null;
        }
        List<XytExtraInfo> extraInfos = parseExtraInfos(xytInfo.extraInfo);
        if (extraInfos == null)
            return null;
        for (XytExtraInfo extraInfo : extraInfos) {
            if (extraInfo == null)
                continue;
            // An entry without a fileName is passed over, because its path could not be built.
            if (extraInfo.fileName == null)
                continue;
            // The first entry matching both the file id and the sub-template id wins.
            if (extraInfo.fileID == fileId && extraInfo.subTemplateID == subPasterId) {
                // The path is built on the freshly parsed object, so nothing stored is changed.
                extraInfo.filePath = XytUtils.getXytDir(xytInfo.getFilePath()) + File.separator + extraInfo.fileName;
                return extraInfo;
            }
        }
        return null;
    }

    /**
     * 解析ExtraInfo为实体
     *
     * @param extraInfoJson extraInfoJson
     * @return
     */
    public static List<XytExtraInfo> parseExtraInfos(String extraInfoJson) {
        // An anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // XytExtraInfo objects rather than maps. Gson returns null for null or empty JSON and
        // throws on malformed JSON.
        Type type = new TypeToken<ArrayList<XytExtraInfo>>() {
        }.getType();
        return new Gson().fromJson(extraInfoJson, type);
    }

    public static void installFromDevPath(String xytPath, InstallCallback callback) {
        TemplateManager.getInstance().installFromDevPath(xytPath, callback);
    }

    public static void installFromSdPath(String rootPath, InstallCallback callback) {
        TemplateManager.getInstance().installFromSdPath(rootPath, callback);
    }

    public static HashMap<Long, XytInfo> getAllInfos() {
        return TemplateManager.getInstance().getAllInfos();
    }

    /**
     * 替换路径前缀，并按SDCard来源重新保存
     *
     * @param from from
     * @param to   to
     * @return boolean
     */
    public static boolean replacePathPrefix(String from, String to) {
        HashMap<Long, XytInfo> all = getAllInfos();
        List<String> paths = new ArrayList<>();
        for (Map.Entry<Long, XytInfo> entry : all.entrySet()) {
            if (entry.getValue() == null)
                continue;
            if (entry.getValue().filePath == null)
                continue;
            // String.replace swaps every occurrence of from, not only a leading one. For example,
            // from "/sd" and to "/ext" turn "/sd/x/sd.xyt" into "/ext/x/ext.xyt".
            if (entry.getValue().filePath.contains(from)) {
                paths.add(entry.getValue().filePath.replace(from, to));
            }
        }
        // Each rewritten path is read again through the loader. A record is written when its ttid
        // is new, its version is higher, or its path differs from the stored one.
        TemplateManager.getInstance().saveInfos(paths, FromType.SDCard);

        // Reports true whatever was saved.
        return true;
    }

    /**
     * delete
     *
     * @param paths
     * @return 0
     */
    public static int removeInfos(List<String> paths) {
        // The manager returns 0 in every case, so the result carries no count.
        return TemplateManager.getInstance().removeInfos(paths);
    }

    /**
     * Moves the stored templates from one storage root to another (the storage migration's name of
     * {@link #replacePathPrefix}).
     */
    public static boolean migrate(String from, String to) {
        return replacePathPrefix(from, to);
    }

    /**
     * Installs the templates found in a folder (an unpacked project package): another name of
     * {@link #installFromSdPath(String, InstallCallback)}.
     */
    public static void installFromDir(String dirPath, InstallCallback callback) {
        installFromSdPath(dirPath, callback);
    }

    /**
     * Another name of {@link #getInfoByPath(String)}.
     */
    public static XytInfo getXytInfo(String filePath) {
        return getInfoByPath(filePath);
    }
}
