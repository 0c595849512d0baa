/*
 * Edit step for DataStore that records a Drive backup time, prefixed "Drive: ", as the last backup
 * time.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

class DriveBackupTimeWriter(val timeStr: String) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsKeys.LAST_BACKUP_TIME] = "Drive: $timeStr"
    }
}
