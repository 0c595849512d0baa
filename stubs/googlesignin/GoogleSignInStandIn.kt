// Stand-in for the Google account chooser of Play services, which answers the sign-in intent
// (GoogleSignInClient.getSignInIntent) on a device; without Play services the library's own sign-in
// activity cannot sign anybody in. signIn plays the user picking an account there: it grants the
// account the scopes the request asks for, saves it in the library's sign-in store as the library's
// SignInHubActivity does after Play services answers (so GoogleSignIn.getLastSignedInAccount finds
// it), and returns the result intent that GoogleSignIn.getSignedInAccountFromIntent reads.
// Tests hand that intent back as the sign-in activity's result.
package com.beltezo.stubs.googlesignin

import android.accounts.Account
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.common.api.Status

object GoogleSignInStandIn {

    fun signIn(context: Context, signInIntent: Intent, email: String): Intent {
        val config = signInIntent.getBundleExtra("config")?.apply { classLoader = SignInConfiguration::class.java.classLoader }
            ?.getParcelable<SignInConfiguration>("config")
            ?: throw IllegalArgumentException("Not a Google sign-in request: ${signInIntent.action}")
        // SignInConfiguration.zba() is the request's GoogleSignInOptions.
        val options = config.zba()
        val scopes = options.scopes
        val account = GoogleSignInAccount.fromAccountAndScopes(Account(email, "com.google"), scopes.first(), *scopes.drop(1).toTypedArray())
        // zbn is the library's sign-in store (Storage plus its cached copy); zbc saves the account.
        zbn.zba(context).zbc(options, account)
        return Intent()
            .putExtra("googleSignInAccount", account)
            .putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
    }
}
