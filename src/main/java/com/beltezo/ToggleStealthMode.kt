/*
 * Flips the stored stealth-mode flag within a single DataStore edit, treating a missing value as
 * false so that the first call turns it on.
 */
package com.beltezo

import android.content.Context

import androidx.datastore.preferences.core.edit

import com.beltezo.viewmodel.SettingsKeys
import com.beltezo.viewmodel.dataStore

internal suspend fun toggleStealthMode(context: Context) {
    context.dataStore.edit { prefs ->
        val current = prefs[SettingsKeys.STEALTH_MODE_ENABLED] ?: false
        prefs[SettingsKeys.STEALTH_MODE_ENABLED] = !current
    }
}
