package com.dordeno.vivacut.editor.widget.template

/**
 * Download state of one template in an effect panel's list, handed to the list adapter as the
 * change payload of its item: the template's download url, whether it is downloading, done or
 * failed, whether the download has just started, and the progress in percent.
 */
data class TemplateDownloadState @JvmOverloads constructor(
    var templateUrl: String? = null,
    val isDownloading: Boolean = false,
    val isCompleted: Boolean = false,
    val progress: Int = 0,
    val isStarted: Boolean = false,
    val isDownloadFailed: Boolean = false
) {
    fun getUrl(): String? = templateUrl

    fun setUrl(url: String?) {
        templateUrl = url
    }

    fun setDownloadUrl(url: String?) {
        templateUrl = url
    }
}
