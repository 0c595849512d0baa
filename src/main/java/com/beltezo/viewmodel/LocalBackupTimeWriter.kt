/*
 * Edit step that records a local backup time, prefixed "Local: ", under the shared
 * last-backup-time key.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

class LocalBackupTimeWriter(val timeStr: String) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsKeys.LAST_BACKUP_TIME] = "Local: $timeStr"
    }
}
