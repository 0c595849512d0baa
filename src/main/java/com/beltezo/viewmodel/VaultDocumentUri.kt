/*
 * Marks Drive as connected and, in one preferences edit, saves the vault document's display name,
 * its URI as a string and the "Drive: "-prefixed backup time.
 */
package com.beltezo.viewmodel

import android.net.Uri
import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.applyVaultDocumentUri(displayName: String, uri: Uri, timeStr: String) {
    set(SettingsKeys.DRIVE_CONNECTED, true)
    set(SettingsKeys.DRIVE_EMAIL, displayName)
    set(SettingsKeys.DRIVE_FILE_URI, uri.toString())
    set(SettingsKeys.LAST_BACKUP_TIME, "Drive: $timeStr")
}
