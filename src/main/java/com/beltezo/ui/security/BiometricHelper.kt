package com.beltezo.ui.security

import android.content.Context
import android.content.ContextWrapper
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor

object BiometricHelper {
    fun canAuthenticate(context: Context): Boolean {
        val biometricManager = BiometricManager.from(context)
        return biometricManager.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_WEAK
        ) == BiometricManager.BIOMETRIC_SUCCESS
    }

    fun Context.findFragmentActivity(): FragmentActivity? {
        var context = this
        while (context !is FragmentActivity) {
            context = (context as? ContextWrapper)?.baseContext ?: return null
        }
        return context
    }

    /**
     * Prompts the user for biometric authentication (fingerprint or face).
     * @param context A context backed by a FragmentActivity.
     * @param title Custom title to display on the dialog.
     * @param subtitle Optional subtitle message.
     * @param onSuccess Callback on successful authentication.
     * @param onError Callback on error; cancellation and the negative button are not reported.
     */
    fun authenticate(
        context: Context,
        title: String = "Unlock Gullak Vault",
        subtitle: String = "Verify your fingerprint or face to access your wealth ledger",
        onSuccess: () -> Unit,
        onError: (String) -> Unit = {}
    ) {
        val activity = context.findFragmentActivity() ?: run {
            onError("Biometric host unavailable")
            return
        }

        val executor: Executor = ContextCompat.getMainExecutor(context)

        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                onSuccess()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                if (errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON && errorCode != BiometricPrompt.ERROR_USER_CANCELED) {
                    onError(errString.toString())
                }
            }
        }

        val biometricPrompt = BiometricPrompt(activity, executor, callback)

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setNegativeButtonText("Use 4-Digit PIN")
            .build()

        biometricPrompt.authenticate(promptInfo)
    }
}
