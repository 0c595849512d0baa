/*
 * Writes the SMS-enabled flag as given, without checking the permission flag.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.applyToggleSms(enabled: Boolean) {
    set(SettingsKeys.SMS_ENABLED, enabled)
}
