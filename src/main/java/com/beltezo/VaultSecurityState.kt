package com.beltezo

/**
 * The subset of user preferences that decide how the Vault gates access:
 * whether a PIN is required, the stored PIN hash, whether biometric unlock is
 * requested, and whether stealth mode is enabled.
 */
internal data class VaultSecurityState(
    val pinEnabled: Boolean = false,
    val pinHash: String? = null,
    val biometricEnabled: Boolean = false,
    val stealthEnabled: Boolean = false
)
