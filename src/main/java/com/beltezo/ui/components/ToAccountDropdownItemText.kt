package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.beltezo.data.db.entities.Account

/**
 * Text of an entry in the target account dropdown of AddTransactionDialog.
 */
internal class ToAccountDropdownItemText(
    private val account: Account
    ) {

    @Composable
    operator fun invoke() {
        // Uses the same name (bank) format as the source account entries.
        Text("${account.name} (${account.bank})")
}
}
