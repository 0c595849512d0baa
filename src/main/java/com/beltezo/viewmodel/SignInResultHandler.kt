/*
 * Handles the Intent returned from Google sign-in and reports the outcome as a UI message on the
 * view model. On success it saves the connection through a DataStore edit with SignInPrefsWriter
 * and then shows the email. On failure it only sets a message and leaves stored settings
 * unchanged.
 */
package com.beltezo.viewmodel

import android.content.Intent

import androidx.datastore.preferences.core.edit

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class SignInResultHandler(val intent: Intent, val model: SettingsViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // getResult throws ApiException when sign-in failed, which sends control to the
            // status-code branch.
            val account: GoogleSignInAccount? = GoogleSignIn.getSignedInAccountFromIntent(intent)
                .getResult(ApiException::class.java)
            // A null account makes the !! throw, and the generic catch turns that into an error
            // message; the success message is set only after the edit completes.
            model.context.dataStore.edit(SignInPrefsWriter(account!!))
            model._uiState.update { it.copy(userMessage = "Google Drive connected: ${account.email}") }
        } catch (e: ApiException) {
            // Error code 10 means DEVELOPER_ERROR
            val msg = if (e.statusCode == GoogleSignInStatusCodes.DEVELOPER_ERROR || e.statusCode == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                "Google Drive direct OAuth requires registration in Cloud Console. " +
                "You can use 'Export to Drive / Files' below to save directly to your Google Drive folder anytime!"
            } else {
                "Google sign-in status ${e.statusCode}: ${e.localizedMessage}"
            }
            model._uiState.update { it.copy(userMessage = msg) }
        } catch (e: Exception) {
            model._uiState.update { it.copy(userMessage = "Google sign-in error: ${e.localizedMessage}") }
        }
    }
}
