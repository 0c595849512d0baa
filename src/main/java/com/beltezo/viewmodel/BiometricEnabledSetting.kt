/*
 * Writes the biometric-enabled flag into a mutable preferences edit.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.applyBiometricEnabled(enabled: Boolean) {
    set(SettingsKeys.BIOMETRIC_ENABLED, enabled)
}
