/*
 * Decides Pro entitlement from a stored token made of a signed payload and its signature. The
 * token is checked against the embedded EC public key and a hash of the device's ANDROID_ID.
 * saveActivatedLicense verifies a token before it persists the token and its decoded fields to the
 * DataStore. observeProStatus verifies the stored token again on every preferences emission, so an
 * expired or invalid token yields a default state but stays stored. LAST_SYNC_AT is written by
 * activation and markSyncedNow and read by shouldSyncOnline.
 */
package com.beltezo.pro

import android.content.Context
import android.provider.Settings
import android.util.Base64
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import com.beltezo.viewmodel.dataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.json.JSONObject
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Single source of truth for Pro entitlement, backed by a signed license token.
 */
object ProLicenseManager {

    const val DEFAULT_HUB_URL = "https://pay.example"

    /** EC public key (X.509 SubjectPublicKeyInfo, DER), Base64. */
    const val EMBEDDED_PUBLIC_KEY_B64 =
        "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEuuc9IM+ANRlrRP93sFaTbXhEz4SFhCf7gwG" +
            "+8YY+Nc2EEjm5+Hp8AfiZoZezI9CRKeyBoK2SByTXMSMgAse/7Q=="

    /**
     * Returns the first 24 hex characters of SHA-256 over a prefixed ANDROID_ID. A null ID falls
     * back to "unknown", so every such device gets the same hash, which is compared with the
     * payload's deviceHashes.
     */
    fun getDeviceHash(context: Context): String {
        val androidId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: "unknown"
        val bytes = MessageDigest.getInstance("SHA-256")
            .digest("example_dev_${androidId}".toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, so 32 digest bytes give 64 characters before
        // truncation to 24.
        return bytes.joinToString("") { "%02x".format(it) }.take(24)
    }

    fun observeProStatus(context: Context): Flow<ProStatusState> {
        // The hash is computed once per flow creation, not on each emission.
        val deviceHash = getDeviceHash(context)
        return context.dataStore.data.map { prefs ->
            val token = prefs[ProKeys.LICENSE_TOKEN]
            if (token.isNullOrBlank()) {
                ProStatusState()
            } else {
                // Verification runs on each emission, so expiry is checked against the clock only
                // when preferences change, not on a timer.
                verifyAndDecodeToken(token, EMBEDDED_PUBLIC_KEY_B64, deviceHash)
                    ?: ProStatusState()
            }
        }
    }

    suspend fun saveActivatedLicense(
        context: Context,
        token: String,
        licenseKey: String,
        publicKeySpkiBase64: String?,
    ): ProStatusState? {
        // Nothing is written when verification fails, and the caller gets null.
        val state = verifyAndDecodeToken(token, EMBEDDED_PUBLIC_KEY_B64, getDeviceHash(context))
            ?: return null
        context.dataStore.edit { prefs ->
            prefs[ProKeys.LICENSE_TOKEN] = token
            // The payload's licenseKey wins, and the caller's key is stored only when the
            // payload's is blank.
            prefs[ProKeys.LICENSE_KEY] = state.licenseKey.ifBlank { licenseKey }
            prefs[ProKeys.PLAN_ID] = state.planId
            prefs[ProKeys.USER_EMAIL] = state.email
            // Activation counts as a sync, so shouldSyncOnline returns false for the next
            // interval.
            prefs[ProKeys.LAST_SYNC_AT] = System.currentTimeMillis()
            val exp = state.expiresAt
            // Removing the key when there is no expiry keeps an earlier license's expiry from
            // lingering.
            if (exp != null) prefs[ProKeys.EXPIRES_AT] = exp else prefs.remove(ProKeys.EXPIRES_AT)
        }
        return state
    }

    suspend fun clearLicense(context: Context) {
        // HUB_BASE_URL is not removed, so a custom hub survives clearing.
        context.dataStore.edit { prefs ->
            prefs.remove(ProKeys.LICENSE_TOKEN)
            prefs.remove(ProKeys.LICENSE_KEY)
            prefs.remove(ProKeys.PLAN_ID)
            prefs.remove(ProKeys.USER_EMAIL)
            prefs.remove(ProKeys.EXPIRES_AT)
            prefs.remove(ProKeys.LAST_SYNC_AT)
        }
    }

    /**
     * The default interval is 12 h = 43,200,000 ms. With no recorded sync, last is 0, so the
     * elapsed time is the whole epoch time and the result is true.
     */
    suspend fun shouldSyncOnline(context: Context, intervalMs: Long = 12 * 60 * 60 * 1000L): Boolean {
        val prefs = context.dataStore.data.first()
        val last = prefs[ProKeys.LAST_SYNC_AT] ?: 0L
        return System.currentTimeMillis() - last >= intervalMs
    }

    suspend fun markSyncedNow(context: Context) {
        context.dataStore.edit { prefs ->
            prefs[ProKeys.LAST_SYNC_AT] = System.currentTimeMillis()
        }
    }

    suspend fun getHubUrl(context: Context): String {
        return context.dataStore.data.first()[ProKeys.HUB_BASE_URL] ?: DEFAULT_HUB_URL
    }

    suspend fun setHubUrl(context: Context, url: String) {
        // Surrounding spaces and trailing slashes are dropped before storage.
        context.dataStore.edit { prefs -> prefs.updateHubBaseUrl(url.trim().trimEnd('/')) }
    }

    private fun MutablePreferences.updateHubBaseUrl(clean: String) {
        if (clean.startsWith("https://")) {
            set(ProKeys.HUB_BASE_URL, clean)
        } else {
            // A value without the https scheme deletes the setting, so getHubUrl falls back to the
            // default rather than the previous URL.
            remove(ProKeys.HUB_BASE_URL)
        }
    }

    /** Token format: `<base64url payload>.<base64url ECDSA signature over the payload text>`. */
    fun verifyAndDecodeToken(
        token: String,
        publicKeyB64: String?,
        expectedDeviceHash: String? = null,
    ): ProStatusState? {
        if (publicKeyB64.isNullOrBlank()) return null
        return try {
            // Anything other than exactly one dot is rejected.
            val parts = token.split(".")
            if (parts.size != 2) return null
            val payloadB64 = parts[0]
            val signatureB64 = parts[1]

            val pubBytes = Base64.decode(publicKeyB64, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance("EC")
            val publicKey = keyFactory.generatePublic(X509EncodedKeySpec(pubBytes))

            val signer = Signature.getInstance("SHA256withECDSA")
            signer.initVerify(publicKey)
            // The signature covers the Base64url text of the payload as received, not its decoded
            // bytes.
            signer.update(payloadB64.toByteArray(Charsets.UTF_8))
            val signatureBytes = decodeBase64Url(signatureB64)
            if (!signer.verify(signatureBytes)) return null

            // JSON is parsed only after the signature is valid.
            val payloadJson = String(decodeBase64Url(payloadB64), Charsets.UTF_8)
            val payload = JSONObject(payloadJson)
            // A missing appId reads as an empty string and fails this check.
            if (payload.optString("appId") != "YOUR_APP_ID") return null

            // Device binding applies only when a hash is supplied and the payload has a non-empty
            // deviceHashes array; otherwise any device is accepted.
            if (!expectedDeviceHash.isNullOrBlank() && payload.has("deviceHashes")) {
                val hashes = payload.optJSONArray("deviceHashes")
                if (hashes != null && hashes.length() > 0) {
                    val match = (0 until hashes.length()).any {
                        hashes.optString(it) == expectedDeviceHash
                    }
                    if (!match) return null
                }
            }

            val expiresAt: Long? = if (!payload.isNull("expiresAt")) {
                // An absent, zero, negative or non-numeric value (optLong gives 0) means no
                // expiry.
                payload.optLong("expiresAt").takeIf { it > 0 }
            } else {
                null
            }
            // Times are epoch milliseconds, and a value equal to now already counts as expired.
            if (expiresAt != null && expiresAt <= System.currentTimeMillis()) return null

            ProStatusState(
                isProActive = true,
                planId = payload.optString("planId", "pro_yearly"),
                licenseKey = payload.optString("licenseKey", ""),
                email = payload.optString("email", ""),
                expiresAt = expiresAt,
            )
        } catch (_: Exception) {
            // Any key, Base64, JSON or signature exception makes the token invalid instead of
            // propagating.
            null
        }
    }

    /** Restores stripped padding, then decodes URL-safe Base64. */
    private fun decodeBase64Url(input: String): ByteArray {
        // For example, an 86-character part has 86 % 4 = 2 and gets "==". A remainder of 1 is
        // passed through, the decode throws, and verifyAndDecodeToken returns null.
        val padded = when (input.length % 4) {
            2 -> "$input=="
            3 -> "$input="
            else -> input
        }
        return Base64.decode(padded, Base64.URL_SAFE or Base64.NO_WRAP)
    }
}
