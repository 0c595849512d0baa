/*
 * Saves the chosen backup frequency in preferences as its enum constant name.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences
import com.beltezo.data.drive.BackupFrequency

fun MutablePreferences.applyBackupFrequency(frequency: BackupFrequency) {
    set(SettingsKeys.BACKUP_FREQUENCY, frequency.name)
}
