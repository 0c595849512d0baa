/*
 * Records the SMS permission outcome in preferences.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.applySmsPermissionResult(granted: Boolean) {
    set(SettingsKeys.SMS_PERMISSION_GRANTED, granted)
    // A grant also turns SMS on, but a denial leaves SMS_ENABLED as it was.
    if (granted) set(SettingsKeys.SMS_ENABLED, true)
}
