package com.beltezo.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.beltezo.data.db.entities.Account

/**
 * Bank logo of an entry in the account dropdown of AddTransactionDialog.
 */
internal class AccountDropdownItemLogo(
    private val account: Account
    ) {

    @Composable
    operator fun invoke() {
        // 28.dp, slightly larger than the 26.dp logo inside the text field.
        BankLogoBadge(bankName = account.bank, size = 28.dp)
}
}
