/*
 * Represents download-and-install progress as one of four states, carrying progress counts, a file
 * or a message.
 */
package com.beltezo.updater

import java.io.File

sealed interface DownloadInstallState {
    object Idle : DownloadInstallState

    data class Downloading(
        val progressPercent: Int,
        val downloadedBytes: Long,
        val totalBytes: Long,
    ) : DownloadInstallState

    data class ReadyToInstall(val apkFile: File) : DownloadInstallState

    data class Error(val message: String) : DownloadInstallState
}
