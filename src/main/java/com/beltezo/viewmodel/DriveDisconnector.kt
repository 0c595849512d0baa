/*
 * Edit step that marks Drive as disconnected: it clears the connected flag and email and removes
 * any saved file URI.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

class DriveDisconnector : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsKeys.DRIVE_CONNECTED] = false
        preferences[SettingsKeys.DRIVE_EMAIL] = ""
        preferences.remove(SettingsKeys.DRIVE_FILE_URI)
    }
}
