/*
 * Builds one menu item per account, in list order. Clicking an item sets the source account, keeps
 * the target account different from it, and closes the menu.
 */
package com.beltezo.ui.components

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.beltezo.data.db.entities.Account

/**
 * Entries of the account dropdown menu in AddTransactionDialog.
 */
internal class AccountDropdownMenuContent(
    private val accounts: List<Account>,
    private val selectedAccount: MutableState<Account?>,
    private val selectedToAccount: MutableState<Account?>,
    private val accountDropdown: MutableState<Boolean>
    ) {

    @Composable
    operator fun invoke() {
        // An empty accounts list gives an empty menu.
        accounts.forEach { account ->
        DropdownMenuItem(
        text = { AccountDropdownItemText(account)() },
        onClick = {
        selectedAccount.value = account
        // The target account may not be the same as the source account
        if (selectedToAccount.value?.id == account.id) {
        // Example: with accounts A, B and C and target A, picking A moves the target to B. If A is
        // the only account, the target becomes null.
        selectedToAccount.value = accounts.firstOrNull { it.id != account.id }
        }
        accountDropdown.value = false
    },
        leadingIcon = { AccountDropdownItemLogo(account)() }
    )
    }
}
}
