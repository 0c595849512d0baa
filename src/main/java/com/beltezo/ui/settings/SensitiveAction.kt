package com.beltezo.ui.settings

/**
 * A change that runs only after the PIN dialog has verified the current PIN: the dialog shows
 * [title] and [subtitle], and calls [onVerified] once the PIN matches.
 */
class SensitiveAction(
    val title: String,
    val subtitle: String,
    val onVerified: () -> Unit
) {
    constructor(kind: Kind, onVerified: () -> Unit) : this(kind.title, kind.subtitle, onVerified)

    enum class Kind(
        val title: String,
        val subtitle: String
    ) {
        DISABLE_PIN("Disable Vault PIN", "Enter your current 4-digit PIN to turn off Vault PIN lock."),
        CHANGE_PIN("Change Vault PIN", "Enter your current 4-digit PIN before setting a new one."),
        DISABLE_BIOMETRIC("Disable Biometric Unlock", "Verify your current 4-digit PIN to turn off Biometric Unlock."),
        CLEAR_ALL_DATA("Authorize Data Wipe", "Enter your 4-digit PIN to authorize clearing all ledger data.")
    }
}
