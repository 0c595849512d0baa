/*
 * Renders the source account field and its dropdown inside an exposed dropdown menu box, using
 * state holders shared with the caller. The text field is read-only and only shows the current
 * choice; opening and closing go through accountDropdown, and picking an entry writes
 * selectedAccount and may move selectedToAccount. The label and leading icon are delegated to
 * AccountFieldLabel and AccountFieldLogo, which read the same state.
 */
package com.beltezo.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.TransactionType

/**
 * Content of the account dropdown box in AddTransactionDialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class AccountDropdownBox(
    private val selectedAccount: MutableState<Account?>,
    private val type: MutableState<TransactionType>,
    private val accountDropdown: MutableState<Boolean>,
    private val accounts: List<Account>,
    private val selectedToAccount: MutableState<Account?>
    ) {

    /**
     * Must be called inside the content lambda of an ExposedDropdownMenuBox, because menuAnchor
     * and ExposedDropdownMenu come from that scope.
     */
    @Composable
    operator fun invoke(scope: ExposedDropdownMenuBoxScope) = with(scope) {
        // Example: an account named Savings at bank B shows "Savings (B)". With no selection, the
        // field shows the placeholder.
        val accountDisplay = selectedAccount.value?.let { "${it.name} (${it.bank})" } ?: "Select Account"
        // onValueChange does nothing because the field is read-only. menuAnchor ties the menu's
        // position to this field.
        OutlinedTextField(
        value = accountDisplay,
        onValueChange = { },
        readOnly = true,
        label = { AccountFieldLabel(type)() },
        leadingIcon = { AccountFieldLogo(selectedAccount)() },
        trailingIcon = { Icon(Icons.Default.ArrowDropDown, contentDescription = null) },
        modifier = Modifier.fillMaxWidth().menuAnchor()
    )

        // The menu's visibility comes from accountDropdown. Tapping outside sets it to false, and
        // each entry also closes the menu after a pick.
        ExposedDropdownMenu(
        expanded = accountDropdown.value,
        onDismissRequest = { accountDropdown.value = false }
    ) {
        // selectedToAccount is passed along so that picking a source equal to the current target
        // can move the target.
        AccountDropdownMenuContent(accounts, selectedAccount, selectedToAccount, accountDropdown)()
    }
}
}
