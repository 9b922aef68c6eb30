/*
 * Writes, finds and deletes media rows through the MediaStore content resolver, keyed by a type
 * string of video, audio, image or download that getContentUri maps to a collection URI.
 * insertMedia turns its arguments into ContentValues with buildContentValues, inserts a pending
 * row, streams the data into it and then clears the pending flag. deleteMedia relies on
 * findMediaUri, which runs queryMedia for the _ID column and builds a row URI from the first
 * match. insertMedia and deleteMedia report their outcome as an OperationResult holding a success
 * flag and a message.
 */
package com.dordeno.mobile.component.utils.media

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.FileNotFoundException
import java.io.InputStream

object MediaStoreHelper {

    /**
     * 添加到 Media Store 数据库
     */
    fun insertMedia(
        context: Context,
        inputStream: InputStream,
        fileType: String,
        displayName: String,
        subDir: String? = null,
        relativePath: String? = null,
        mimeType: String? = null,
        title: String? = null,
        dataPath: String? = null,
        duration: Int? = null,
        resolution: String? = null,
    ): OperationResult {
        val newRecordContent = buildContentValues(
            fileType, displayName, subDir, relativePath, mimeType, title, dataPath, duration, resolution
        )

        val baseUri = getContentUri(fileType) ?: return OperationResult(false, "base uri is null")
        val resolver = context.contentResolver ?: return OperationResult(false, "resolver is null")

        // The row is inserted as pending so that other apps do not see the file while it is still
        // being written; the flag is cleared once the copy finishes.
        newRecordContent.put(MediaStore.MediaColumns.IS_PENDING, 1)
        val fileUri = resolver.insert(baseUri, newRecordContent) ?: return OperationResult(false, "insert database fail")

        try {
            // 写入流
            openOutputStream(resolver, fileUri)?.use {
                inputStream.copyTo(it)
            }
            inputStream.close()
        } catch (e: Exception) {
            resolver.delete(fileUri, null, null)
            return OperationResult(false, "write file fail:" + e.message)
        }
        // Clearing first makes the update change only IS_PENDING instead of rewriting every column
        // set at insert.
        newRecordContent.clear()
        newRecordContent.put(MediaStore.MediaColumns.IS_PENDING, 0)
        try {
            // 清除刚插入记录的 IS_PENDING 标记
            val count = resolver.update(fileUri, newRecordContent, null, null)
            if (count < 0) {
                return OperationResult(false, "update fail:$count")
            }
        } catch (e: Exception) {
            return OperationResult(false, "update database fail" + e.message)
        }


        return OperationResult(true, "")
    }

    /**
     * 从 Media Store 删除
     *
     * @param fileType Mediastore type [getContentUri]
     */
    fun deleteMedia(context: Context, fileType: String, statement: QueryStatement?): OperationResult {
        val resolver = context.contentResolver ?: return OperationResult(false, "resolver is null")
        // Only the first row matching the statement is deleted; no match gives "uri is null", and
        // a delete count of zero counts as failure.
        val fileUri = findMediaUri(context, fileType, statement) ?: return OperationResult(false, "uri is null")

        val count = resolver.delete(fileUri, null, null)
        if (count > 0) {
            return OperationResult(true, "")
        }
        return OperationResult(false, "delete fail:$count")
    }

    @Throws(FileNotFoundException::class)
    fun openOutputStream(
        resolver: ContentResolver,
        uri: Uri,
        mode: String = "w"
    ) = resolver.openOutputStream(uri, mode)

    fun findMediaUri(context: Context, type: String, statement: QueryStatement?): Uri? {
        val baseUri = getContentUri(type) ?: return null

        // The default projection returns just _ID; an empty cursor or a missing _ID column yields
        // null, and use closes the cursor on every path, including the early return.
        val queryCursor = queryMedia(context, baseUri, statement) ?: return null
        queryCursor.use {
            it.run {
                val columnIndex = getColumnIndex(MediaStore.MediaColumns._ID)
                if (columnIndex >= 0 && moveToFirst()) {
                    val id = getInt(columnIndex)
                    // For example, id 42 in the video collection gives the video
                    // EXTERNAL_CONTENT_URI followed by "/42".
                    return Uri.withAppendedPath(baseUri, "$id")
                }
            }
        }
        return null
    }

    fun queryMedia(
        context: Context,
        uri: Uri,
        query: QueryStatement? = null,
        // 只查 id
        projection: Array<String> = arrayOf(MediaStore.MediaColumns._ID),
        sortOrder: String? = null
    ): Cursor? {
        // A null statement passes no selection and no args, so the query matches every row of the
        // collection.
        return context.contentResolver.query(
            uri,
            projection,
            query?.selection?.toString(),
            query?.args?.toTypedArray(),
            sortOrder
        )
    }


    /**
     * 根据类型返回对应的 baseUri，未知类型返回 null
     */
    fun getContentUri(type: String): Uri? {
        // Matching is exact and case-sensitive; any other string gives null, which makes
        // insertMedia, findMediaUri and therefore deleteMedia stop early.
        return when (type) {
            "video" -> {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
            "audio" -> {
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }
            "image" -> {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            "download" -> {
                MediaStore.Downloads.EXTERNAL_CONTENT_URI
            }
            else -> null
        }
    }


    fun buildContentValues(
        type: String?,
        displayName: String?,
        subDir: String?,
        relativePath: String?,
        mimeType: String?,
        title: String?,
        dataPath: String?,
        duration: Int?,
        resolution: String?
    ): ContentValues {
        return ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)

            // An explicit relativePath wins; otherwise the type picks a standard folder and subDir
            // is appended, so type "audio" with subDir "Rec" gives "Music/Rec". With neither
            // relativePath nor type, no RELATIVE_PATH is set.
            if (!relativePath.isNullOrBlank()) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            } else if (!type.isNullOrBlank()) {
                val baseDir = when (type) {
                    "video" -> {
                        Environment.DIRECTORY_DCIM
                    }
                    "audio" -> {
                        Environment.DIRECTORY_MUSIC
                    }
                    "image" -> {
                        Environment.DIRECTORY_DCIM
                    }
                    "download" -> {
                        Environment.DIRECTORY_DOWNLOADS
                    }
                    else -> {
                        ""
                    }
                }

                put(MediaStore.MediaColumns.RELATIVE_PATH, if (subDir.isNullOrBlank()) baseDir else "$baseDir/$subDir")
            }

            // DATA, DURATION and RESOLUTION are written only when given, and they use the video
            // column names for every type.
            if (!dataPath.isNullOrBlank()) {
                put(MediaStore.Video.Media.DATA, dataPath)
            }

            if (duration != null) {
                put(MediaStore.Video.Media.DURATION, duration)
            }
            if (resolution != null) {
                put(MediaStore.Video.Media.RESOLUTION, resolution)
            }

            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.TITLE, title)
            // DATE_MODIFIED is stored in seconds, so the millisecond clock is divided by 1000.
            put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
        }

    }
}
