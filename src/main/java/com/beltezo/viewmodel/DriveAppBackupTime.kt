/*
 * Stores the last backup time with a "Drive: " prefix in front of it.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.applyDriveAppBackupTime(timeStr: String) {
    set(SettingsKeys.LAST_BACKUP_TIME, "Drive: $timeStr")
}
