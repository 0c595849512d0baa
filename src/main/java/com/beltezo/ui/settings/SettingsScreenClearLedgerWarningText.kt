/*
 * Shows the warning text about permanently deleting ledger data; being private, it can only be
 * called by code in this same file.
 */
package com.beltezo.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun SettingsScreenClearLedgerWarningText() {
    Text(
        "This permanently deletes all transactions, accounts, budgets, splits, and loan records " +
            "from this device. Make sure you have a Drive or local backup before continuing."
    )
}
