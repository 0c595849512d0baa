/*
 * Edit step that stores the value from PinSecurityHelper.hashPin for the given PIN, not the PIN
 * itself, and enables PIN lock.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

import com.beltezo.ui.security.PinSecurityHelper

class PinLockEnabler(val pin: String) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsKeys.PIN_HASH] = PinSecurityHelper.hashPin(pin)
        preferences[SettingsKeys.PIN_LOCK_ENABLED] = true
    }
}
