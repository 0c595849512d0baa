/*
 * Edit step run after a successful Google sign-in: it marks Drive connected and stores the account
 * email, or "Connected" when the account has no email.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

class SignInPrefsWriter(val account: GoogleSignInAccount) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsKeys.DRIVE_CONNECTED] = true
        preferences[SettingsKeys.DRIVE_EMAIL] = account.email ?: "Connected"
    }
}
