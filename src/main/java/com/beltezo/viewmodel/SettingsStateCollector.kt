/*
 * Collects each Preferences snapshot and rebuilds the view model's UI state from it. Every
 * emission reads the settings keys, uses a default for each missing one, and writes them into a
 * copy of the current state through update. Fields not read here, such as userMessage, keep their
 * values.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.Preferences

import com.beltezo.data.drive.BackupFrequency

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class SettingsStateCollector(private val model: SettingsViewModel) : FlowCollector<Preferences> {
    override suspend fun emit(preferences: Preferences) {
        val themeModeStr = preferences[SettingsKeys.THEME_MODE] ?: "SYSTEM"
        // valueOf throws for an unknown name, so stored text that matches no AppThemeMode falls
        // back to SYSTEM instead of failing the collection.
        val theme = try { AppThemeMode.valueOf(themeModeStr) } catch (e: Exception) { AppThemeMode.SYSTEM }
        val frequencyStr = preferences[SettingsKeys.BACKUP_FREQUENCY] ?: "DAILY"
        // Backup frequency gets the same fallback: absent or unrecognised text becomes DAILY.
        val freq = try { BackupFrequency.valueOf(frequencyStr) } catch (e: Exception) { BackupFrequency.DAILY }
        
        model._uiState.update { state ->
            state.copy(
                smsEnabled = preferences[SettingsKeys.SMS_ENABLED] ?: false,
                smsPermissionGranted = preferences[SettingsKeys.SMS_PERMISSION_GRANTED] ?: false,
                driveConnected = preferences[SettingsKeys.DRIVE_CONNECTED] ?: false,
                driveEmail = preferences[SettingsKeys.DRIVE_EMAIL] ?: "",
                driveFileUri = preferences[SettingsKeys.DRIVE_FILE_URI],
                lastBackupTime = preferences[SettingsKeys.LAST_BACKUP_TIME],
                themeMode = theme,
                pinLockEnabled = if (preferences[SettingsKeys.PIN_LOCK_ENABLED] == true) {
                    // PIN lock counts as on only when the flag is true and a non-blank hash
                    // exists; a true flag with the hash removed yields false, so the state never
                    // reports a lock that has no stored hash.
                    !preferences[SettingsKeys.PIN_HASH].isNullOrBlank()
                } else {
                    false
                },
                biometricEnabled = preferences[SettingsKeys.BIOMETRIC_ENABLED] ?: false,
                stealthModeEnabled = preferences[SettingsKeys.STEALTH_MODE_ENABLED] ?: false,
                blockScreenshots = preferences[SettingsKeys.BLOCK_SCREENSHOTS] ?: false,
                backupFrequency = freq,
                lastImportBatchId = preferences[SettingsKeys.LAST_IMPORT_BATCH_ID],
                lastImportCount = preferences[SettingsKeys.LAST_IMPORT_COUNT] ?: 0
            )
        }
    }
}
