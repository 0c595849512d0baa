/*
 * Shows the warning that restoring replaces current data with the latest local backup; private to
 * this file.
 */
package com.beltezo.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun SettingsScreenRestoreWarningText() {
    Text(
        "This will replace your current accounts, transactions, budgets, splits, and loan records " +
            "with the latest saved local backup."
    )
}
