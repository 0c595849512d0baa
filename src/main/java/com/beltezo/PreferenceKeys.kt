package com.beltezo

import com.beltezo.viewmodel.SettingsKeys

/**
 * The vault lock's names for security keys; each is the same key object as in SettingsKeys.
 */
object PreferenceKeys {
    val VAULT_PIN_ENABLED = SettingsKeys.PIN_LOCK_ENABLED
    val VAULT_PIN_HASH = SettingsKeys.PIN_HASH
    val VAULT_BIOMETRIC_ENABLED = SettingsKeys.BIOMETRIC_ENABLED
    val STEALTH_MODE_ENABLED = SettingsKeys.STEALTH_MODE_ENABLED
}
