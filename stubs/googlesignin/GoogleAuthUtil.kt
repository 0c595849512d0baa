// Stand-in for Play services' token service behind GoogleAuthUtil.getToken (play-services-auth-base),
// which binds to the Google Play services app and cannot run without it. This class takes the real
// one's place (same name, only the member the app calls): it hands out an OAuth access token for the
// account signed in through the library's own store (GoogleSignIn.getLastSignedInAccount) when every
// scope asked for was granted at sign-in, and refuses any other account or scope. A token is minted
// once per account and scope and kept in the stand-in's preferences, as the service caches it.
package com.google.android.gms.auth

import android.accounts.Account
import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.Scope
import java.util.UUID

object GoogleAuthUtil {

    /** [scope] is "oauth2:" followed by the space-separated scopes, as the real service takes it. */
    @JvmStatic
    @Throws(GoogleAuthException::class)
    fun getToken(context: Context, account: Account, scope: String): String {
        val signedIn = GoogleSignIn.getLastSignedInAccount(context)
        if (signedIn == null || signedIn.account != account) throw GoogleAuthException("BadAuthentication")
        val scopes = scope.removePrefix("oauth2:").split(' ').filter { it.isNotBlank() }.map { Scope(it) }
        if (scopes.isEmpty() || !GoogleSignIn.hasPermissions(signedIn, *scopes.toTypedArray())) {
            throw GoogleAuthException("NeedPermission")
        }
        val tokens = context.getSharedPreferences("google_auth_stand_in_tokens", Context.MODE_PRIVATE)
        val key = "${account.name} $scope"
        return tokens.getString(key, null) ?: "ya29.standin-${UUID.randomUUID()}".also {
            tokens.edit().putString(key, it).apply()
        }
    }
}
