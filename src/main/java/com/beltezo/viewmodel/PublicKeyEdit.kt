/*
 * Copies the hub response's public key into mutable preferences only when present; a null key
 * leaves the stored entry unchanged.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences
import com.beltezo.pro.PlansHubResponse
import com.beltezo.pro.ProKeys

internal class PublicKeyEdit(private val resp: PlansHubResponse) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        resp.publicKeySpkiBase64?.let { prefs[ProKeys.PUBLIC_KEY_B64] = it }
    }
}
