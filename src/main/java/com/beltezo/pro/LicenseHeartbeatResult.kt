/*
 * Carries a license check result; its defaults describe an unreachable but active, unrevoked
 * license with no credentials.
 */
package com.beltezo.pro

data class LicenseHeartbeatResult(
    val reachable: Boolean = false,
    val active: Boolean = true,
    val revoked: Boolean = false,
    val licenseKey: String? = null,
    val licenseToken: String? = null,
    val publicKeySpkiBase64: String? = null
)
