package com.beltezo.ui.security

import java.security.MessageDigest

object PinSecurityHelper {
    /**
     * Hashes the user's 4-digit PIN with SHA-256 after prefixing a fixed salt,
     * returning the digest as lowercase hex.
     */
    fun hashPin(pin: String): String {
        val salt = "gullak_vault_"
        val saltedPin = salt + pin
        val bytes = saltedPin.toByteArray(Charsets.UTF_8)
        val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
        return digest.joinToString("") { "%02x".format(it) }
    }
}
