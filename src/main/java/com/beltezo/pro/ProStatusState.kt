/*
 * Holds Pro status; defaults mean inactive, empty strings, null expiry.
 */
package com.beltezo.pro

data class ProStatusState(
    val isProActive: Boolean = false,
    val planId: String = "",
    val licenseKey: String = "",
    val email: String = "",
    val expiresAt: Long? = null
)
