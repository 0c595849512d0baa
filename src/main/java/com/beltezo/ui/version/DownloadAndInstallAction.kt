/*
 * Forwards a download-and-install request to the update manager and suspends until that call
 * returns.
 */
package com.beltezo.ui.version

import com.beltezo.updater.AppUpdateInfo
import com.beltezo.updater.AppUpdateManager

suspend fun downloadAndInstall(updateManager: AppUpdateManager, info: AppUpdateInfo) {
    updateManager.downloadAndInstall(info)
}
