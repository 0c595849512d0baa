package com.beltezo

import androidx.datastore.preferences.core.Preferences
import com.beltezo.viewmodel.SettingsKeys
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each raw [Preferences] emission to a [VaultSecurityState] and forwards
 * it downstream, treating missing flags as `false`.
 */
private class VaultSecurityStateCollector(
    private val collector: FlowCollector<VaultSecurityState>
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Upstream must emit only Preferences; any other value makes this cast throw
        // ClassCastException.
        val preferences = value as Preferences
        // Missing flags default to false, but pinHash stays null when absent.
        collector.emit(
            VaultSecurityState(
                pinEnabled = preferences[SettingsKeys.PIN_LOCK_ENABLED] ?: false,
                pinHash = preferences[SettingsKeys.PIN_HASH],
                biometricEnabled = preferences[SettingsKeys.BIOMETRIC_ENABLED] ?: false,
                stealthEnabled = preferences[SettingsKeys.STEALTH_MODE_ENABLED] ?: false
            )
        )
    }
}
