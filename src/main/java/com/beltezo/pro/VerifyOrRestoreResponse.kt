/*
 * Carries a verify-or-restore result; only ok is required, others default.
 */
package com.beltezo.pro

data class VerifyOrRestoreResponse(
    val ok: Boolean,
    val verified: Boolean = false,
    val licenseKey: String? = null,
    val licenseToken: String? = null,
    val publicKeySpkiBase64: String? = null,
    val message: String? = null
)
