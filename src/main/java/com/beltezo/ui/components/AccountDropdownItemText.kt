package com.beltezo.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.beltezo.data.db.entities.Account

/**
 * Text of an entry in the account dropdown of AddTransactionDialog.
 */
internal class AccountDropdownItemText(
    private val account: Account
    ) {

    @Composable
    operator fun invoke() {
        // Same name (bank) format as the selected value shown in AccountDropdownBox.
        Text("${account.name} (${account.bank})")
}
}
