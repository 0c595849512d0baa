package com.beltezo.data.drive

import android.accounts.Account
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class GoogleAuthManager @Inject constructor(
    @ApplicationContext private val context: Context
) {

    private val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestScopes(DRIVE_FILE_SCOPE)
        .build()

    private val client: GoogleSignInClient = GoogleSignIn.getClient(context, gso)

    /**
     * Holds the user-consent Intent when a UserRecoverableAuthException occurs,
     * so it can be launched for the user to grant consent.
     */
    var userConsentIntent: Intent? = null

    fun getSignInIntent(): Intent = client.signInIntent

    fun getSignedInAccount(): GoogleSignInAccount? {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        // An account signed in without the Drive scope is treated as not signed in.
        return if (account != null && GoogleSignIn.hasPermissions(account, DRIVE_FILE_SCOPE)) {
            account
        } else null
    }

    fun isSignedIn(): Boolean = getSignedInAccount() != null

    /**
     * Reads the account from the sign-in activity's result and fetches its Drive access token.
     * A failed sign-in (ApiException) or a missing result gives a failure; a null token means
     * consent is still needed or the token could not be had.
     */
    suspend fun handleSignInResult(intent: Intent?): Result<String?> = try {
        val account = GoogleSignIn.getSignedInAccountFromIntent(intent).getResult(ApiException::class.java)
        Result.success(getAccessToken(account))
    } catch (e: Exception) {
        Result.failure(e)
    }

    fun getLastSignedInEmail(): String? = GoogleSignIn.getLastSignedInAccount(context)?.email

    /**
     * Gets an OAuth access token for the signed-in account.
     *
     * If the user has not yet granted consent for the Drive scope, Google throws
     * UserRecoverableAuthException. We catch it and store the consent Intent in
     * [userConsentIntent] so it can be launched, then return null.
     */
    suspend fun getAccessToken(account: GoogleSignInAccount): String? =
        withContext(Dispatchers.IO) {
            try {
                // Reset before attempt
                userConsentIntent = null
                // A sign-in account with no Android account returns null without setting a consent
                // intent.
                val androidAccount: Account = account.account ?: return@withContext null
                GoogleAuthUtil.getToken(context, androidAccount, TOKEN_SCOPE)
            } catch (e: UserRecoverableAuthException) {
                // User has not granted consent yet — store the intent to launch
                userConsentIntent = e.intent
                e.printStackTrace()
                // Null with userConsentIntent set means consent is needed; null with it unset
                // means some other failure.
                null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

    suspend fun signOut(): Boolean = withContext(Dispatchers.IO) {
        try {
            // signOut() returns a Task that is not awaited, so true means only that sign-out was
            // requested.
            client.signOut()
            true
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        /**
         * This scope and TOKEN_SCOPE must name the same Drive scope, which TOKEN_SCOPE prefixes
         * with "oauth2:".
         */
        val DRIVE_FILE_SCOPE = Scope("https://www.googleapis.com/auth/drive.file")
        private const val TOKEN_SCOPE = "oauth2:https://www.googleapis.com/auth/drive.file"
    }
}
