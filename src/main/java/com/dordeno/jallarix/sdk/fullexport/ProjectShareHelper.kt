/*
 * Packs an editor project into a .vvc zip archive and restores a project from one. Export parses
 * the project through the shared engine and collects each existing media or template file with a
 * depth value for ZipUtils. It then adds the project's side directory, cover, project file and a
 * Gson-written config.json, zips them into the vvc directory and copies the archive to the export
 * directory. Import runs the other way: unzip expands the archive privately, listFiles collects
 * the extracted files, parseShareInfo and parsePathInfo pick out the config, project and cover,
 * and copyToProject reloads and saves the project. While copyToProject loads the project, the
 * engine's path modifier is set to remap stored paths onto extracted files, and it is cleared
 * afterwards.
 */
package com.dordeno.jallarix.sdk.fullexport

import android.app.RecoverableSecurityException
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import com.google.gson.Gson
import com.dordeno.mobile.component.utils.StorageInfoManager
import com.dordeno.mobile.component.utils.VivaBaseApplication
import com.dordeno.mobile.component.utils.media.MediaQueryBuilder
import com.dordeno.mobile.component.utils.media.MediaStoreHelper
import com.dordeno.jallarix.sdk.SdkPaths
import com.dordeno.jallarix.sdk.editor.clipops.ClipUtils
import com.dordeno.jallarix.sdk.language.LanguageUtils
import com.dordeno.jallarix.sdk.utils.ExportFileItem
import com.dordeno.jallarix.sdk.utils.FileUtils
import com.dordeno.jallarix.sdk.utils.ZipUtils
import com.dordeno.jallarix.sdk.EditorManager
import com.dordeno.jallarix.sdk.utils.project.PrjItemHelper
import com.dordeno.jallarix.sdk.utils.project.TemplatePrjItem
import jallarix.engine.base.IQFilePathModifier
import java.io.File
import java.io.IOException
import jallarix.engine.QEngine

object ProjectShareHelper {
    /**
     * Exposes the object itself as a static field so Java callers can reach it without the Kotlin
     * INSTANCE name.
     */
    @JvmField
    val instance: ProjectShareHelper = this

    /**
     * 构建分享信息的JSON字符串
     */
    fun buildShareInfoJson(
        versionCode: Int,
        editorSpecs: ArrayMap<String, Int>,
        vvcCreateId: String,
        vvcExportId: String,
        duration: Int,
        maxScenes: Int,
    ): String {
        val prjInfo = SharePrjInfo().apply {
            this.versioncode = versionCode
            this.editorSpecs = editorSpecs
            mVvcCreateId = vvcCreateId
            mVvcExportId = vvcExportId
            mDuration = duration
            mMaxScenes = maxScenes
        }
        // A new Gson serializes every field of SharePrjInfo; exportPrjToVvc writes this text to
        // config.json and parseShareInfo reads it back into the same type.
        return Gson().toJson(prjInfo)
    }

    /**
     * 获取工程文件(prj)的总大小
     */
    fun getPrjSize(prjPath: String): Long {
        // Returns 0 when parsing fails; only files that exist now are counted, and a path listed
        // twice is counted twice.
        val ret = PrjItemHelper.parseProject(EditorManager.getInstance().getEngine(), prjPath)
        if (!ret.isSuccess()) return 0L
        val filePaths = mutableListOf<String>()
        val itemList = PrjItemHelper.getItemList(ret)
        for (item in itemList) {
            filePaths.add(item.itemPath)
        }
        var allSize = 0L
        for (filePath in filePaths.toList()) {
            if (FileUtils.isFileExisted(filePath)) {
                allSize += FileUtils.getFileSize(filePath)
            }
        }
        return allSize
    }

    /**
     * 获取工程封面路径
     */
    fun getCoverPath(prjPath: String, fileName: String): String {
        // Projects stored under the vvc directory keep their cover beside the project file; any
        // other project uses the shared cover directory, with fileName plus ".jpg" in both cases.
        return if (prjPath.contains(FullExportConfig.getVvcDir())) {
            "${FileUtils.getParentPath(prjPath)}$fileName.jpg"
        } else {
            "${SdkPaths.getCoverDir()}$fileName.jpg"
        }
    }

    /**
     * 导出工程为.vvc文件
     */
    fun exportPrjToVvc(
        prjPath: String,
        versionCode: Int,
        editorSpecs: ArrayMap<String, Int>,
        vvcCreateId: String,
        vvcExportId: String,
        duration: Int,
        maxScenes: Int
    ): String {
        // An empty string signals that parsing failed and no archive was made.
        val ret = PrjItemHelper.parseProject(EditorManager.getInstance().getEngine(), prjPath)
        if (!ret.isSuccess()) return ""
        val itemList = PrjItemHelper.getItemList(ret)
        val srcPaths = mutableListOf<ExportFileItem>()
        for (item in itemList) {
            // Missing files and paths that LanguageUtils.isAssetPath accepts are left out of the
            // archive.
            if (!FileUtils.isFileExisted(item.itemPath)) {
                continue
            }
            if (LanguageUtils.isAssetPath(item.itemPath)) {
                continue
            }
            if (item is TemplatePrjItem) {
                // 模版资源
                val templateResPrefix = File.separator + "Templates" + File.separator
                if (item.itemPath.contains(templateResPrefix)) {
                    // Example: "/sd/Templates/pkg/a.xyt" gives relative path
                    // "/Templates/pkg/a.xyt", which splits into 4 parts, so dirDeep starts at 3.
                    val relativePath = item.itemPath.substring(item.itemPath.indexOf(templateResPrefix))
                    var dirDeep = relativePath.split(File.separator).size - 1
                    val packageName = LanguageUtils.getXytName(item.lTemplateID)
                    // A template item whose path lacks its package name, compared
                    // case-insensitively, is not exported.
                    if (item.itemPath.contains(packageName, true)) {
                        if (File(item.itemPath).parentFile.name.contains(packageName, true)) {
                            // If the parent folder carries the package name, the whole folder is
                            // exported with depth 3 − 2 = 1 in the example; otherwise only the
                            // file goes in with depth 2.
                            dirDeep -= 2
                            srcPaths.add(ExportFileItem(File(item.itemPath).parentFile.absolutePath, dirDeep))
                        } else {
                            dirDeep -= 1
                            srcPaths.add(ExportFileItem(item.itemPath, dirDeep))
                        }
                    }
                } else {
                    // Outside a Templates folder, only a parent directory named after the package
                    // is exported, always with depth 3; otherwise the item is dropped.
                    val packageName = LanguageUtils.getXytName(item.lTemplateID)
                    if (item.itemPath.contains(packageName, true)) {
                        if (File(item.itemPath).parentFile.name.contains(packageName, true)) {
                            srcPaths.add(ExportFileItem(File(item.itemPath).parentFile.absolutePath, 3))
                        }
                    }
                }
            } else {
                // Every non-template file goes in with depth 3.
                srcPaths.add(ExportFileItem(item.itemPath, 3))
            }
        }

        // 目录
        val prjName = FileUtils.getFileName(prjPath)
        // Each direct child of the directory beside the project that carries the project's name is
        // added; nothing is added if that path is not a directory.
        val prjTmpDir = "${FileUtils.getParentPath(prjPath)}$prjName"
        File(prjTmpDir).takeIf { it.isDirectory }?.listFiles()?.forEach { f ->
            srcPaths.add(ExportFileItem(f.absolutePath, 3))
        }
        // 封面
        val coverPath = getCoverPath(prjPath, prjName)
        if (FileUtils.isFileExisted(coverPath)) {
            // The cover, the project file and config.json all use depth 0.
            srcPaths.add(ExportFileItem(coverPath, 0))
        }

        // 写入工程文件
        srcPaths.add(ExportFileItem(prjPath, 0))

        // 写入分享信息
        val shareInfoJson = buildShareInfoJson(
            versionCode, editorSpecs, vvcCreateId, vvcExportId, duration, maxScenes
        )
        // config.json is written next to the project, replacing any earlier copy, and remains
        // there after zipping.
        val jsonPath = "${FileUtils.getParentPath(prjPath)}config.json"
        if (FileUtils.isFileExisted(jsonPath)) {
            FileUtils.deleteFile(jsonPath)
        }
        File(jsonPath).writeText(shareInfoJson)
        srcPaths.add(ExportFileItem(jsonPath, 0))

        val vvcPath = "${FullExportConfig.getVvcDir()}${prjName}.vvc"
        // Any earlier archive is removed first so the zip starts from scratch.
        FileUtils.deleteFile(vvcPath)
        ZipUtils.zip(vvcPath, *srcPaths.toTypedArray())

        // 删除输出目录中的同名文件
        val dest = StorageInfoManager.getInstance().getExportDir() + "${prjName}.vvc"
        // From Android R on, the old public copy is removed through MediaStore's "download"
        // collection; if that throws RecoverableSecurityException, the export still continues to
        // copyToOutput.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                MediaStoreHelper.deleteMedia(
                    VivaBaseApplication.getIns().applicationContext,
                    "download",
                    MediaQueryBuilder.buildQuery(dest, null, null, null, false)
                )
            } catch (e: RecoverableSecurityException) {
            }
        } else {
            FileUtils.deleteFile(dest)
        }
        FullExportConfig.copyToOutput(vvcPath, dest)
        // The returned path is the copy in the export directory, not the archive in the vvc
        // directory.
        return dest
    }

    /**
     * 从vvc中导入工程
     * sharePrjZipPath: vvc存储的zip文件路径
     * 返回值为解压目录
     */
    @Throws(IOException::class)
    fun unzip(sharePrjZipPath: String): String {
        // The shared archive is first copied into the vvc directory under its own name and then
        // expanded into a folder of that name in the private "/vvc/" directory.
        val prjName = FileUtils.getFileName(sharePrjZipPath)
        val vvcPath = "${FullExportConfig.getVvcDir()}${prjName}.vvc"
        FullExportConfig.copyFromShare(sharePrjZipPath, vvcPath)
        val uncompressDir = "${
            StorageInfoManager.getInstance().getPrivateDir("/vvc/")
        }${FileUtils.getFileName(vvcPath)}"
        ZipUtils.unzip(vvcPath, uncompressDir)
        return uncompressDir
    }

    fun listFiles(outPath: String): List<String> {
        // Only regular files up to 8 levels below outPath are listed; anything deeper is not seen
        // by the parsers below.
        return File(outPath).walk()
            .maxDepth(8)
            .filter { it.isFile }.map { it.absolutePath }.toList()
    }

    /**
     * 读取分享信息
     */
    @Throws(IOException::class)
    fun parseShareInfo(filePaths: List<String>): SharePrjInfo? {
        // When several config.json files are listed, the last one wins; with none, the result is
        // null.
        val jsonPath = filePaths.filter { it.endsWith("config.json") }.lastOrNull() ?: ""
        return if (File(jsonPath).exists()) {
            Gson().fromJson(File(jsonPath).readText(), SharePrjInfo::class.java)
        } else {
            null
        }
    }

    /**
     * 找到符合条件的工程和封面
     */
    fun parsePathInfo(filePaths: List<String>): FullExportConfig.PathInfo {
        // The last listed .prj is taken, and an empty string stands for no project.
        val prjFilePath =
            filePaths.filter { it.endsWith(".prj") }.lastOrNull() ?: ""
        val prjCover = "${FileUtils.getFileName(prjFilePath)}.jpg"

        // The cover must be a .jpg whose file name equals the project's file name with ".jpg"
        // appended; the last match wins.
        val prjCoverFilePath =
            filePaths.filter { it.endsWith(".jpg") }.lastOrNull {
                TextUtils.equals(FileUtils.getFileName(it), prjCover)
            } ?: ""
        return FullExportConfig.PathInfo(prjFilePath, prjCoverFilePath)
    }

    class SharePathModifier(
        private val filePaths: List<String>,
    ) : IQFilePathModifier {
        /**
         * Example: "/old/clip.mp4" yields name "clip.mp4" and maps to the last extracted path
         * containing that text, e.g. "/private/vvc/demo/clip.mp4"; with no match the path is
         * returned unchanged.
         */
        override fun ModifyPaht(path: String): String =
            path.split(File.separator)?.last()?.let { name ->
                val matchedPaths = filePaths.filter { it.contains(name) }
                matchedPaths.lastOrNull()
            } ?: path
    }

    /**
     * 刷新工程里的文件路径并保存工程
     */
    fun copyToProject(prjPath: String, filePaths: List<String>): Boolean {
        // 设置文件路径修改器 刷新工程文件
        EditorManager.getInstance().getEngine()
            .setProperty(QEngine.PROP_FILE_PATH_MODIFIER, SharePathModifier(filePaths))
        // 读取工程
        val ret = PrjItemHelper.loadProject(EditorManager.getInstance().getEngine(), prjPath)
        // The modifier is cleared on both the failure path and the success path, so later loads on
        // the shared engine do not remap their paths.
        if (!ret.isSuccess()) {
            EditorManager.getInstance().getEngine().setProperty(QEngine.PROP_FILE_PATH_MODIFIER, null)
            return false
        }
        EditorManager.getInstance().getEngine().setProperty(QEngine.PROP_FILE_PATH_MODIFIER, null)
        // Saving over prjPath stores the remapped paths that loadProject produced.
        ClipUtils.prepareStoryboard(ret.storyboard)
        PrjItemHelper.saveProject(ret.storyboard, prjPath)
        return true
    }

    /**
     * for vvc project duid
     * 默认ID加上时间
     */
    fun generateId(duid: String): String {
        // An empty duid gives an empty string; otherwise "abc" becomes "abc_" plus the current
        // time in milliseconds.
        if (TextUtils.isEmpty(duid)) return ""
        return duid + "_" + System.currentTimeMillis()
    }
}
