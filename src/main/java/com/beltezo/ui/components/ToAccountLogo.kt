/*
 * Draws the bank badge of the chosen target account at 26 dp, the same size as the source field's
 * icon.
 */
package com.beltezo.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.beltezo.data.db.entities.Account

/**
 * Leading icon of the target account field in AddTransactionDialog.
 */
internal class ToAccountLogo(
    private val selectedToAccount: MutableState<Account?>
    ) {

    @Composable
    operator fun invoke() {
        // When no target is selected, nothing is drawn and the leading icon slot stays empty.
        selectedToAccount.value?.let { account ->
            BankLogoBadge(bankName = account.bank, size = 26.dp)
        }
}
}
