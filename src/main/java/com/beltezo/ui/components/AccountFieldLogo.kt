package com.beltezo.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import com.beltezo.data.db.entities.Account

/**
 * Leading icon of the account field in AddTransactionDialog.
 */
internal class AccountFieldLogo(
    private val selectedAccount: MutableState<Account?>
    ) {

    @Composable
    operator fun invoke() {
        // Nothing is drawn until an account is selected, so the leading icon slot stays empty.
        selectedAccount.value?.let { account ->
            // Show real bank logo in the text field leading icon (smaller)
            BankLogoBadge(bankName = account.bank, size = 26.dp)
        }
}
}
