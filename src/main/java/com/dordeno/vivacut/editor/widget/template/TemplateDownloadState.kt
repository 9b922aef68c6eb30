package com.dordeno.vivacut.editor.widget.template

/**
 * Download state of one template in an effect panel's list, handed to the list adapter as the
 * change payload of its item: the template's download url, whether the row is the selected one,
 * whether it is downloading, the progress in percent, whether the file is downloaded (which also
 * unlocks the row) and whether the download failed.
 */
data class TemplateDownloadState @JvmOverloads constructor(
    var templateUrl: String? = null,
    val isSelected: Boolean = false,
    val isDownloading: Boolean = false,
    val progress: Int = 0,
    val isDownloaded: Boolean = false,
    val isDownloadFailed: Boolean = false
) {
    /** The item the state is for, where a panel keys its rows by something else than the url. */
    var key: String? = null

    /** The download has finished (another name of isDownloaded). */
    val isCompleted: Boolean
        get() = isDownloaded

    fun getUrl(): String? = templateUrl

    fun setUrl(url: String?) {
        templateUrl = url
    }

    fun setDownloadUrl(url: String?) {
        templateUrl = url
    }
}
