/*
 * Saves the chosen theme mode under THEME_MODE as its enum constant name.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.applyThemeMode(mode: AppThemeMode) {
    set(SettingsKeys.THEME_MODE, mode.name)
}
