/*
 * Edit step that turns off PIN lock and biometrics together and removes the stored PIN hash.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

class PinLockDisabler : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsKeys.PIN_LOCK_ENABLED] = false
        preferences[SettingsKeys.BIOMETRIC_ENABLED] = false
        preferences.remove(SettingsKeys.PIN_HASH)
    }
}
