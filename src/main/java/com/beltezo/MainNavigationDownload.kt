/*
 * Suspends while the update manager downloads and installs the given update, adding no logic of
 * its own.
 */
package com.beltezo

import com.beltezo.updater.AppUpdateInfo
import com.beltezo.updater.AppUpdateManager

internal suspend fun downloadUpdate(
    updateManager: AppUpdateManager,
    updateInfo: AppUpdateInfo
) {
    updateManager.downloadAndInstall(updateInfo)
}
