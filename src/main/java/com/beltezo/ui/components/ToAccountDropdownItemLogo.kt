package com.beltezo.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.beltezo.data.db.entities.Account

/**
 * Bank logo of an entry in the target account dropdown of AddTransactionDialog.
 */
internal class ToAccountDropdownItemLogo(
    private val account: Account
    ) {

    @Composable
    operator fun invoke() {
        // 28.dp like the source dropdown entries, larger than the 26.dp field logo.
        BankLogoBadge(bankName = account.bank, size = 28.dp)
}
}
