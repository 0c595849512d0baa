/*
 * Writes the block-screenshots flag into a mutable preferences edit.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.applyBlockScreenshots(enabled: Boolean) {
    set(SettingsKeys.BLOCK_SCREENSHOTS, enabled)
}
