package com.beltezo.ui.settings

private enum class SensitiveAction(
    val title: String,
    val subtitle: String
) {
    DISABLE_PIN("Disable Vault PIN", "Enter your current 4-digit PIN to turn off Vault PIN lock."),
    CHANGE_PIN("Change Vault PIN", "Enter your current 4-digit PIN before setting a new one."),
    DISABLE_BIOMETRIC("Disable Biometric Unlock", "Verify your current 4-digit PIN to turn off Biometric Unlock."),
    CLEAR_ALL_DATA("Authorize Data Wipe", "Enter your 4-digit PIN to authorize clearing all ledger data.")
}
